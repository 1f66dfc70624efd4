/*
 * Number helpers: a random value in an unsigned range as text, truncation to int, and lenient
 * parsing of size text.
 */
package app.util;

import java.util.Random;

public class NumberUtil {

    /**
     * A random whole number from min up to (not including) max, as decimal text. Both bounds are
     * read as unsigned, so Integer.MIN_VALUE stands for 2^31 (2 GiB as a byte count). min when max
     * is not above it.
     */
    public static String randomNumberText(int min, int max) {
        long from = Integer.toUnsignedLong(min);
        long to = Integer.toUnsignedLong(max);
        if (to <= from) {
            return String.valueOf(from);
        }
        // nextDouble is below 1, so the result stays below to: min 10, max 20 and a draw of 0.75
        // give 10 + 7 = 17.
        return String.valueOf(from + (long) (new Random().nextDouble() * (to - from)));
    }

    public static int toInt(double value) {
        // Truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
        return (int) value;
    }

    /**
     * Reads a byte count kept as decimal text; null or text that is no number gives 0.
     */
    public static long parseSize(String size) {
        try {
            return Long.parseLong(size.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}
