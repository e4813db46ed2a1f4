/*
 * Lets the web client report whether the ad page loaded or failed.
 */
package com.tormevex.sdk.ad;

import android.webkit.WebView;

/**
 * 广告页面加载完成或加载失败。
 */
interface AdPageCallback {
	void onPageFinished(WebView view);

	void onLoadCancelled();
}
