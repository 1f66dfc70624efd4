/*
 * Stores long values in one private preferences file, opened through the application context.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil {

    public static final String FILE_NAME = "sp_util";

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void putLong(Context context, String key, long value) {
        // apply writes to disk in the background; getLong sees the new value at once.
        getPrefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPrefs(context).getLong(key, defValue);
    }
}
