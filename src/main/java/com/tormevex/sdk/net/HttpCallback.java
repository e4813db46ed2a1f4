/*
 * Hook through which HttpClient turns a successful response body into a typed result.
 */
package com.tormevex.sdk.net;

/**
 * 把应答正文解析为结果对象（放进 HttpResponse.data）。
 */
public interface HttpCallback {
	Object parse(String body) throws Exception;
}
