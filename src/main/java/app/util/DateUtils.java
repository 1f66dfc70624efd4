package app.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 日期工具类
 * </pre>
 */
public class DateUtils {

    public static final long FIVE_MINUTES_MS = 5 * 60 * 1000;
    public static final long FIVE_HOURS_MS = 5 * 60 * 60 * 1000;

    public static String formatTime(long millis) {
        // A new formatter is made per call, since SimpleDateFormat is not thread-safe. The
        // device's default time zone applies.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        return formatter.format(new Date(millis));
    }

    /**
     * 是否在五小时内
     */
    public static boolean isWithinFiveHours(long millis) {
        // A future timestamp gives a negative offset and counts as within range.
        long offset = System.currentTimeMillis() - millis;
        return offset <= FIVE_HOURS_MS;
    }

    /**
     * 是否在五分钟内
     */
    public static boolean isWithinFiveMinutes(long millis) {
        // Future timestamps count as within range here too.
        long offset = System.currentTimeMillis() - millis;
        return offset <= FIVE_MINUTES_MS;
    }
}
