/*
 * Runnable that performs a GET through HttpConnecter.get on the calling thread, logs the exchange,
 * and reports timing through HttpUtil.reportTimeCost. It routes results to onSuccess or onFailure,
 * which are empty unless overridden. Report exception codes are -1 for a thrown request, -2 for a
 * null response, -3 for a missing body, -4 for a body JsonUtils cannot map, and 0 once a reply is
 * mapped.
 */
package com.galmera.gameplus.utils.network;

import android.content.Context;

import com.galmera.sdk.gameplus.utils.JsonUtils;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.log.Log;

import java.util.Map;

public class GLGetRequest implements Runnable {

	/** = "get"; */
	public static final String GET = "get";

	private static final String TAG = "GLGetRequest";

	/** = "get"; */
	private String method = GET;

	/** 请求地址. */
	private String uri;

	/** 请求头. */
	private Map<String, String> headers;

	/** 上下文信息 */
	private Context context = null;



	public GLGetRequest(Context context, String url) {
		this.context = context;
		this.uri = url;
		this.method = GET;

	}

    /**
     * Headers may be null here; setHeader skips a null map.
     */
    public GLGetRequest(Context context, Map<String, String> headers, String url) {
        this.context = context;
        this.headers = headers;
        this.uri = url;
    }

	@Override
	public void run() {
        Map response;
		long startTime = System.currentTimeMillis();
        try{
	        // Blocks for up to the connect and read timeouts held in HttpConnecter.
	        response = HttpConnecter.get(headers, uri);
		} catch (Exception e) {
		    HttpUtil.reportTimeCost(context, uri, "",
                    startTime, "", -1);
			onFailure(null);
			return;
		}

        Log.debug("GHome", "---GET---" + "url: " + uri);
        Log.debug("GHome", "---GET---" + "response: " + response);

        if (response == null) {
            HttpUtil.reportTimeCost(context, uri, "",
                    startTime, "", -2);

        } else {
	        String json = (String) response.get("data");
            String statusCode = (String) response.get("statusCode");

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

                    // Fails only when code is not "0" and nextAction is "0" or empty by
                    // StringUtils.isNull. For example, code "1001" with nextAction "1" still
                    // reaches onSuccess with 1001.
                    if (!"0".equals(retCode) && ("0".equals(nextAction)|| StringUtils.isNull(nextAction))) {
	            		onFailure(resMap);
					} else {

						int rcode = 0;
						if (!StringUtils.isNull(retCode)) {
							// retCode must be numeric here; a code that StringUtils.isNull accepts
							// becomes 0.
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
    }




	protected void onSuccess(int code, Map<?,?> msg) {
    }

    protected void onFailure(Map<?,?> msg) {
	}

}
