/*
 * Receives an HTTP request's int result, message and untyped data map.
 */
package com.galmera.sdk.gameplus.callback;

import java.util.Map;

/**
 * Http请求的回调函数
 */

public interface HttpCallback {
    void callback(int result, String msg, Map<?, ?> data);
}
