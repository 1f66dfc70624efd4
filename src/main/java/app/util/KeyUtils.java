/*
 * Derives the rule database's XOR key by hashing a key text.
 */
package app.util;

import android.text.TextUtils;

/**
 * Turns a key into the XOR key of the rule database: the lower-case hex MD5 of the key, or "" for
 * an empty key.
 */
public class KeyUtils {

    public static String deriveKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        // MD5 is deterministic, so the same key text gives the same derived key for writes and
        // reads.
        return Md5Utils.computeStringMd5(key);
    }
}
