package com.galmera.gameplus.login.model;

import java.util.Map;

/**
 * 登录状态（页面）变化的回调：code 非 0 表示出错，prevPage/currPage 是 LoginStatus 的页面号。
 */
public interface StatusCallback {
	/**
	 * prevPage and currPage let the receiver tell which page transition happened.
	 */
	void callback(int code, String msg, int prevPage, int currPage, Map<String, String> data);
}
