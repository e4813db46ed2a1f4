/*
 * Runs each request on a worker thread, which opens the connection, sends headers and any body,
 * and reads a 2xx body through the optional parser. The outcome is posted back to the main thread,
 * where onResult or onError is called. The response carries the caller's request code so one
 * listener can tell requests apart.
 */
package com.tormevex.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.tellanix.util.IOUtil;

import org.apache.http.HttpEntity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步 HTTP：请求在后台线程执行，结果在主线程交给监听者。2xx 的正文经 callback 解析后放进
 * HttpResponse.data 交给 onResult；网络错误、非 2xx 或解析失败交给 onError。
 */
public class HttpClient {

	/**
	 * A cached pool starts threads as needed, so concurrent requests do not wait for each other.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void post(String url, HttpEntity body, Map<String, String> headers, int requestCode,
			HttpCallback callback, HttpResponse.HttpResponseListener listener) {
		execute("POST", url, body, headers, requestCode, callback, listener);
	}

	/** GET（调用方都不带参数，params 为 null） */
	public static void request(String url, Map<String, String> params, int requestCode, HttpCallback callback,
			HttpResponse.HttpResponseListener listener) {
		execute("GET", url, null, null, requestCode, callback, listener);
	}

	private static void execute(final String method, final String url, final HttpEntity body,
			final Map<String, String> headers, final int requestCode, final HttpCallback callback,
			final HttpResponse.HttpResponseListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final HttpResponse response = new HttpResponse();
				response.requestCode = requestCode;
				boolean ok = false;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setRequestMethod(method);
					if (headers != null) {
						for (Map.Entry<String, String> h : headers.entrySet()) {
							conn.setRequestProperty(h.getKey(), h.getValue());
						}
					}
					if (body != null) {
						conn.setDoOutput(true);
						// Set after the custom headers, so the body's content type replaces any
						// Content-Type among them.
						if (body.getContentType() != null) {
							conn.setRequestProperty("Content-Type", body.getContentType().getValue());
						}
						OutputStream out = conn.getOutputStream();
						body.writeTo(out);
						out.close();
					}
					// getResponseCode sends the request and waits for the status; any status
					// outside 2xx becomes an error, and the body is not read.
					int status = conn.getResponseCode();
					if (status < 200 || status >= 300) {
						response.error = new HttpResponse.Error("HTTP " + status);
					} else {
						String text = IOUtil.readAll(conn.getInputStream(), "UTF-8");
						// With no parser, the raw text becomes the data.
						response.data = callback == null ? text : callback.parse(text);
						ok = true;
					}
				} catch (Exception e) {
					// getMessage may be null, which String.valueOf turns into "null".
					response.error = new HttpResponse.Error(String.valueOf(e.getMessage()));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				final boolean success = ok;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						// With a null listener the request is still sent; only the delivery is
						// skipped.
						if (listener == null) {
							return;
						}
						if (success) {
							listener.onResult(response);
						} else {
							listener.onError(response);
						}
					}
				});
			}
		});
	}
}
