/*
 * Shows a confirm box with four possible outcome callbacks.
 */
package com.galmera.gameplus.login.model;

import com.galmera.sdk.gameplus.callback.ErrorCallback;

/**
 * 确认框：message 为 null 时显示默认文字，按下的按钮决定调用哪个回调。
 */
public interface LoginConfirm {
	void confirm(String message, ErrorCallback ok, ErrorCallback cancel, ErrorCallback back, ErrorCallback close);
}
