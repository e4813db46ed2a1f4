package com.galmera.sdk.gameplus.callback;

import java.util.Map;

/***
 * 用户登录回调函数
 */

public interface LoginCallback {
    /***
     * 回调函数 当用户登录成功后 返回用户信息
     * @param result 错误码
     * @param msg 信息
     * @param userInfo 用户数据对象
     */
    void callback(int result, String msg, Map<String, String> userInfo);
}
