/*
 * Hooks for the two kinds of risk control check the server can ask for.
 */
package com.galmera.gameplus.login.model;

/**
 * 风控验证：服务端要求图形验证码或网页验证时调用。
 */
public interface RiskCtrlInterface {
	void showImageCode(String guid, String phone, String url, String type);

	void showQuickValidate(String guid, String phone, String url, String type, String width, String height);
}
