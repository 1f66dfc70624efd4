/*
 * Keeps cleaning statistics in a private preferences file. addCleanedSize adds each clean to a key
 * per day and to a running total, and the getters read these back with a caller-supplied fallback.
 * The day key is the prefix plus DateUtils.getCurrentDate, so a new date text starts a new sum.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The cleaned-size store: the junk size the last scan found, what each clean removed, summed per
 * day and in all.
 */
public class StatsReporter {

    public static final String FILE_NAME = "clean_stats";
    public static final String KEY_CLEAN_SIZE = "clean_size";
    public static final String KEY_TOTAL_CLEANED = "total_cleaned";
    public static final String KEY_TODAY_PREFIX = "cleaned_";

    public static SharedPreferences getPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps the junk size a scan found.
     */
    public static void setCleanSize(Context context, long size) {
        getPrefs(context).edit().putLong(KEY_CLEAN_SIZE, size).apply();
    }

    /**
     * Stores a flag under any key the caller chooses, in the same file.
     */
    public static void saveValue(Context context, String key, boolean value) {
        getPrefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Adds a finished clean of cleanedSize bytes to today's and the overall sums and returns it.
     */
    public static long addCleanedSize(Context context, long cleanedSize) {
        // Zero or negative sizes change nothing, but they are still returned.
        if (cleanedSize > 0) {
            SharedPreferences prefs = getPrefs(context);
            String todayKey = KEY_TODAY_PREFIX + DateUtils.getCurrentDate();
            // Both sums are read and rewritten in one edit: with 100 stored for today and 50
            // cleaned, today's key becomes 150.
            prefs.edit()
                    .putLong(todayKey, prefs.getLong(todayKey, 0L) + cleanedSize)
                    .putLong(KEY_TOTAL_CLEANED, prefs.getLong(KEY_TOTAL_CLEANED, 0L) + cleanedSize)
                    .apply();
        }
        return cleanedSize;
    }

    /**
     * Today's sum; before any clean is recorded, cleanedSize (0 when negative).
     */
    public static long getTodayCleanedSize(Context context, long cleanedSize) {
        return getPrefs(context).getLong(KEY_TODAY_PREFIX + DateUtils.getCurrentDate(), Math.max(cleanedSize, 0L));
    }

    public static long getTotalCleanedSize(Context context, long cleanedSize) {
        // The fallback is returned only while no total has been stored; a negative fallback
        // becomes 0.
        return getPrefs(context).getLong(KEY_TOTAL_CLEANED, Math.max(cleanedSize, 0L));
    }
}
