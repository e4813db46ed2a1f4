/*
 * Static methods for timeouts, a mock path, tagged GET and POST calls, and cancellation by tag.
 * Each body is empty, so a call returns with no effect. The timeouts that requests actually use
 * are HttpConnecter.connectTimeout and readTimeout.
 */
package com.galmera.gameplus.utils.network;

import java.util.Map;

public class Http{




    public static void setTimeout(int connectTimeout, int readTimeout) {

    }

    /**
     * 设置本地模拟文件路径，android暂不支持
     *
     * @param path 以file://为头，的路径
     */
    public static void setMockPath(String path) {

    }

    public static void get(Object tag, String url, Map<String, String> params) {

    }

    public static void get(Object tag, String url, Map<String, String> params, Map<String, String> headers) {

    }


    public static void post(Object tag, String url, Map<String, String> params) {
    }


    public static void post(Object tag, String url, Map<String, String> params, Map<String, String> headers) {
    }

    public static void post(Object tag, String url, String postStr, String signStr) {

    }


    public static void cancel(Object tag) {

    }

}
