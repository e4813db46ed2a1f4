/*
 * Sends one PUT request, with a file or an empty string as body, and reports the outcome through
 * onSuccess or onFailure, which subclasses override. The request, the evaluation and the callbacks
 * all run on the thread that calls run. isjsondata chooses how the response is read. Raw mode
 * wraps the body and the HTTP status in a map. JSON mode parses the body and applies the
 * code/nextAction success rule. Timing goes to HttpUtil.reportTimeCost with flags -1 for an
 * exception, -2 for no response, -3 for no body, -4 for JSON that cannot be bound, and 0
 * otherwise.
 */
package com.galmera.sdk.gameplus.utils.network;

import android.content.Context;

import com.galmera.sdk.gameplus.utils.JsonUtils;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.sdk.gameplus.utils.log.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GLPutRequest implements Runnable {
	private static final String TAG = "GLPUTRequest";

	public static final String PUT = "put";
	private String uri;
	private String method = "PUT";
	private Map<String, String> headers;
	private Context context = null;
	private String filepath;
	private boolean isputfile = false; // Whether to upload the file
	private boolean isjsondata = true; // Whether to return json data

	/**
	 * No headers and no file; the response is read as JSON.
	 */
	public GLPutRequest(Context context, String url) {
		this.context = context;
		this.uri = url;
		method = PUT;
	}

	/**
	 * Uploads the file at filepath; isdata_json chooses raw or JSON reading.
	 */
	public GLPutRequest(Context context, Map<String, String> headers,
			String url, String filepath, boolean isdata_json) {
		this.context = context;
		this.headers = headers;
		this.uri = url;
		this.filepath = filepath;
		this.isputfile = true;
		this.isjsondata = isdata_json;
	}

	/**
	 * Sends an empty body, and this constructor reads the response in raw mode whatever
	 * isdata_json holds.
	 */
	public GLPutRequest(Context context, Map<String, String> headers,
			String url, boolean isdata_json) {

		this.context = context;
		this.headers = headers;
		this.uri = url;
		this.isjsondata = false;

	}

	protected void onSuccess(int code, Map<?, ?> data) {

	}

	protected void onFailure(Map<?, ?> data) {

	}

	@Override
	public void run() {
		long beginRequestTime = System.currentTimeMillis();

		Map<String, String> rs = null;
		try {
			if (isputfile) {
				File filePutfile = new File(filepath);
				// A missing file fails before any request, with a map holding code "-1" and no
				// time report.
				if (!filePutfile.exists()) {
					Map<String, String> ms = new HashMap<String, String>();
					ms.put("code", "-1");
					ms.put("message", "Your file is not exists");
					ms.put("data", "");
					onFailure(ms);
					return;
				}
				rs = HttpConnecter.put(headers, uri, filePutfile);

			} else {
				// Without a file, the body is an empty string.
				rs = HttpConnecter.put(headers, uri, "");
			}
		} catch (Exception e) {
			HttpUtil.reportTimeCost(context, uri, "", beginRequestTime, "", -1);
			onFailure(null);
			return;
		}
		// A null result is reported as -2 and fails.
		if (rs == null) {
			HttpUtil.reportTimeCost(context, uri, "", beginRequestTime, "", -2);
			onFailure(null);
		} else {

			String body = rs.get("data");
			String statusCode = rs.get("statusCode");
			if (body == null) {
				HttpUtil.reportTimeCost(context, uri, "", beginRequestTime, "",
						-3);
				onFailure(null);
			} else {
				// Because !isjsondata is tested first, raw mode treats even a body like {} as raw
				// text.
				if (!isjsondata || !body.startsWith("{") || !body.endsWith("}")) {

					if (!isjsondata) {
						Map<String, String> resultmap = new HashMap<String, String>();
						resultmap.put("data", body);
						resultmap.put("code", statusCode);

						HttpUtil.reportTimeCost(context, uri, statusCode,
								beginRequestTime, statusCode, 0);
						// Raw mode succeeds only when the result carries putflag "true"; without
						// that key it fails.
						if (rs.containsKey("putflag")
								&& rs.get("putflag").equals("true")) {
							onSuccess(Integer.parseInt(statusCode), resultmap);
						} else {
							onFailure(resultmap);
						}

					} else {
						Log.warn(TAG, "response data is not json format.");
						onFailure(null);
					}
				} else {
					Map<?, ?> data = JsonUtils.bindDataToModel(body);
					if (data == null) {

						HttpUtil.reportTimeCost(context, uri, "",
								beginRequestTime, statusCode, -4);
						onFailure(data);
					} else {
						String returnCode = (String) data.get("code");
						String nextAction = (String) data.get("nextAction");

						// report time cost
						HttpUtil.reportTimeCost(context, uri, returnCode,
								beginRequestTime, statusCode, 0);

						// For example, code "0" gives onSuccess(0, data), and code "3" with no
						// nextAction gives onFailure(data).
						if ("0".equals(returnCode)
								|| ("0".equals(nextAction) == false && StringUtils
										.isNull(nextAction) == false)) {
							int nCode = 0;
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
		}
	}
}
