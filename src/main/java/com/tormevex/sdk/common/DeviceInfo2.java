/*
 * Builds the device description for ad requests and gives the current date as a number.
 */
package com.tormevex.sdk.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 广告请求里的设备信息（AdRequestManager.init 填入）。
 */
public class DeviceInfo2 {

	public static JSONObject deviceInfo;

	static JSONObject collect(Context context) throws Exception {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		JSONObject info = new JSONObject();
		info.put("os", "android");
		info.put("os_version", Build.VERSION.RELEASE);
		info.put("model", Build.MODEL);
		info.put("brand", Build.BRAND);
		// Screen size is in physical pixels, and density is the scale from dp to pixels.
		info.put("screen_width", dm.widthPixels);
		info.put("screen_height", dm.heightPixels);
		info.put("density", dm.density);
		info.put("language", Locale.getDefault().getLanguage());
		return info;
	}

	/** 今天，形如 20261212 */
	public static int getDay() {
		// Uses the device's default time zone, and Locale.US keeps the digits ASCII; eight digits
		// fit in an int, and later days compare greater.
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}
}
