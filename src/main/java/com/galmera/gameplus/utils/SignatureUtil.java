/*
 * Reads the app's signing certificate from the package manager and hashes it.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/***
 * 应用签名
 */

public class SignatureUtil {

    /***
     * 第一个签名证书的 MD5（小写十六进制），读取失败返回 ""
     */
    public static String getAppSignature(Context context) {
        try {
            // Fetched with GET_SIGNATURES.
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Only the first certificate is hashed.
            byte[] digest = MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff makes negative bytes print as two hex digits, for example -1
                // becomes 255, written "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, including an empty signature array, gives "".
            return "";
        }
    }
}
