/*
 * Static helper that sends HTTP GET, POST and encrypted POST requests on async executors and
 * routes each reply to one of three callback styles. Plain gets and posts sort, lowercase and
 * URL-encode their parameters. postSecurity first runs handshake, which reuses the random key and
 * token held in Config when both are set; otherwise it fetches an RSA public key, sends the
 * RSA-encrypted random key and device id, and stores the DES3-decrypted token it gets back.
 * Callers that arrive while a handshake is running are queued in requestCallback and released
 * together with the same reply. Get, post and handshake requests carry common headers built from
 * Config and device info.
 */
package com.galmera.gameplus.impl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.galmera.sdk.gameplus.callback.AbstractHttpCallback;
import com.galmera.sdk.gameplus.callback.Callback;
import com.galmera.sdk.gameplus.callback.GetDataCallback;
import com.galmera.sdk.gameplus.callback.HttpCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.config.Sandbox;
import com.galmera.gameplus.dialog.WaitingDialog;
import com.google.gson.JsonSyntaxException;
import com.galmera.sdk.gameplus.utils.EncoderUtil;
import com.galmera.sdk.gameplus.utils.GLRequestExecutor;
import com.galmera.gameplus.utils.GLRequestSingleExecutor;
import com.galmera.sdk.gameplus.utils.IMEIUtil;
import com.galmera.sdk.gameplus.utils.JsonUtils;
import com.galmera.sdk.gameplus.utils.ManifestUtil;
import com.galmera.gameplus.utils.RandomUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.gameplus.utils.gson.GsonUtil;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.utils.network.GLDownloadRequest;
import com.galmera.gameplus.utils.network.GLGetRequest;
import com.galmera.gameplus.utils.network.GLPostRequest;
import com.galmera.gameplus.utils.network.Http;
import com.galmera.gameplus.utils.security.DESUtil;
import com.galmera.sdk.gameplus.utils.security.MD5Util;
import com.galmera.gameplus.utils.security.RSAUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GHomeHttp {
	private static String TAG = "GHomeHttp";

	private static String RAMDOM_KEY = "";
	private static String TOKEN = "";
	/**
	 * True while a handshake exchange is in flight; handshake queues later callers instead of
	 * starting a second exchange, and onShakeHandCallback clears it.
	 */
	private static boolean shakeHanding = false;
	/**
	 * Callbacks from callers that asked for a handshake while one was already running;
	 * onShakeHandCallback drains them in arrival order and then clears the list.
	 */
	private static List<Callback> requestCallback = new LinkedList<Callback>();
	
	/**
	 * resetkey_count rises on every resetSecureKey call, and the other two count why the reset
	 * happened; resetkey_byerror_count also makes the handshake body carry reason=1 once it is
	 * above zero.
	 */
	private static int resetkey_count = 0; // 重置key计数器
	private static int resetkey_byuser_count = 0; // reset接口
	private static int resetkey_byerror_count = 0; // 请求握手出错
	
	public static void cancel(Object tag) {
		Http.cancel(tag);
	}
	
	public static void setTimeout(int connectTimeout, int readTimeout) {
		Http.setTimeout(connectTimeout, readTimeout);
	}
	
	/**
	 * Counts a caller-requested reset, then drops the token and draws a new random key, so the
	 * next postSecurity call must run a full handshake.
	 */
	public static void reset() {
		resetkey_byuser_count++;
		resetSecureKey(); //重置KEY和token
	}
	
	/**
	 * 下载文件
	 *
	 * @param _tag      tag
	 * @param _context  context
	 * @param _url      下载文件的url
	 * @param _fileName
	 *            下载文件的文件名
	 * @param _callback 下载结果回调
	 */
	public static void download(Object _tag, final Context _context, final String _url, final String _fileName, final HttpCallback _callback) {
		// The target is the app-private file that getFileStreamPath resolves for _fileName; the
		// callback gets 0 on success or the failure code, in both cases with an empty message and
		// null data.
		GLRequestExecutor.doAsync(new GLDownloadRequest(_url, _context.getFileStreamPath(_fileName)) {
			@Override
			protected void onSuccess(int code, Map<?, ?> msg) {
				Log.debug(TAG, "download success!!!!!!!!!!!");
				if (_callback != null) {
					_callback.callback(0, "", null);
				}
			}

			@Override
			protected void onFailure(int code, Map<?, ?> msg) {
				Log.debug(TAG, "download failure!!!!!!!!!!!");
				if (_callback != null) {
					_callback.callback(code, "", null);
				}
			}
		});
	}
	

	/**
	 * Each overload fills the unused callback slot with null; the full get later notifies
	 * whichever callback is non-null.
	 */
	public static <T> void get(Object _tag, final Context _context, final String _url, final Map<String, String> _params, final AbstractHttpCallback<T> _callback) {
		get(_tag, _context, _url, _params, _callback, null);
	}

	public static void get(Object _tag, final Context _context, final String _url, final Map<String, String> _params, final HttpCallback _callback) {
		get(_tag, _context, _url, _params, null, _callback);
	}

	/**
	 * The string is sent as the body exactly as given, without sorting or encoding, and with
	 * background false, so the waiting dialog is shown unless Sandbox.used is set.
	 */
	public static <T> void post(Object _tag, final Context _context, final String _url, final String _postData, final HttpCallback _callback) {
		post(_tag, _context, _url, null, _postData, null, _callback, false);
	}
	
	/**
	 * The map passes through the map form of post, which builds the sorted, URL-encoded body and
	 * then calls the string form.
	 */
	public static <T> void post(Object _tag, final Context _context, final String _url, Map<String, String> _headers, final Map<String, String> _params, final AbstractHttpCallback<T> _objectCallback) {
		post(_tag, _context, _url, _headers, _params, _objectCallback, null, false);
	}

	public static void post(Object _tag, final Context _context, final String _url, Map<String, String> _headers, final Map<String, String> _params, final HttpCallback _callback) {
		post(_tag, _context, _url, _headers, _params, null, _callback, false);
	}
	
	/**
	 * The background variants pass true, which suppresses both showing and hiding of the waiting
	 * dialog.
	 */
	public static <T> void post(Object _tag, final Context _context, boolean background, final String _url, final String _postData, final HttpCallback _callback) {
		post(_tag, _context, _url, null, _postData, null, _callback, background);
	}
	
	public static <T> void post(Object _tag, final Context _context, boolean background, final String _url, Map<String, String> _headers, final Map<String, String> _params, final AbstractHttpCallback<T> _objectCallback) {
		post(_tag, _context, _url, _headers, _params, _objectCallback, null, background);
	}
	
	public static void post(Object _tag, final Context _context, boolean background, final String _url, Map<String, String> _headers, final Map<String, String> _params, final HttpCallback _callback) {
		post(_tag, _context, _url, _headers, _params, null, _callback, background);
	}
	
	/**
	 * Every public postSecurity starts with _retry 1, which allows a single resend after the
	 * server reports code "18" and the key is reset.
	 */
	public static void postSecurity(Object _tag, final Context _context, final String _url, final Map<String, String> _params, final GetDataCallback _callback) {
		Log.debug(TAG, "PostSecurity url = " + _url);
		postSecurity(_tag, _context, false, _url, _params, 1, null, null, _callback);
	}
	
	public static void postSecurity(Object _tag, final Context _context, final String _url, final Map<String, String> _params, final HttpCallback _callback) {
		Log.debug(TAG, "PostSecurity url = " + _url);
		postSecurity(_tag, _context, false, _url, _params, 1, null, _callback, null);
	}
	
	public static <T> void postSecurity(Object _tag, final Context _context, final String _url, final Map<String, String> _params, final AbstractHttpCallback<T> _callback) {
		Log.debug(TAG, "PostSecurity url = " + _url);
		postSecurity(_tag, _context, false, _url, _params, 1, _callback, null, null);
	}
	
	public static void postSecurity(Object _tag, final Context _context, boolean background, final String _url, final Map<String, String> _params, final GetDataCallback _callback) {
		Log.debug(TAG, "PostSecurity url = " + _url);
		postSecurity(_tag, _context, background, _url, _params, 1, null, null, _callback);
	}
	
	public static void postSecurity(Object _tag, final Context _context, boolean background, final String _url, final Map<String, String> _params, final HttpCallback _callback) {
		Log.debug(TAG, "PostSecurity url = " + _url);
		postSecurity(_tag, _context, background, _url, _params, 1, null, _callback, null);
	}
	
	public static <T> void postSecurity(Object _tag, final Context _context, boolean background, final String _url, final Map<String, String> _params, final AbstractHttpCallback<T> _callback) {
		Log.debug(TAG, "PostSecurity url = " + _url);
		postSecurity(_tag, _context, background, _url, _params, 1, _callback, null, null);
	}
	
	
	/**
	 * Builds the query from the sorted map: empty values are dropped, keys are lowercased and
	 * values go through EncoderUtil.encode, so {"B":"2","a":"1","c":""} yields the keys a and then
	 * b, and no "?" is appended when nothing survives.
	 */
	public static <T> void get(Object _tag, final Context _context, final String _url, final Map<String, String> _params, final AbstractHttpCallback<T> _objectCallback, final HttpCallback _callback) {

		TreeMap<String, String> treeMap = sortParamsMap(_params);
		String postStr = "";
		if (treeMap != null) {
			postStr = getHttpRequestStr(treeMap);
		}

		String url = _url;
		if (postStr != null && postStr.length() > 0) {
			url += "?" + postStr;
		}

		// The dialog is shown and hidden only outside the sandbox.
		if (!Sandbox.used) {
			WaitingDialog.showUI(_context, ResourceFinder.getStyleId(_context, Config.loginStyle));
		}
		GLRequestExecutor.doAsync(new GLGetRequest(_context, getRequestCommonHeader(_context), url) {
			@Override
			protected void onSuccess(int code, Map<?, ?> data) {
				if (!Sandbox.used) {
					WaitingDialog.hideUI(_context);
				}
				onSuccessResponse(code, data, _objectCallback, _callback);
			}

			@Override
			protected void onFailure(Map<?, ?> data) {
				if (!Sandbox.used) {
					WaitingDialog.hideUI(_context);
				}
				// A transport failure with no code in data is reported as ERROR_NETWORK_TIMEOUT;
				// if data has a code, that code and message are used instead.
				onFailedResponse(false, data, _objectCallback, _callback, null, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT);
			}
		});
	}
	
	/**
	 * Returns a snapshot in the order total resets, caller resets and error resets.
	 */
	public static int[] getResetkeyCount() {
		int[] ret = {resetkey_count, resetkey_byuser_count, resetkey_byerror_count};
		return ret;
	}
	
	/**
	 * Map form: an empty or all-blank map gives an empty body, because sortParamsMap returns null
	 * and postStr stays "".
	 */
	private static <T> void post(Object _tag, final Context _context, final String _url, Map<String, String> _headers, final Map<String, String> _params, final AbstractHttpCallback<T> _objectCallback, final HttpCallback _httpCallback, final boolean background) {
		
		TreeMap<String, String> treeMap = sortParamsMap(_params);
		String postStr = "";
		if (treeMap != null) {
			postStr = postMap2Str(treeMap);
		}

		post(_tag, _context, _url, _headers, postStr, _objectCallback, _httpCallback, background);
	}
	
	private static <T> void post(Object _tag, final Context _context, final String _url, final Map<String, String> _headers, final String postStr, final AbstractHttpCallback<T> _objectCallback, final HttpCallback _httpCallback, final boolean background) {

		Log.debug(TAG, "post url = " + _url);

		// The sign is always empty here, so plain posts go out unsigned.
		String signStr = "";
		if (!background && !Sandbox.used) {
			WaitingDialog.showUI(_context, ResourceFinder.getStyleId(_context, Config.loginStyle));
		}
		GLRequestExecutor.doAsync(new GLPostRequest(_context, getRequestCommonHeader(_context), _url, postStr, signStr) {
			@Override
			protected void onSuccess(int code, Map<?, ?> data) {
				if (!background) {
					WaitingDialog.hideUI(_context);
				}
				// Success requires the reply's code to equal the string "0"; a missing or
				// different code goes through onFailedResponse with ERROR_SERVER_RETURN as the
				// default.
				if (data == null || data.get("code") == null || !"0".equals(data.get("code"))) {
					onFailedResponse(false, data, _objectCallback, _httpCallback, null, ErrorCodeUtil.ERROR_SERVER_RETURN);
				} else if (data.get("data") != null && _objectCallback != null) {
					String dataStr = (String) data.get("data");
					handleResponse(code, "", dataStr, _objectCallback);
				} else if (_httpCallback != null) {
					_httpCallback.callback(code, "", data);
				}
			}

			@Override
			protected void onFailure(Map<?, ?> data) {
				if (!background) {
					WaitingDialog.hideUI(_context);
				}
				onFailedResponse(false, data, _objectCallback, _httpCallback, null, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT);
			}
		});
	}

	/**
	 * Same flow as the string form of post, but the caller supplies the sign, and on success the
	 * HttpCallback receives the server's message field.
	 */
	public static <T> void postSign(Object _tag, final Context _context, final String _url, final Map<String, String> _headers, final String postStr, final String sign, final AbstractHttpCallback<T> _objectCallback, final HttpCallback _httpCallback, final boolean background) {

		Log.debug(TAG, "post url = " + _url);

		if (!background && !Sandbox.used) {
			WaitingDialog.showUI(_context, ResourceFinder.getStyleId(_context, Config.loginStyle));
		}
		GLRequestExecutor.doAsync(new GLPostRequest(_context, getRequestCommonHeader(_context), _url, postStr, sign) {
			@Override
			protected void onSuccess(int code, Map<?, ?> data) {
				if (!background) {
					WaitingDialog.hideUI(_context);
				}
				if (data == null || data.get("code") == null || !"0".equals(data.get("code"))) {
					onFailedResponse(false, data, _objectCallback, _httpCallback, null, ErrorCodeUtil.ERROR_SERVER_RETURN);
				} else if (data.get("data") != null && _objectCallback != null) {
					String dataStr = (String) data.get("data");
					handleResponse(code, "", dataStr, _objectCallback);
				} else if (_httpCallback != null) {
					_httpCallback.callback(code, (String) data.get("message"), data);
				}
			}

			@Override
			protected void onFailure(Map<?, ?> data) {
				if (!background) {
					WaitingDialog.hideUI(_context);
				}
				onFailedResponse(false, data, _objectCallback, _httpCallback, null, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT);
			}
		});
	}

	
	/**
	 * Chain: handshake, then sign and DES3-encrypt the params with Config.RANDOM_KEY, post them,
	 * and decrypt the reply data under the same key; _retry is the number of resends still allowed
	 * after a key reset.
	 */
	private static <T> void postSecurity(final Object _tag, final Context _context, final boolean background, final String _url, final Map<String, String> _params, final int _retry, final AbstractHttpCallback<T> _objectCallback, final HttpCallback _httpCallback, final GetDataCallback _dataCallback) {
		Log.debug(TAG, "PostSecurity url = " + _url + ",params = " + _params.toString());
		if (!background && !Sandbox.used) {
			WaitingDialog.showUI(_context, ResourceFinder.getStyleId(_context, Config.loginStyle));
		}
		// Runs once the handshake finishes, either at once from the cached key and token or later
		// from onShakeHandCallback.
		Callback handCallback = new Callback() {
			@Override
			public void callback(Map<?, ?> _data) {
				if (_data != null && _data.get("code") != null && "0".equals(_data.get("code"))) {
					TreeMap<String, String> treeMap = sortParamsMap(_params);
					String signStr = "";
					String postStr = "";
					if (treeMap != null) {
						// The sign is an MD5 of the plain sorted params plus the random key,
						// uppercased, while the body is the DES3-encrypted form string, so both
						// sides must use the same Config.RANDOM_KEY.
						signStr = sign(Config.RANDOM_KEY, treeMap).toUpperCase();
						postStr = getHttpPostStr(Config.RANDOM_KEY, treeMap);
					}
					GLRequestExecutor.doAsync(new GLPostRequest(_context, getRequestCommonHeader(_context), _url, postStr, signStr) {
						@Override
						protected void onSuccess(int code, Map<?, ?> map) {
							if (!background) {
								WaitingDialog.hideUI(_context);
							}
							// The reply data is decrypted with the current random key; if
							// decryption throws, an empty string is passed on.
							String dataStr = (String) map.get("data");
							String message = (String) map.get("message");
							try {
								dataStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
							} catch (Exception e) {
								e.printStackTrace();
								dataStr = "";
							}
							Log.debug(TAG, "request = " + _url + ",response = " + dataStr);
							// Goes to the seven-argument onSuccessResponse, which maps a non-zero
							// code to a message before notifying the callback.
							onSuccessResponse(code, message, map, dataStr, _objectCallback, _httpCallback, _dataCallback);
						}

						@Override
						protected void onFailure(Map<?, ?> data) {
							if (!background) {
								WaitingDialog.hideUI(_context);
							}
							// 重置key后，重发请求
							if (!onFailedResponse(_retry > 0, data, _objectCallback, _httpCallback, _dataCallback, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT)) {
								postSecurity(_tag, _context, background, _url, _params, _retry - 1, _objectCallback, _httpCallback, _dataCallback);
							}
						}
					});
				} else {
					if (!background) {
						WaitingDialog.hideUI(_context);
					}
					// A failed handshake is reported once, with no resend.
					onFailedResponse(false, _data, _objectCallback, _httpCallback, _dataCallback, ErrorCodeUtil.ERROR_NETWORK_TIMEOUT);
				}
			}
		};
		handshake(_context, handCallback);
	}

	
	/**
	 * Ensures that Config holds a random key and token before a secure post and then calls
	 * _callback with a map whose code "0" means the caller may proceed.
	 */
	private static void handshake(final Context _context, final Callback _callback) {
		Log.debug(TAG, "handshake");
		if (_context == null || _callback == null) {
			throw new IllegalArgumentException("Parameter is null.");
		}

		// Fast path: when both key and token are set, a success map is built locally and the
		// callback runs on the calling thread with no network request.
		if (!StringUtils.isNull(Config.RANDOM_KEY) && !StringUtils.isNull(Config.TOKEN)) {
			Map<String, String> mapdata = new HashMap<>();
			mapdata.put("code", "0");
			mapdata.put("message", "");
			mapdata.put("data", "{\"token\" : " + Config.TOKEN + "}");
			_callback.callback(mapdata);
		} else {
			Log.debug(TAG, "shakeHanding");
			if (shakeHanding) {
				requestCallback.add(_callback);
			} else {
				Log.debug(TAG, "shakeHanding now...");
				// The flag is set before the reset, so callers arriving during the exchange join
				// requestCallback.
				shakeHanding = true;
				// Draws the fresh random key that step two sends to the server and clears the
				// token, so the handshake requests carry an empty X-TOKEN header.
				resetSecureKey();
				final Map<String,String> failureMap = new HashMap<>();
				failureMap.put("code", "1");
				failureMap.put("message", "");
				failureMap.put("data", "");
				Log.debug(TAG, "handshake getPublicKey");
				// Step one posts an empty body to fetch the server's public key.
				GLRequestExecutor.doAsync(new GLPostRequest(_context, getRequestCommonHeader(_context), RequestConstant.getPublickeyUrl(), "", "") {
					@Override
					protected void onSuccess(int code, Map<?, ?> map) {
						// Each failure branch counts an error reset, discards the key and token,
						// and releases all waiters with the failing map.
						if (map == null || map.get("code") == null || !"0".equals(map.get("code"))) {
							++resetkey_byerror_count;
							resetSecureKey(); // 失败则，重置KEY和token;
							onShakeHandCallback(_callback, map);
						} else {
							final String key = JsonUtils.getValue((String)map.get("data"),"key"); // RSA公钥
							final String deviceidStr = IMEIUtil.getDeviceIdAndroidId(_context);
							// Plaintext is "randkey=<key>&deviceid=<id>" with both values
							// URL-encoded, plus "&reason=1" once any error reset has happened; the
							// whole string is then RSA-encrypted with the fetched public key.
							String handShakePostStr = "randkey=" + EncoderUtil.encode(Config.RANDOM_KEY);
							handShakePostStr += "&deviceid=" + EncoderUtil.encode(deviceidStr);
							if (resetkey_byerror_count > 0) {
								handShakePostStr += "&reason=1";
							}
							String rsaStr = RSAUtil.rsaEncrypt(handShakePostStr, key);
							
							Log.info("RSA", "keykey " + key);
							Log.info("RSA", "deviceid " + deviceidStr);
							
							GLRequestSingleExecutor.doAsync(new GLPostRequest(_context, getRequestCommonHeader(_context), RequestConstant.getHandShakeUrl(), rsaStr, "") {
								@Override
								protected void onSuccess(int code, Map<?, ?> map) {
									if (map == null || map.get("code") == null || !"0".equals(map.get("code"))) {
										++resetkey_byerror_count;
										resetSecureKey(); // 失败则，重置KEY和token;
										onShakeHandCallback(_callback, map);
									} else {
										String dataStr = (String) map.get("data");
										try {
											// The token comes back DES3-encrypted under the random
											// key sent in step two and is stored in Config.TOKEN,
											// where later headers and the fast path read it.
											String tokenStr = DESUtil.des3decrypt(dataStr, Config.RANDOM_KEY);
											Config.TOKEN = JsonUtils.getValue(tokenStr, "token");
											
											Map<String,String> mapdata = new HashMap<>();
											mapdata.put("code", "0");
											mapdata.put("message", "");
											mapdata.put("data", "{\"token\" : " + Config.TOKEN + "}");
											onShakeHandCallback(_callback, map);
										} catch (Exception e) {
											e.printStackTrace();
											onShakeHandCallback(_callback, map);
										}
									}
								}

								@Override
								protected void onFailure(Map<?, ?> map) {
									++resetkey_byerror_count;
									resetSecureKey(); // 失败则，重置KEY和token;
									onShakeHandCallback(_callback, map);
								}
							});
						}

					}

					@Override
					protected void onFailure(Map<?, ?> map) {
						++resetkey_byerror_count;
						resetSecureKey(); // 失败则，重置KEY和token;
						onShakeHandCallback(_callback, map);
					}
				});
			}
		}
	}

	/**
	 * The flag is cleared first, then the originating callback runs, then the queued ones run in
	 * arrival order, and all of them receive the same map.
	 */
	private static void onShakeHandCallback(Callback _callback, Map<?, ?> data) {
		shakeHanding = false;
		_callback.callback(data);
		for (int i = 0; i < requestCallback.size(); i++) {
			Callback cb = requestCallback.get(i);
			if (cb != null) {
				cb.callback(data);
			}
		}
		requestCallback.clear();
	}

	/**
	 * Joins key=encoded value pairs with "&", skipping empty values and stripping the trailing
	 * "&"; with {a=1,b=2} and plain values the result is "a=1&b=2".
	 */
	private static String getHttpRequestStr(TreeMap<String, String> params) {
		StringBuilder postStr = new StringBuilder();

		for (Map.Entry<String, String> entry : params.entrySet()) {
			// 如果值为空，忽略该字段
			if (!TextUtils.isEmpty(entry.getValue())) {
				String strKey = entry.getKey();
				String strValue = entry.getValue();
				// 采用URL编码参数
				postStr.append(strKey).append("=").append(EncoderUtil.encode(strValue)).append("&");
			}
		}
		String dstData = postStr.toString();
		if (dstData.length() > 0) {
			dstData = dstData.substring(0, dstData.length() - 1);
		}
		return dstData;
	}

	/**
	 * Same joining as getHttpRequestStr, after which the result is DES3-encrypted with the given
	 * key; an encryption error yields an empty body.
	 */
	private static String getHttpPostStr(String random, TreeMap<String, String> params) {
		StringBuilder postStr = new StringBuilder();

		for (Map.Entry<String, String> entry : params.entrySet()) {
			// 如果值为空，忽略该字段
			if (!TextUtils.isEmpty(entry.getValue())) {
				String strKey = entry.getKey();
				String strValue = entry.getValue();
				// 采用URL编码参数
				postStr.append(strKey).append("=").append(EncoderUtil.encode(strValue)).append("&");
			}
		}
		String dstData = postStr.toString();
		if (dstData.length() > 0) {
			dstData = dstData.substring(0, dstData.length() - 1);
		}
		try {
			dstData = DESUtil.des3encrypt(dstData, random);
		} catch (Exception e) {
			e.printStackTrace();
			dstData = "";
		}
		return dstData;
	}

	/**
	 * Lowercases keys, drops empty values and orders the keys by TreeMap's natural String order.
	 * Keys that collide after lowercasing, such as "ID" and "id", keep whichever value the source
	 * map iterates last. Null, empty or all-blank input returns null.
	 */
	private static TreeMap<String, String> sortParamsMap(Map<String, String> params) {
		// 参数签名前排序(参数K，字典根序升序排列)
		TreeMap<String, String> treeMap = null;
		if (params != null && params.size() != 0) {
			treeMap = new TreeMap<String, String>();
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// 如果值为空，忽略该字段
				if (!TextUtils.isEmpty(entry.getValue())) {
					String strKey = entry.getKey().toLowerCase(); // key统一转为小写
					String strValue = entry.getValue();
					treeMap.put(strKey, strValue);
				}
			}
		}
		// Parameters that are all empty send nothing, as no parameters do.
		return treeMap == null || treeMap.isEmpty() ? null : treeMap;
	}

	// 重置key和token
	private static void resetSecureKey() {
		// Clearing the token makes the next handshake skip its fast path and negotiate again.
		resetkey_count++;
		Config.RANDOM_KEY = RandomUtil.getRandomKey();
		Config.TOKEN = "";
	}


	/**
	 * Precondition: params must hold a non-empty value, because the loop iterates sortParamsMap's
	 * result directly; the only caller passes an already non-null TreeMap. Values are not
	 * URL-encoded here, unlike the body. Example: {B=2,a=1} with key k hashes "a=1&b=2k" after
	 * lowercasing.
	 */
	private static String sign(String random, Map<String, String> params) {
		TreeMap<String, String> map = sortParamsMap(params);
		StringBuilder builder = new StringBuilder();

		for (final Iterator<Map.Entry<String, String>> i = map.entrySet().iterator(); i.hasNext();) {
			final Map.Entry<String, String> entry = i.next();
			builder.append(entry.getKey()).append("=").append(entry.getValue()).append("&");
		}

		String paramStr = builder.toString();
		if (paramStr.length() > 0) {
			paramStr = paramStr.substring(0, paramStr.length() - 1);
		}
		// 拼接随机密钥后计算MD5
		return MD5Util.md5((paramStr + random).toLowerCase());
	}

	/**
	 * Produces the same output as getHttpRequestStr, re-sorting first; it has the same non-empty
	 * precondition as sign.
	 */
	private static String postMap2Str(Map<String, String> params) {
		TreeMap<String, String> map = sortParamsMap(params);
		StringBuilder builder = new StringBuilder();

		for (final Iterator<Map.Entry<String, String>> i = map.entrySet().iterator(); i.hasNext();) {
			final Map.Entry<String, String> entry = i.next();
			// 采用URL编码参数
			builder.append(entry.getKey()).append("=").append(EncoderUtil.encode(entry.getValue())).append("&");
		}

		String paramStr = builder.toString();
		if (paramStr.length() > 0) {
			paramStr = paramStr.substring(0, paramStr.length() - 1);
		}
		return paramStr;
	}

	// 获取请求公用header
	private static Map<String, String> getRequestCommonHeader(Context _context) {
		Map<String, String> header = new HashMap<>();
		header.put("X-APP-ID", Config.APP_ID);
		header.put("X-PLATFORM", "0");
		header.put("X-CHANNEL", ManifestUtil.getApplicationSuperChannel());
		header.put("X-APPLICATION-CHANNEL", ManifestUtil.getApplicationChannel());
		header.put("X-TOKEN", Config.TOKEN);
		header.put("X-APP-VERSION", Config.APP_VERSION);
		header.put("X-SDK-VERSION", Config.SDK_VERSION);
		header.put("X-CHANNEL-INFO", Config.CHANNEL_SDK_VERSION);
		header.put("X-HTTP-ENGINE", Config.GAME_ENGINE);
		header.put("X-AREA", Config.AREA_ID);
		header.put("X-PROMOTERID", Config.PROMOTERID);
		header.put("HTTP_X_FLOW_ID", Config.FLOW_ID);
		String deviceid = IMEIUtil.getDeviceIdAndroidId(_context);
		header.put("X-DEVICEID", deviceid);
		header.put("X-DeviceType", String.valueOf(getDeviceType(_context)));
		if (Config.GROUP_ID.length() > 0) {
			header.put("X-GROUPID", Config.GROUP_ID);
		}

		return header;
	}

	// 1 为模拟器，0 为真机
	private static int getDeviceType(Context context) {
		// -1 means no check has run yet; the result is cached in Config.DEVICE_TYPE, so the sensor
		// check runs at most once while the value stays cached.
		if (Config.DEVICE_TYPE != -1) {
			return Config.DEVICE_TYPE;
		} else {
			Config.DEVICE_TYPE = checkSimulator(context) ? 1 : 0;
			return Config.DEVICE_TYPE;
		}
	}

	/**
	 * A device with no default gravity sensor is reported as an emulator, which getDeviceType
	 * turns into 1.
	 */
	private static boolean checkSimulator(Context context) {
		SensorManager mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor mSensory = mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		if (mSensory == null) {
			Log.debug(TAG, "checkSimulator true");
			return true;
		} else {
			Log.debug(TAG, "checkSimulator false");
			return false;
		}
	}

	/**
	 * Returns false only for code "18" with retry true, after resetting the key, and in that case
	 * nothing is reported so the caller can resend. Otherwise it reports and returns true; code
	 * "18" without retry still resets the key. A missing message falls back to the default code's
	 * message, and a missing code uses the default code.
	 */
	private static <T> boolean onFailedResponse(boolean retry, Map<?, ?> _data, AbstractHttpCallback<T> _objectCallback, final HttpCallback _httpCallback, final GetDataCallback _dataCallback, String _defaultErrorCode) {
		if (_data != null && _data.get("code") != null) {
			String code = (String) _data.get("code");
			if ("18".equals(code)) {
				++resetkey_byerror_count;
				resetSecureKey(); // 失败则，重置KEY和token;
				if (retry)
					return false;
			}
			String message = (String) _data.get("message");
			if (message == null)
				message = ErrorCodeUtil.getMessageByErrorCode(_defaultErrorCode, "");
			onFailedCallback(code, message, _objectCallback, _httpCallback, _dataCallback);
		} else {
			onFailedCallback(_defaultErrorCode, "", _objectCallback, _httpCallback, _dataCallback);
		}
		return true;

	}

	/**
	 * Exactly one callback is notified, in the priority object, then HttpCallback, then
	 * GetDataCallback; _code must be a decimal integer string because Integer.valueOf parses it.
	 */
	private static <T> void onFailedCallback(String _code, String _message, AbstractHttpCallback<T> _objectCallback, final HttpCallback _httpCallback, final GetDataCallback _dataCallback) {
		if (_objectCallback != null) {
			_objectCallback.callback(Integer.valueOf(_code), ErrorCodeUtil.getMessageByErrorCode(_code, _message), null);
		} else if (_httpCallback != null) {
			_httpCallback.callback(Integer.valueOf(_code), ErrorCodeUtil.getMessageByErrorCode(_code, _message), null);
		} else if (_dataCallback != null) {
			_dataCallback.callback(Integer.valueOf(_code), ErrorCodeUtil.getMessageByErrorCode(_code, _message), "");
		}

	}

	/**
	 * For a non-zero code, the message becomes ErrorCodeUtil's text for that code, with the server
	 * message (or "") as the fallback; code 0 keeps the server message unchanged.
	 */
	private static <T> void onSuccessResponse(int code, String message, Map<?, ?> _map, String _dataStr, AbstractHttpCallback<T> _objectCallback, final HttpCallback _httpCallback, final GetDataCallback _dataCallback) {
		if (code != 0) {
			if (message == null)
				message = "";
			message = ErrorCodeUtil.getMessageByErrorCode(code + "", message);
		}
		
		if (_objectCallback != null) {
			handleResponse(code, message, _dataStr, _objectCallback);
		} else if (_httpCallback != null) {
			_httpCallback.callback(code, message, _map);
		} else if (_dataCallback != null) {
			_dataCallback.callback(code, message, _dataStr);
		}
	}
	
	/**
	 * Plain-reply check shared by get: code "0" is required, and the object callback is used only
	 * when a data field exists.
	 */
	private static <T> void onSuccessResponse(int code, Map<?, ?> _data, AbstractHttpCallback<T> _objectCallback, final HttpCallback _callback) {

		if (_data == null || _data.get("code") == null || !"0".equals(_data.get("code"))) {
			onFailedResponse(false, _data, _objectCallback, _callback, null, ErrorCodeUtil.ERROR_SERVER_RETURN);
		} else if (_data.get("data") != null && _objectCallback != null) {
			String dataStr = (String) _data.get("data");
			handleResponse(code, "", dataStr, _objectCallback);
		} else if (_callback != null) {
			_callback.callback(code, "", _data);
		}

	}

	private static void onGetResponse(String data, HttpCallback callback) {
		Log.debug(TAG, "onGetResponse");
		Map<?, ?> map = JsonUtils.bindDataToModel(data);
		if (map == null) {
			onFailedResponse(false, map, null, callback, null, ErrorCodeUtil.ERROR_SERVER_RETURN);
		} else if (((String) map.get("code")).equals("0")) {
			if (callback != null) {
				callback.callback(0, "", map);
			}
		} else {
			onFailedResponse(false, map, null, callback, null, ErrorCodeUtil.ERROR_SERVER_RETURN);
		}

	}

	/**
	 * Blank or null text is reported as ERROR_SERVER_RETURN. Otherwise Gson parses the text into
	 * the callback's generic type, and a null result is treated like malformed JSON, so both cases
	 * report ERROR_SERVER_RETURN with null data.
	 */
	private static <T> void handleResponse(int code, String message, String result, AbstractHttpCallback<T> cb) {
		Log.debug(TAG, "result = " + result);
		if (result == null || TextUtils.isEmpty(result.trim())) {
			cb.callback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN, ""), null);
			return;
		}

		try {
			Type retType = cb.getGenericType();
			if (retType instanceof ParameterizedType) {

			}
			T response = GsonUtil.fromJson(result, retType);
			if (response == null)
				throw new JsonSyntaxException("Error format.");
			cb.callback(code, message, response);
		} catch (JsonSyntaxException e) {
			Log.error(TAG, e.getMessage());
			e.printStackTrace();
			cb.callback(Integer.valueOf(ErrorCodeUtil.ERROR_SERVER_RETURN), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_SERVER_RETURN, ""), null);
		}
	}

}
