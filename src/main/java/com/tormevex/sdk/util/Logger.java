/*
 * log writes at info level and debug at debug level, passing tag and message straight through.
 */
package com.tormevex.sdk.util;

import android.util.Log;

/**
 * 广告 SDK 的日志。
 */
public class Logger {

	public static void log(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}
}
