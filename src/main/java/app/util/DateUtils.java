/*
 * Static helpers that format epoch milliseconds with SimpleDateFormat patterns, parse strings back
 * into Dates and compare timestamps against the current clock. Most methods build a new formatter
 * on each call with the default locale. The age checks measure now minus the given timestamp, so a
 * timestamp in the future gives a negative age.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 日期工具类
 * </pre>
 */
public class DateUtils {

    public static final long FIVE_MINUTES_MS = 5 * 60 * 1000;
    /**
     * Computed in int arithmetic as 5 * 60 * 60 * 1000 = 18,000,000, which fits before it is
     * widened to long.
     */
    public static final long FIVE_HOURS_MS = 5 * 60 * 60 * 1000;

    public static String formatTime(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.CHINA);
        return formatter.format(new Date(millis));
    }

    /**
     * 是否在五小时内
     */
    public static boolean isWithinFiveHours(long millis) {
        // A timestamp in the future gives a negative offset and so counts as within five hours.
        long offset = System.currentTimeMillis() - millis;
        return offset <= FIVE_HOURS_MS;
    }

    /**
     * 是否在五分钟内
     */
    public static boolean isWithinFiveMinutes(long millis) {
        long offset = System.currentTimeMillis() - millis;
        return offset <= FIVE_MINUTES_MS;
    }

    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static final String HOUR_MINUTE = "HH:mm";

    public static final String TIME_FORMAT_SECONDS = "HH:mm:ss";

    public static final String DATE_FORMAT = "yyyy-MM-dd";

    public static final String DATE_MINUTE_FORMAT = "yyyy-MM-dd HH:mm";

    public static final String SLASH_DATE_MINUTE_FORMAT = "yyyy/MM/dd HH:mm";

    public final static String DATE_TIME_SECONDS_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public final static SimpleDateFormat COMPACT_TIMESTAMP_FORMAT = new SimpleDateFormat(
            "yyyyMMddHHmmss", Locale.getDefault());

    public static String JUST_NOW = "刚刚";
    public static String DAYS_AGO = "天前";
    public static String HOURS_AGO = "小时前";
    public static String MINUTES_AGO = "分钟前";
    public static String MONTHS_AGO = "个月前";

    public static SimpleDateFormat TIME_12H_FORMAT = new SimpleDateFormat("hh:mm"
            , Locale.getDefault());

    public static SimpleDateFormat TIME_24H_FORMAT = new SimpleDateFormat("HH:mm"
            , Locale.getDefault());

    public static String SECONDS_AGO = "秒前";

    /**
     * An argument below 100 ms is treated as unset and replaced by the current time; a null Long
     * throws NullPointerException when it is unboxed for that comparison.
     */
    public static String formatDateTime(Long millis) {
        if (millis < 100) {
            millis = System.currentTimeMillis();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_MINUTE_FORMAT);

        return dateFormat.format(calendar.getTime());
    }

    public static String formatDate(Long millis) {
        if (millis < 100) {
            millis = System.currentTimeMillis();
        }
        
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);

        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

        return dateFormat.format(calendar.getTime());
    }

    public static String formatHourMinute(long timestamp) {
        return new SimpleDateFormat(HOUR_MINUTE).format(new Date(timestamp));
    }

    /**
     * True when the timestamp falls on an earlier calendar day than today. yyyyMMdd strings have a
     * fixed width, so comparing them as text orders them like dates: yesterday's string compares
     * lower than today's and gives a positive result.
     */
    public static boolean isBeforeDay(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date()).compareTo(sdf.format(new Date(timestamp))) > 0;
    }

    public static boolean isSameDay(long timestamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(new Date()).equals(sdf.format(new Date(timestamp)));
    }

    public static String getCurrentDate(){
        return new SimpleDateFormat(DATE_FORMAT).format(new Date(System.currentTimeMillis()));
    }

    /**
     * Strictly before now: a date equal to the current millisecond is not past.
     */
    public static boolean isPast(Date date) {
        Date now = new Date();

        if (now.compareTo(date) > 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Returns null instead of throwing when dateStr does not match the pattern.
     */
    public static Date parseDate(String pattern, String dateStr) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = sdf.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return date;
    }

    /**
     * 判断当前时间是否在[startTime, endTime]区间，注意时间格式要一致
     *
     * @param startTime
     *            开始时间
     * @param endTime
     *            结束时间
     * @return
     */
    public static boolean isInRange(String pattern, String startTime, String endTime) {
        Date start = parseDate(pattern, startTime);
        Date end = parseDate(pattern, endTime);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        // Now is formatted and reparsed with the same pattern so that it keeps only the fields the
        // bounds have; with "HH:mm" all three Dates fall on the same base day and only hour and
        // minute are compared.
        Date now = parseDate(pattern, sdf.format(new Date()));
        // A bound that does not match the pattern parses to null, and now is then out of range.
        if (start == null || end == null) {
            return false;
        }
        // The product of the two comparisons is zero or negative only when now equals a bound or
        // lies between them, in either order: start 09:00, end 18:00 and now 12:00 give 1 * -1 =
        // -1, true, while now 20:00 gives 1 * 1 = 1, false.
        if (now.compareTo(start) * now.compareTo(end) <= 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True when strictly more than the given number of whole days has passed since timestamp; days
     * = 1 compares against 86,400,000 ms, and the product is computed in long because days is
     * long.
     */
    public static boolean isOlderThanDays(long days, long timestamp){

        Date now = new Date();

        return now.getTime() - timestamp > days*24*60*60*1000;
    }

    public static String formatTimestamp(long timestamp, String pattern) {
        Date date = new Date(timestamp);
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        return format.format(date);
    }
}
