/*
 * Returns one id per install, stored in SharedPreferences: the first call creates a random UUID,
 * and later calls read it back.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

import java.util.UUID;

/***
 * 安装后不变的日志 id，第一次使用时生成并保存
 */

public class LogIDUtil {

    private static final String KEY = "gl_log_id";

    /**
     * Synchronized so two first calls cannot each create and save a different id.
     */
    public static synchronized String id(Context context) {
        String id = SharedPreferencesUtil.getSharedPreferencesValue(context, KEY, "");
        // An empty stored value counts as missing and is replaced.
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            SharedPreferencesUtil.setSharedPreferences(context, KEY, id);
        }
        return id;
    }
}
