/*
 * Sends a timing event for one HTTP call through TellaNix.onEvent under the name ApiStatics,
 * unless sandbox mode is on. The sandbox flag is a static set by setSandbox and read on every
 * report. reportTimeCost takes a method name from the URL, measures elapsed time from the caller's
 * start time, and sends these with the business, HTTP and exception codes as string values.
 */
package com.galmera.sdk.singlegame;

import android.content.Context;

import com.tellanix.TellaNix;

import java.util.HashMap;

public class HttpUtil {

    private static boolean isSandbox = false;

    public static void setSandbox(boolean sandbox) {
        isSandbox = sandbox;
    }

    public static void reportTimeCost(Context mContext, String url, String responseCode, long startTime, String httpResponseCode, int exceptionCode) {

        // Nothing is sent in sandbox mode or for a null or empty URL.
        if (isSandbox) return;
        if (url == null || url.length() == 0) return;
        //如果url不为空，解析方法名, url的格式是：http://xxxx:端口号/版本/类名/方法名
        String methodName = url;
        int pos = url.lastIndexOf('/');
        if (pos >= 0 && pos < url.length()) {
            methodName = url.substring(pos + 1);
            pos = methodName.indexOf('?');
            if (pos >= 0 && pos < methodName.length()) {
                methodName = methodName.substring(0, pos);
            }
        }

        //参数，注意时间统计单位是毫秒
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("methodName", methodName);
        // Null codes become empty strings, so every value in the map is non-null.
        map.put("bizCode", "" + (responseCode == null ? "" : responseCode));
        // For example, a startTime 250 ms before this line gives "250".
        map.put("timeCost", "" + (System.currentTimeMillis() - startTime));
        map.put("httpCode", "" + (httpResponseCode == null ? "" : httpResponseCode));
        map.put("exceptionCode", String.valueOf(exceptionCode));
        map.put("url", url);
        TellaNix.onEvent(mContext,"ApiStatics",map);
    }
}
