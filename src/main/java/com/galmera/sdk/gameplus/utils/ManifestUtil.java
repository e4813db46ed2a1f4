/*
 * Reads values from the app's manifest: version name and code, application meta-data, and the
 * channel codes. initMarketCode records the application context and, unless a market code was
 * already set, loads it from APPLICATION_CHANNEL meta-data. The super channel can be read only
 * after that context is recorded. The plain channel getters just return the stored code.
 */
package com.galmera.sdk.gameplus.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/***
 * 读取应用清单信息：版本、meta-data 和渠道
 */

public class ManifestUtil {

    /***
     * 渠道号（市场码）：initMarketCode 从 meta-data 读取，游戏也可以直接设置
     */
    public static String marketCode = "";

    /**
     * Also serves as the initialised flag that getMarketCode(Context) and
     * getApplicationSuperChannel check.
     */
    private static Context appContext;

    public static void initMarketCode(Context context) {
        appContext = context.getApplicationContext();
        // A code the game set beforehand is kept; meta-data is read only while the code is null or
        // empty.
        if (StringUtils.isNull(marketCode)) {
            String code = getMetaData(context, "APPLICATION_CHANNEL");
            marketCode = code == null ? "" : code;
        }
    }

    public static String getMarketCode() {
        return marketCode;
    }

    public static String getMarketCode(Context context) {
        // Only the first call with a context initialises; later calls return the stored code even
        // when it is empty.
        if (appContext == null) {
            initMarketCode(context);
        }
        return marketCode;
    }

    /***
     * 应用渠道，即市场码
     */
    public static String getApplicationChannel() {
        return marketCode;
    }

    /***
     * 上级渠道，来自 meta-data APPLICATION_SUPER_CHANNEL，没有时为 ""
     */
    public static String getApplicationSuperChannel() {
        String channel = appContext == null ? null : getMetaData(appContext, "APPLICATION_SUPER_CHANNEL");
        return channel == null ? "" : channel;
    }

    /***
     * application 的 meta-data 值，没有时返回 null
     */
    public static String getMetaData(Context context, String key) {
        try {
            // String.valueOf also turns numeric meta-data, which Android stores as numbers, back
            // into text; any failure falls through to null.
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static String getApkVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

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
