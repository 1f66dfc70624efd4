/*
 * Checks whether a string contains any fragment from a list.
 */
package app.util;

import java.util.List;

/**
 * <pre>
 *     desc   : 字符串匹配工具类
 * </pre>
 */
public class StringMatcher {

    /**
     * 字符串包含模糊集合中的任何一个
     */
    public static Boolean containsAny(List<String> fuzzySet, String input) {
        // Stops at the first fragment found; an empty list gives false.
        for (final String s : fuzzySet) {
            if (input.contains(s)) {
                return true;
            }
        }
        return false;
    }

    public static Boolean matchesNone(List<String> fuzzySet, String input) {
        return false;
    }


}
