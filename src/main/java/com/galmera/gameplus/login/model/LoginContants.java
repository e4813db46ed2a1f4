/*
 * Shared string codes that are compared with server response fields, plus integer ids for the
 * login method that is in use.
 */
package com.galmera.gameplus.login.model;

public class LoginContants {
	public static final String COMPANY_ID_WEIXIN = "300";
	public static final String COMPANY_ID_QQ = "301";
	public static final String COMPANY_ID_WEIBO = "302";
	public static final String COMPANY_ID_DAOYU = "998";
	
	// 验证码类型
	public static final String CODEKEY_TYPE_IMAGE = "1";
	public static final String CODEKEY_TYPE_GEETEST = "2";
	public static final String CODEKEY_TYPE_ALIYUN = "3";
	
	// 发送短信的类型
	public static final String TYPE_SEND_SMS_FINDPASSWORD = "1";
	public static final String TYPE_SEND_SMS_RESETPASSWORD = "2";

	public static final String TYPE_SEND_SMS_LOGIN = "4";

	/**
	 * In GuestManager, only "4" can lead straight to the upgrade; every other type goes to the
	 * set-password page.
	 */
	public static final String TYPE_SMSLOGIN_FINDPASSWORD = "1";
	public static final String TYPE_SMSLOGIN_LOGIN = "4";
	
	/**
	 * Values for loginMethod; for example, PayManager sets 9 after a guest upgrade succeeds.
	 */
	public static final int LOGIN_METHOD_UNLOGIN = 0;
	public static final int LOGIN_METHOD_AUTOLOGIN = 1;
	public static final int LOGIN_METHOD_QUICKLOGIN = 2;
	public static final int LOGIN_METHOD_SMS = 3;
	public static final int LOGIN_METHOD_PASSWORD = 4;
	public static final int LOGIN_METHOD_RESETPASSWORD = 5;
	public static final int LOGIN_METHOD_GUEST = 6;
	public static final int LOGIN_METHOD_EXTEND = 7;
	public static final int LOGIN_METHOD_THIRD = 8;
	public static final int LOGIN_METHOD_GUESTUPGRADE = 9;

	
}
