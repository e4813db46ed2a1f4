package com.galmera.sdk.gameplus.utils.network;

import android.content.Context;

import com.galmera.sdk.gameplus.utils.JsonUtils;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.sdk.gameplus.utils.log.Log;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class GLGetRequest implements Runnable  {
	private static final String TAG = "GLGetRequest";

	public static final String GET = "get";
	private String uri;
	private String method = GET;
	private Map<String, String> headers;
	private Context context = null;
	private String downfilepath;
	private boolean isjsondata = true;
	private boolean downfile = false;
	
	
	public GLGetRequest(Context context, String url) {
		this.context = context;
		this.uri = url;
		method = GET;
	}

	public GLGetRequest(Context context, Map<String, String> headers, String url) {
		this.context = context;
		this.headers = headers;
		this.uri = url;
		
	}
	/**download file
	 * 
	 * @param context
	 * @param headers
	 * @param url
	 * @param isjsondata ignored; a download always returns code and data.
	 * @param downfilepath The absolute path of the file name to be downloaded.
	 */
	public GLGetRequest(Context context, Map<String, String> headers, String url,boolean isjsondata, String downfilepath) {
		this.context = context;
		this.headers = headers;
		this.uri = url;
		// The isjsondata argument is overridden, so download responses always take the raw path.
		this.isjsondata = false;
		this.downfile = true;
		this.downfilepath = downfilepath;
		
	}
	/**Called when the code is "0" or a next action is given.
	 * 
	 * @param code
	 * @param data
	 */
	protected void onSuccess(int code, Map<?, ?> data) {
		
	}

	/**
	 *  Called on an error code, a response that is not json, or an exception.
	 * @param data
	 */
	protected void onFailure(Map<?, ?> data) {
		
	}

	@Override
	public void run() {
		long beginRequestTime = System.currentTimeMillis();
		
		Map<String, String> rs = null;
		try {
			if (downfile) {
				File downfilefile = new File(downfilepath);
				// Any existing file is replaced, so a partial earlier download is not appended to.
				if (downfilefile.exists()){
					downfilefile.delete();
				}
				downfilefile.createNewFile();
				rs = HttpConnecter.downloadbyget(headers, downfilefile, uri);
			} else {
				rs = HttpConnecter.get(headers, uri);
			}
		}catch(Exception e) {
			HttpUtil.reportTimeCost(context, uri, "", beginRequestTime, "", -1);
			onFailure(null);
			return;
		}
		
		// A null result is reported as -2 and fails.
		if (rs == null){
			HttpUtil.reportTimeCost(context, uri, "", beginRequestTime, "", -2);
			onFailure(null);
		}else{
		 
		String body = rs.get("data");
		String statusCode = rs.get("statusCode");		
		if (body == null) {
			HttpUtil.reportTimeCost(context, uri, "", beginRequestTime, "", -3);
			onFailure(null);
		} else {
			// The body is treated as JSON only when it starts with "{" and ends with "}". Anything
			// else is wrapped raw when isjsondata is false, or fails otherwise.
			if (!body.startsWith("{") || !body.endsWith("}")) {
				
				if (!isjsondata){
					Map<String, String> resultmap = new HashMap<String, String>();
					resultmap.put("data", body);
					resultmap.put("code", statusCode);
					
					HttpUtil.reportTimeCost(context, uri, statusCode, beginRequestTime, statusCode, 0);
					// A downflag of anything but "true" counts as failure. When the flag is
					// absent, the raw body counts as success.
					if (rs.containsKey("downflag")){
						if (rs.get("downflag").equals("true")){
							// parseInt throws here if statusCode is null or not numeric.
							onSuccess(Integer.parseInt(statusCode), resultmap);
						}else{
							onFailure(resultmap);
						}
					}else{
						onSuccess(Integer.parseInt(statusCode), resultmap);
					}
				}else{
					Log.warn(TAG, "response data is not json format.");
					onFailure(null);
				}
			} else {
				Map<?, ?> data = JsonUtils.bindDataToModel(body);
				if (data == null) {
					
					HttpUtil.reportTimeCost(context, uri, "", beginRequestTime, statusCode, -4);
					onFailure(data);
				} else {
					String returnCode = (String) data.get("code");
					String nextAction = (String) data.get("nextAction");
					
					// report time cost
					HttpUtil.reportTimeCost(context, uri, returnCode, beginRequestTime, statusCode, 0);

					// Success means code "0", or a nextAction that is not empty and not "0". A
					// non-numeric code fails.
					if ("0".equals(returnCode) || ("0".equals(nextAction)==false && StringUtils.isNull(nextAction)==false)) {
						int nCode = 0;
						if (StringUtils.isNull(returnCode) == false) {
							try {
								nCode = Integer.parseInt(returnCode);
							} catch (NumberFormatException e) {
								onFailure(data);
								return;
							}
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
