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
}
