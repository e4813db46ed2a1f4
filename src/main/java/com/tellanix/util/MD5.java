/*
 * Hashes the UTF-8 bytes of a string with MD5 and writes each of the 16 digest bytes as two hex
 * digits.
 */
package com.tellanix.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public class MD5 {

    /**
     * 32 位小写十六进制的 MD5；null 返回 ""。
     */
    public static String digest(String str) {
        if (str == null) {
            return "";
        }
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff turns a negative byte such as -1 into 255, so it prints as
                // "ff" rather than a sign-extended value.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
