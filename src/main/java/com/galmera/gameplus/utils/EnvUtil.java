/*
 * Keeps an application context in a static field.
 */
package com.galmera.gameplus.utils;

import android.content.Context;

/***
 * 保存应用的 Context
 */

public class EnvUtil {

    /**
     * Static, so it lives as long as the process.
     */
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }
}
