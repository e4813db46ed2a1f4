/*
 * Holds one request's outcome (requestCode, parsed data or an Error message) and a listener pair
 * for success or failure.
 */
package com.tormevex.sdk.net;

/**
 * 一次请求的结果：请求码、解析后的数据，出错时为错误信息。
 */
public class HttpResponse {

	public interface HttpResponseListener {
		void onResult(Object response);

		void onError(Object response);
	}

	public static class Error {
		public String message;

		public Error(String message) {
			this.message = message;
		}
	}

	public int requestCode;
	public Object data;
	public Error error;
}
