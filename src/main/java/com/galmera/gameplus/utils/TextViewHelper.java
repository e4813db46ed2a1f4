/*
 * Applies a text style through whichever API the running system version supports.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.os.Build;
import android.widget.TextView;

/***
 * 按系统版本设置文字样式
 */

public class TextViewHelper {

    public static void setTextAppearance(Context context, TextView textView, int styleRes) {
        // The one-argument form exists from API 23 (M); older versions need the Context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            textView.setTextAppearance(styleRes);
        } else {
            textView.setTextAppearance(context, styleRes);
        }
    }
}
