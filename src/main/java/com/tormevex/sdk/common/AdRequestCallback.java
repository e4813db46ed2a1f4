/*
 * Parses an ad server reply into an AdEntity and fills defaults for absent fields, so a reply
 * without a code reads as -1.
 */
package com.tormevex.sdk.common;

import com.tormevex.sdk.net.HttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告请求的应答解析：{"code":0,"message":"","html":"...","trackUrls":[...]} → AdEntity。
 */
public class AdRequestCallback implements HttpCallback {

	@Override
	public Object parse(String body) throws Exception {
		// Malformed JSON throws here, and HttpClient then reports it through onError.
		JSONObject json = new JSONObject(body);
		AdEntity ad = new AdEntity();
		ad.code = json.optInt("code", -1);
		ad.message = json.optString("message", "");
		ad.html = json.optString("html", "");
		JSONArray urls = json.optJSONArray("trackUrls");
		if (urls != null) {
			for (int i = 0; i < urls.length(); i++) {
				ad.trackUrls.add(urls.getString(i));
			}
		}
		return ad;
	}
}
