/*
 * Opens the private preferences file by its fixed name. getEditor returns a new editor on each
 * call, and its changes take effect only after apply or commit.
 */
package com.tellanix.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * TellaNix 自己的 SharedPreferences 文件，保存当前记录文件和待上传文件列表。
 */
public class SPUtils {

    private static final String SP_NAME = "__tellanix";

    public static SharedPreferences getGAgentSP(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        return getGAgentSP(context).edit();
    }
}
