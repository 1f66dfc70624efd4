package app.util;

import android.text.TextUtils;

import java.security.MessageDigest;

/**
 * Turns a key into the XOR key of the rule database: the lower-case hex MD5 of the key, or "" for
 * an empty key.
 */
public class KeyUtils {

    public static String deriveKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance(Md5Utils.MD5_ALGORITHM);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest(key.getBytes("utf-8"))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
