/*
 * Reads the two TellaNix application IDs from application meta-data by key. It returns "" when the
 * key is absent or reading fails, and logs the failure.
 */
package com.tellanix.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * init 没有给出 ID 时，从 manifest 的 meta-data 读取。
 */
public class Utils {

    public static String getAppIdFromMetaData(Context context) {
        return getMetaData(context, "TELLANIX_RAPP_ID");
    }

    public static String getGAppIdFromMetaData(Context context) {
        return getMetaData(context, "TELLANIX_GAPP_ID");
    }

    private static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // String.valueOf turns a numeric meta-data value, which Android stores as a
                // number, back into decimal text.
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            GLog.e("TellaNix", "read meta-data fail", e);
        }
        return "";
    }
}
