/*
 * Callback for a verification code check result.
 */
package com.galmera.gameplus.login.model;

/**
 * 验证码校验的结果；失败时带回新的验证码 guid 和地址。
 */
public interface CheckCodeCallback {
	void callback(int code, String msg, String guid, String url);
}
