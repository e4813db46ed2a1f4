/*
 * Builds 24-character random keys from letters and digits.
 */
package com.galmera.gameplus.utils;

import java.security.SecureRandom;

/***
 * 随机密钥：每次会话的 3DES 密钥，24 位字母数字
 */

public class RandomUtil {

    /**
     * 62 symbols: 26 upper case, 26 lower case and 10 digits.
     */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom random = new SecureRandom();

    public static String getRandomKey() {
        StringBuilder sb = new StringBuilder(24);
        // Each character is picked on its own from SecureRandom.
        for (int i = 0; i < 24; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
