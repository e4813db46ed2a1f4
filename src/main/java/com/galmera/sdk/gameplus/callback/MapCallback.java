/*
 * Delivers an int result, a message and a string-to-string map.
 */
package com.galmera.sdk.gameplus.callback;

import java.util.Map;

/***
 * 带Map作为返回参数的回调函数
 */

public interface MapCallback {
    void callback(int result, String msg, Map<String, String> data);
}
