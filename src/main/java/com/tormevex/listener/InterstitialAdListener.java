/*
 * Callbacks that report an interstitial ad's progress from loading through display to dismissal.
 */
package com.tormevex.listener;

/**
 * 插屏广告的结果：加载完可以显示、失败（原因文字）、显示出来、被关闭。
 */
public interface InterstitialAdListener {
	void onInterstitialAdReady();

	void onInterstitialAdFailed(String reason);

	void onInterstitialAdShow();

	void onInterstitialAdDismiss();
}
