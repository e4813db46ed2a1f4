/*
 * Maps the two size codes to dimensions; getWidth and getHeight give full-screen values for any
 * code other than 2, so 1 or 0 gives 360 by 640.
 */
package com.tormevex.sdk.common;

/**
 * 广告尺寸代码及其宽高（dp）：全屏 360×640，插屏 600×500。
 */
public class AdSizeUtil {

	public static final int FULL_SCREEN = 1;
	public static final int INTERSTITIAL = 2;

	public static int getFullScreenSize() {
		return FULL_SCREEN;
	}

	public static int getInterstitialSize() {
		return INTERSTITIAL;
	}

	public static int getWidth(int size) {
		return size == INTERSTITIAL ? 600 : 360;
	}

	public static int getHeight(int size) {
		return size == INTERSTITIAL ? 500 : 640;
	}
}
