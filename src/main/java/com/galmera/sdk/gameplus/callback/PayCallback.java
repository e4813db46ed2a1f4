/*
 * Reports a payment status code, a message and extra string data.
 */
package com.galmera.sdk.gameplus.callback;

import java.util.Map;

/***
 * 支付回调函数
 */

public interface PayCallback {
    void callback(int statusCode, String msg, Map<String, String> extra);
}
