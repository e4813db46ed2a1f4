/*
 * Reports a failed operation as an int result plus message.
 */
package com.galmera.sdk.gameplus.callback;

/**
 * 操作异常的回调函数
 */

public interface ErrorCallback {
    void callback(int result, String msg);
}
