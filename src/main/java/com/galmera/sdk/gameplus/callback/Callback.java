package com.galmera.sdk.gameplus.callback;

import java.util.Map;

/***
 * 单纯的回调函数接口
 */

public interface Callback {
    /***
     * 回调函数
     * @param data
     */
    void callback(Map<?,?> data);
}
