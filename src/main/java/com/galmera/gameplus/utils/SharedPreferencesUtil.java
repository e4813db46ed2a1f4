/*
 * Reads and writes string values in one private SharedPreferences file.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

/***
 * GamePlus 的 SharedPreferences 读写（一个固定文件）
 */

public class SharedPreferencesUtil {

    private static final String SP_NAME = "gl_gameplus";

    /**
     * Returns defValue when the key is missing.
     */
    public static String getSharedPreferencesValue(Context context, String key, String defValue) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void setSharedPreferences(Context context, String key, String value) {
        // commit writes synchronously, so the value is stored before this returns.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }
}
