/*
 * String helpers of the attendance module.
 */
package kd.wtc.wtbs.common.util;

public class WTCStringUtils {

    /**
     * Joins the keys with dots: "a", "b" gives "a.b".
     */
    public static String joinOnDot(String... keys) {
        return String.join(".", keys);
    }
}
