/*
 * A WebView that turns JavaScript on when it is built and keeps the ad entity and one listener for
 * each ad kind handed to it. The setters only store references and trigger nothing.
 */
package com.tormevex.sdk.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebView;

import com.tormevex.listener.FullScreenAdListener;
import com.tormevex.listener.InterstitialAdListener;

/**
 * 显示一条广告的 WebView（开启 JavaScript，广告页面定义 getShowUrl 等函数）。
 */
public class AdWebView extends WebView {

	/**
	 * Null until setAd is called.
	 */
	private AdEntity ad;
	private FullScreenAdListener fullScreenAdListener;
	private InterstitialAdListener interstitialAdListener;

	@SuppressLint("SetJavaScriptEnabled")
	public AdWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	public void setAd(AdEntity ad) {
		this.ad = ad;
	}

	public void setFullScreenAdListener(FullScreenAdListener l) {
		fullScreenAdListener = l;
	}

	public void setInterstitialAdListener(InterstitialAdListener l) {
		interstitialAdListener = l;
	}
}
