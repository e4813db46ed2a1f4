/*
 * Answers two questions about the device's active network through ConnectivityManager: whether any
 * usable connection exists, and whether that network is Wi-Fi.
 */
package com.tellanix.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChecker
{
	/**
	 * 判断设备网络连接情况
	 *  - 只管网络是否可用，无需管接口形式
	 *  
	 * @param context
	 * @return (boolean) true 网络不可用,false 网络可用
	 */
	public static boolean isOffline(Context context)
	{
		// Starts as offline, so a missing manager or no active network both count as offline; a
		// network that is still connecting counts as online.
		boolean ret = true;
		
		// 获得ConnectivityManager对象
		ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (null != conManager)
		{
			NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

			if (null != networkInfo && networkInfo.isConnectedOrConnecting())
			{
				// 网络连接正常
				ret = false;
			}
		}

		return ret;
	}
	
	/**
	 * whether the active network is wifi
	 * @param context
	 * @return
	 */
	public static boolean isWifiAvailable(Context context) {
	    ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
	    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
	    if (networkInfo != null) {
	        // Only the type of the active network is checked, not whether it is connected.
	        return networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
	    }
	    return false;
	}
}
