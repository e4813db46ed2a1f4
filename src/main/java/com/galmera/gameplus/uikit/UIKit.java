/*
 * Helpers for dialog UI.
 */
package com.galmera.gameplus.uikit;

import android.app.Dialog;
import android.util.TypedValue;
import android.widget.EditText;

/***
 * 界面工具
 */
public class UIKit {

    /***
     * 用对话框主题里的颜色属性（如 gl_input_cue）设置输入框提示文字的颜色
     */
    public static void initHint(Dialog dialog, EditText editText, int attrRes) {
        TypedValue value = new TypedValue();
        // resolveAttribute with resolveRefs true follows references; when attrRes is 0 or the
        // attribute is missing, the hint colour is left as it is.
        if (attrRes != 0 && dialog.getContext().getTheme().resolveAttribute(attrRes, value, true)) {
            // An inline colour value is applied directly.
            if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                editText.setHintTextColor(value.data);
            } else if (value.resourceId != 0) {
                editText.setHintTextColor(dialog.getContext().getResources().getColorStateList(value.resourceId));
            }
        }
    }
}
