/*
 * Null and emptiness checks plus a digit check, all treating null as empty rather than throwing.
 */
package com.galmera.sdk.gameplus.utils;

/***
 * 字符串工具
 */

public class StringUtils {

    /***
     * null 和 "" 都算空
     */
    public static boolean isNull(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmpty(String str) {
        return isNull(str);
    }

    public static boolean isNotEmpty(String str) {
        return !isNull(str);
    }

    /***
     * null 或只有空白字符
     */
    public static boolean isBlank(String str) {
        // Unlike isNull, "  " counts as blank here, because trim drops spaces and control
        // characters.
        return str == null || str.trim().length() == 0;
    }

    /***
     * 非空且全是数字
     */
    public static boolean isNumber(String str) {
        // Only ASCII digits match, so "-5" and "1.0" give false.
        return !isNull(str) && str.matches("[0-9]+");
    }
}
