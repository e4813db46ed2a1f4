/*
 * Sends one POST request and turns the response into onSuccess or onFailure, which subclasses
 * override. run makes the HttpConnecter.post call on the thread that calls it and stores the
 * result in response. It then posts the evaluation to the main looper, so both callbacks run on
 * the main thread. Outcomes are also reported to HttpUtil.reportTimeCost with a flag: -1 for an
 * exception, -2 for no response, -3 for no body, -4 when the JSON cannot be bound, and 0
 * otherwise.
 */
package com.galmera.sdk.gameplus.utils.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.galmera.sdk.gameplus.utils.JsonUtils;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.sdk.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class GLPostRequest implements Runnable {
	private static final String TAG = "GLPostRequest";
	
	public static final String POST = "post";
	private String uri;
	private String method = POST;
	private String postStr = "";
	private String signStr = "";
	private Map<String, String> headers;
	private Context context = null;
	
	/**
	 * Written on the calling thread and read by the main-thread runnable, which is posted after
	 * the write.
	 */
	private Map<String, String> response = null;
	
	public GLPostRequest(Context context, String url, String postStr, String signStr) {
		this.context = context;
		this.headers = new HashMap<String, String>();
		this.uri = url;
		this.method = POST;
		this.postStr = postStr;
		this.signStr = signStr;
	}

	public GLPostRequest(Context context, Map<String, String> headers, String url, String postStr, String signStr) {
		this.context = context;
		this.headers = headers;
		this.uri = url;
		this.method = POST;
		this.postStr = postStr;
		this.signStr = signStr;
	}

	protected void onSuccess(int code, Map<?, ?> data) {
		
	}

	protected void onFailure(Map<?, ?> data) {
		
	}

	@Override
	public void run() {
		// Declared final so the anonymous runnables can capture it.
		final long beginRequestTime = System.currentTimeMillis();
		try {
			this.response = HttpConnecter.post(headers, uri, postStr, signStr);
		} catch(Exception e) {
			e.printStackTrace();
			
			HttpUtil.reportTimeCost(context, this.uri, "", beginRequestTime, "", -1);
			
			// Even the exception path delivers onFailure on the main thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					onFailure(null);
				}
			});
			return;
		}
		
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if(response == null) {
					HttpUtil.reportTimeCost(context, uri, "", beginRequestTime, "", -2);
					onFailure(null);
					return;
				}
		 
		String body = response.get("data");
		String statusCode = response.get("statusCode"); 
		 
		if (body == null) {
			HttpUtil.reportTimeCost(context, uri, "", beginRequestTime, "", -3);
			onFailure(null);
		} else {
			// A body that does not start with { and end with } fails without a time report.
			if (!body.startsWith("{") || !body.endsWith("}")) {
				Log.warn(TAG, "response data is not json format.");
				onFailure(null);
			} else {
				Map<?, ?> data = JsonUtils.bindDataToModel(body);
				if (data == null) {
					//report time cost
					HttpUtil.reportTimeCost(context, uri, "", beginRequestTime, statusCode, -4);
					onFailure(data);
				} else {
					String returnCode = (String) data.get("code");
					String nextAction = (String) data.get("nextAction");
					
					//report time cost
					HttpUtil.reportTimeCost(context, uri, returnCode, beginRequestTime, statusCode, 0);

					// Success needs code "0", or a nextAction other than "0" that
					// StringUtils.isNull does not flag. For example, code "5" with nextAction
					// "login" calls onSuccess(5, data), while code "5" alone calls
					// onFailure(data).
					if ("0".equals(returnCode) || ("0".equals(nextAction)==false && StringUtils.isNull(nextAction)==false)) {
						int nCode = 0;
						// With no code but a qualifying nextAction, the code passed on is 0.
						if (StringUtils.isNull(returnCode) == false) {
							nCode = Integer.parseInt(returnCode);
						}
						onSuccess(nCode, data);
					} else {
						onFailure(data);
					}
				}
			}
		}
			}});
		
	}
}
