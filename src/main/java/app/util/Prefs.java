/*
 * Wraps one private SharedPreferences file behind a lazily created shared instance, with put and
 * get helpers that swallow exceptions. Writes through put, appendString and remove apply
 * asynchronously, while putStringCommit writes synchronously. Two static helpers keep a clean
 * counter and check the last clean time in a separate preferences file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fennotix.clean.CleanApplication;

public class Prefs {

    public static final String PREF_FILE_NAME = "com.tinyws.clean_sp_file";

    /**
     * The holder class is loaded only on the first call, so the instance and its file handle are
     * created at that point.
     */
    public static Prefs getInstance() {
        return PrefsHolder.INSTANCE;
    }

    public Prefs() {
        prefs = CleanApplication.appContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
    }


    public void putString(String key, String value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
    }

    public boolean putStringCommit(String key, String value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(key, value);
            // commit blocks until the write finishes and reports whether it succeeded, and any
            // exception also yields false.
            return editor.commit();
        } catch (Exception e) {
            return false;
        }
    }

    public void appendString(String key, String value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            // A missing key counts as an empty string, so appending "b" to an absent key stores
            // "b".
            editor.putString(key, prefs.getString(key, "") + value);
            editor.apply();
        } catch (Exception e) {
        }
    }

    public void putInt(String key, int value) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Exception e) {
        }
    }


    public String getString(String key) {
        try {
            // An absent key gives an empty string, and null is returned only when reading throws.
            return prefs.getString(key, "");
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
        return null;
    }

    public int getInt(String key) {
        try {
            return prefs.getInt(key, 0);
        } catch (Exception e) {
            Log.e("", e.getMessage());
        }
        return 0;
    }

    public void remove(String key) {
        try {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        } catch (Exception e) {
        }
    }

    public static class PrefsHolder {
        public static final Prefs INSTANCE = new Prefs();
    }

    public SharedPreferences prefs;


    public static boolean incrementCleanCount() {
        SharedPreferences sp = CleanApplication.appContext.getSharedPreferences("key_caches_files", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The stored count defaults to 0 and is written back plus one, and the method always
        // returns true.
        editor.putInt("clean_num", sp.getInt("clean_num", 0) + 1).apply();
        return true;
    }

    // true when more than 3 minutes have passed since the last clean
    public static boolean isCleanExpired() {
        SharedPreferences sp = CleanApplication.appContext.getSharedPreferences("key_caches_files", Context.MODE_PRIVATE);
        // A missing timestamp defaults to 0, which counts as expired, while a clean 100000 ms ago
        // is not expired against the 180000 ms limit.
        return System.currentTimeMillis() - sp.getLong("clean_time", 0) > 1000 * 180;
    }
}
