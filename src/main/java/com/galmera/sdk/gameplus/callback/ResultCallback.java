/*
 * Delivers an int code, a type string and a string-keyed map.
 */
package com.galmera.sdk.gameplus.callback;

import java.util.Map;

/***
 * 带Map作为返回参数的回调函数
 */

public interface ResultCallback {
    void callback(int code, String type, Map<String, String> resultMsg);
}
