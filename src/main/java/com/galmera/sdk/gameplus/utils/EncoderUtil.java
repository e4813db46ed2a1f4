/*
 * URL-encodes a string as UTF-8 form data (spaces become "+") and maps null to an empty string.
 */
package com.galmera.sdk.gameplus.utils;

import java.net.URLEncoder;

/**
 * 编码转换器
 */

public class EncoderUtil {
    /***
     * 将中文转换为UTF-8的编码格式
     * @param chinese
     * @return
     */
    public static String encode(String chinese) {
        if (chinese == null) {
            chinese = "";
        } else {
            try {
                // If encoding throws, the input is returned unchanged.
                chinese = URLEncoder.encode(chinese, "UTF-8");
            } catch (Exception ex) {
            }
        }
        return chinese;
    }
}
