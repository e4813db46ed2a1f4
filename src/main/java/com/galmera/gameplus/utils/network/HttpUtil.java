/*
 * Reports per-request timing through TellaNix.onEvent as an "apiStatics" event, unless sandbox
 * mode is on or the URL is null or empty.
 */
package com.galmera.gameplus.utils.network;

import android.content.Context;

import com.tellanix.TellaNix;

import java.util.HashMap;

/**
 * @content: 网络请求工具类
 */
public class HttpUtil {

	/**
	 * Static and shared, so setSandbox silences reports from every request class at once.
	 */
	private static boolean isSandbox = false;

	public static void setSandbox(boolean boo) {
		isSandbox = boo;
	}

	public static void reportTimeCost(Context mContext, String url, String responseCode,
										   long startTime, String httpResponseCode, int exceptionCode) {
        if (isSandbox) return;
        if (url == null || url.length() == 0) return;
        String methodName = url;
        int pos = url.lastIndexOf('/');
        if (pos >= 0 && pos < url.length()) {
            methodName = url.substring(pos + 1);
            pos = methodName.indexOf('?');
            if (pos >= 0 && pos < methodName.length()) {
                methodName = methodName.substring(0, pos);
            }
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("methodName", methodName);
        // A null business or HTTP code is reported as an empty string.
        map.put("bizCode", "" + (responseCode == null ? "" : responseCode));
        // Measured when this method runs, not when the response arrived.
        map.put("timeCost", "" +(System.currentTimeMillis() - startTime));
        map.put("httpCode", "" + (httpResponseCode == null ? "" : httpResponseCode));
        map.put("exceptionCode", "" +exceptionCode);
        map.put("url", url);
        TellaNix.onEvent(mContext, "apiStatics", map);

    }

}
