/*
 * Watches an ad WebView. Finished loads and load errors go to the adPageFinished callback when one
 * is set, and every link the page navigates to is handed to an external app instead.
 */
package com.tormevex.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tormevex.sdk.common.AdEntity;

/**
 * 广告页面的 WebViewClient：页面加载完成或失败时通知 adPageFinished，点击广告里的链接时用
 * 系统浏览器打开。
 */
class AdWebViewClient extends WebViewClient {

	private final Context context;
	AdPageCallback adPageFinished;
	private AdEntity ad;

	AdWebViewClient(Context context) {
		this.context = context;
	}

	void setAd(AdEntity ad) {
		this.ad = ad;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if (adPageFinished != null) {
			adPageFinished.onPageFinished(view);
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		if (adPageFinished != null) {
			adPageFinished.onLoadCancelled();
		}
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the viewer; when no
		// app can handle the link, the error is only printed.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returning true keeps the WebView from loading the link itself, so the ad page stays
		// shown.
		return true;
	}
}
