/*
 * Callbacks through which the full-screen ad code reports each outcome to the game.
 */
package com.tormevex.listener;

/**
 * 全屏广告的结果：显示、关闭（5 秒内页面未加载完）或失败（原因文字）。
 */
public interface FullScreenAdListener {
	void onFullScreenAdShow();

	void onFullScreenAdDismiss();

	void onFullScreenAdFailed(String reason);
}
