/*
 * Reports connectivity as the negation of NetworkChecker.isOffline; getInstance builds a new
 * object on every call, holding only the application context.
 */
package com.tormevex.sdk.util;

import android.content.Context;

import com.tellanix.util.NetworkChecker;

/**
 * 网络是否可用。
 */
public class NetworkMonitor {

	private final Context context;

	private NetworkMonitor(Context context) {
		this.context = context.getApplicationContext();
	}

	public static NetworkMonitor getInstance(Context context) {
		return new NetworkMonitor(context);
	}

	public boolean isConnected() {
		return !NetworkChecker.isOffline(context);
	}
}
