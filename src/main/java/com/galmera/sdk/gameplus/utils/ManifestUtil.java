package com.galmera.sdk.gameplus.utils;

import android.content.Context;

/***
 * 读取应用清单信息
 */

public class ManifestUtil {

    /***
     * 应用的 versionCode，读取失败返回 ""
     */
    public static String getApkVersionCode(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }
}
