/*
 * Reads a colour resource through whichever API the running system version supports.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.os.Build;

/***
 * 读取颜色资源
 */

public class ColorHelper {

    public static int getColor(Context context, int colorRes) {
        // From API 23 (M) Context.getColor is used, and older versions go through Resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return context.getColor(colorRes);
        }
        return context.getResources().getColor(colorRes);
    }
}
