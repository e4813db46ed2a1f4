/*
 * Base for pages in the login dialog; init stores the activity and dialog for subclasses to use.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;

import com.galmera.gameplus.login.LoginDialog;

/**
 * 登录对话框里每个页面的基类：保存所在的 Activity 和登录对话框。
 */
public abstract class LoginView extends BaseView {

	protected Activity ctx;
	protected LoginDialog loginDialog;

	/**
	 * Until init runs, ctx and loginDialog are null, so subclasses must not use them earlier.
	 */
	@Override
	public void init(Activity ctx, LoginDialog loginDialog) {
		this.ctx = ctx;
		this.loginDialog = loginDialog;
	}

	/**
	 * 按下系统返回键
	 */
	public abstract void onClickAndroidBack();
}
