/*
 * Runnable that sends postStr, signed by signStr, through HttpConnecter.post on the calling
 * thread, then hands every outcome to the Android main looper. As a result, onSuccess and
 * onFailure always run on the main thread. The response field carries the reply from the worker
 * thread into the posted Runnable. Timing reports use exception code -1 for a thrown request, -2
 * for a null response, -3 for a missing body, -4 for an unmappable body, and 0 once a reply is
 * mapped. The callbacks are empty unless a subclass overrides them.
 */
package com.galmera.gameplus.utils.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmera.sdk.gameplus.utils.JsonUtils;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class GLPostRequest implements Runnable {

	/** = "post"; */
	public static final String POST = "post";

	private static final String TAG = "GLPostRequest";

	/** = "post"; */
	private String method = POST;

	/** 请求地址. */
	private String uri;

	/** post 上去的字符串. */
	private String postStr = "";

    private String signStr = "";


	private Context context = null;

	/** 请求头. */
	private Map<String, String> headers;

	/**
	 * Written on the worker thread before the handler is posted, and read only inside the
	 * main-thread Runnable.
	 */
	private Map<String, String> response = null;

	public GLPostRequest(Context context, String url, String str, String sign) {
		this.context = context;
		// Starts with an empty header map, so the request carries only the signature and
		// HttpConnecter's own properties.
		this.headers = new HashMap<String, String>();
		this.uri = url;
		this.method = POST;
		this.postStr = str;
		this.signStr = sign;

	}

	public GLPostRequest(Context context, Map<String, String> headers, String url, String str, String sign) {
		this.context = context;
		this.headers = headers;
		this.uri = url;
		this.method = POST;
		this.postStr = str;
		this.signStr = sign;

	}

	@Override
	public void run() {
	    // Final so the posted Runnable can capture it. reportTimeCost subtracts it at call time,
	    // so the cost includes the wait for the main thread to pick up the handler.
	    final long startTime = System.currentTimeMillis();

	    try{

            response = HttpConnecter.post(headers, uri, postStr,  signStr);

        } catch (Exception e) {
	        e.printStackTrace();

            HttpUtil.reportTimeCost(context, uri, "",
                    startTime, "", -1);

            // The failure callback is posted too, so callers see all outcomes on the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    onFailure(null);
                }});

            return;
        }

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (response == null) {

                    HttpUtil.reportTimeCost(context, uri, "",
                            startTime, "", -2);

                    onFailure(null);

                } else {

                    String json = response.get("data");
                    String statusCode = response.get("statusCode");

                    if (json == null) {

                        HttpUtil.reportTimeCost(context, uri, "",
                                startTime, "", -3);

                        onFailure(null);

                    } else if (json.startsWith("{") && json.endsWith("}")) {
                        Map resMap = JsonUtils.bindDataToModel(json);

                        if (resMap == null) {

                            HttpUtil.reportTimeCost(context, uri, "",
                                    startTime, statusCode, -4);

                            onFailure(resMap);
                        } else {
                            String retCode = (String) resMap.get("code");
                            String nextAction = (String) resMap.get("nextAction");

                            HttpUtil.reportTimeCost(context, uri, retCode,
                                    startTime, statusCode, 0);

                            // Failure means code is not "0" and nextAction is "0" or empty by
                            // StringUtils.isNull. For example, code "2" with nextAction "1" still
                            // reaches onSuccess(2, resMap).
                            if (!"0".equals(retCode) && ("0".equals(nextAction)|| StringUtils.isNull(nextAction))) {
                                onFailure(resMap);
                            } else {

                                int rcode = 0;
                                if (!StringUtils.isNull(retCode)) {
                                    // retCode must be numeric here; one that StringUtils.isNull
                                    // accepts becomes 0.
                                    rcode = Integer.parseInt(retCode);
                                }
                                onSuccess(rcode, resMap);
                            }
                        }


                    } else {
                        Log.warn(TAG, "response data is not json format.");
                        onFailure(null);
                    }
                }
            }});






    }
	

    protected void onSuccess(int code, Map<?,?> msg) {
    }

    protected void onFailure(Map<?,?> msg) {
    }
}
