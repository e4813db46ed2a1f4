package com.tormevex.sdk.ad;

import org.json.JSONObject;

/**
 * 广告 SDK 的设置：广告请求地址（两种广告共用），以及请求里的应用信息。
 */
public class AdConfig {

	/** 广告请求地址 */
	public static String AD_TRACK_URL = "https://mob.adserver.example/Api/AdTrack/index";

	/** 应用信息，由 AdRequestManager.init 填入 */
	public static JSONObject appInfo;
}
