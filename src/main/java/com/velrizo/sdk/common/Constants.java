/*
 * Passes the code as a decimal string, with an empty default message.
 */
package com.velrizo.sdk.common;

import com.galmera.gameplus.impl.ErrorCodeUtil;

/**
 * 错误码对应的提示文字，取自错误码表。
 */
public class Constants {

    public static String getErrorMsg(int code) {
        return ErrorCodeUtil.getMessageByErrorCode(String.valueOf(code), "");
    }
}
