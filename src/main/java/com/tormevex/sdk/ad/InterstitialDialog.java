/*
 * Keeps at most one interstitial window on screen through static state shared by all callers. A
 * new show first dismisses any window still shown. The previous listener therefore hears its
 * dismissal before the new listener is stored.
 */
package com.tormevex.sdk.ad;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.tormevex.listener.InterstitialAdListener;

/**
 * 插屏广告的窗口：show 把广告布局作为窗口加到 WindowManager；startDisplay 表示广告已显示；
 * setDismissed(true) 移除窗口并通知监听者广告被关闭。
 */
class InterstitialDialog {

	private static WindowManager windowManager;
	private static View shown;
	private static InterstitialAdListener listener;

	static void show(Context context, View layout, WindowManager.LayoutParams params, InterstitialAdListener l) {
		if (shown != null) {
			setDismissed(true);
		}
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(layout, params);
		shown = layout;
		listener = l;
	}

	static void startDisplay() {
		if (shown != null && listener != null) {
			listener.onInterstitialAdShow();
		}
	}

	static void setDismissed(boolean d) {
		// Passing false, or calling when nothing is shown, does nothing; clearing shown keeps a
		// second call from removing the view twice.
		if (d && shown != null) {
			windowManager.removeView(shown);
			shown = null;
			if (listener != null) {
				listener.onInterstitialAdDismiss();
			}
		}
	}
}
