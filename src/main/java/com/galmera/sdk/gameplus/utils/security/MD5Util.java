/*
 * Hashes a string by delegating to MD5.digest, which returns "" for null.
 */
package com.galmera.sdk.gameplus.utils.security;

import com.tellanix.util.MD5;

/***
 * MD5 摘要，32 位小写十六进制（UTF-8）
 */

public class MD5Util {

    public static String md5(String str) {
        return MD5.digest(str);
    }
}
