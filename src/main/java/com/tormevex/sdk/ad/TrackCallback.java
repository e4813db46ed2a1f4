/*
 * Returns a tracking response body unchanged as the result data.
 */
package com.tormevex.sdk.ad;

import com.tormevex.sdk.net.HttpCallback;

/**
 * 统计地址的应答：不需要解析，原样返回。
 */
class TrackCallback implements HttpCallback {

	@Override
	public Object parse(String body) {
		return body;
	}
}
