/*
 * Holds a singleton that fills the app and device JSON once for all ad requests. It also keeps the
 * last request time of each ad kind as public static fields.
 */
package com.tormevex.sdk.common;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tormevex.sdk.ad.AdConfig;
import com.tormevex.sdk.util.Logger;

import org.json.JSONObject;

/**
 * 广告请求的公共数据：init 同步填好应用信息和设备信息（请求紧接着就要用），以及两种广告
 * 上次请求的时间（限制请求频率）。
 */
public class AdRequestManager {

	public static long lastFullScreenRequest;
	public static long lastInterstitialRequest;

	private static final AdRequestManager instance = new AdRequestManager();

	public static AdRequestManager getInstance() {
		return instance;
	}

	/**
	 * synchronized stops two callers from collecting the info at the same time.
	 */
	public synchronized void init(Context context, String magicKey) {
		// Both must be present to skip. If collecting device info threw last time, appInfo is set
		// but deviceInfo is null, so both are rebuilt.
		if (AdConfig.appInfo != null && DeviceInfo2.deviceInfo != null) {
			return;
		}
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			JSONObject app = new JSONObject();
			app.put("package_name", context.getPackageName());
			app.put("app_version", pi.versionName == null ? "" : pi.versionName);
			app.put("version_code", pi.versionCode);
			app.put("app_name", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
			AdConfig.appInfo = app;
			DeviceInfo2.deviceInfo = DeviceInfo2.collect(context);
		} catch (Exception e) {
			Logger.log("AdRequestManager", "init failed: " + e);
		}
	}
}
