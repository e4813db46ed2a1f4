package com.galmera.sdk.gameplus.utils.network;

import android.content.Context;

import com.tellanix.TellaNix;

import java.util.HashMap;

/**
 * Reports request timing through TellaNix unless sandbox mode is on.
 */
public class HttpUtil {
    private static boolean isSandbox = false;

    public static void setSandbox(boolean isSandbox){
        HttpUtil.isSandbox=isSandbox;
    }

    /**
     * Time cost of request
     * @param responseCode code in response body
     * @param httpResponseCode http code of response
     * @param exceptionCode local error code of request
     */
    public static void reportTimeCost(Context mContext, String url, String responseCode, long startTime, String httpResponseCode, int exceptionCode) {
        if(isSandbox){
            return;
        }
        if(url == null || url.length() == 0) {
            return;
        }
        String methodName = url;
        int pos = url.lastIndexOf('/');
        if(pos >= 0 && pos < url.length()) {
            methodName = url.substring(pos + 1);
            pos = methodName.indexOf('?');
            if(pos >= 0 && pos < methodName.length()) {
                methodName = methodName.substring(0, pos);
            }
        }

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("methodName", methodName);
        map.put("bizCode", "" + (responseCode == null ? "" : responseCode));
        // startTime must come from System.currentTimeMillis() taken when the request began.
        map.put("timeCost", "" + (System.currentTimeMillis() - startTime));
        map.put("httpCode", "" + (httpResponseCode == null ? "" : httpResponseCode));
        map.put("exceptionCode", "" + exceptionCode);
        map.put("url", url);
        // Null codes are sent as empty strings so every field is always present.
        TellaNix.onEvent(mContext, "ApiStatics", map);
    }
}
