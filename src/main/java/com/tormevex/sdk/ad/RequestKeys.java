/*
 * Fixed field names for the JSON body of an ad request, shared within this package.
 */
package com.tormevex.sdk.ad;

/**
 * 广告请求 JSON 的键。
 */
class RequestKeys {
	static final String MAGIC_KEY = "magic_key";
	static final String AD_TYPE = "ad_type";
	static final String AD_PARAMS = "ad_params";
	static final String APP_INFO = "app_info";
	static final String DEVICE_INFO = "device_info";
	static final String SOURCE = "source";
}
