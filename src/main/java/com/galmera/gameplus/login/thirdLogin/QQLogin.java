/*
 * Wraps the Tencent QQ SDK in a single process-wide instance whose activity and controller are
 * replaced on every getIntance call. login creates the Tencent object once, passes a still-valid
 * session's access token straight to the controller, and otherwise starts SDK login. Results come
 * through onActivityResult to BaseUiListener, which stores the openid and token on the Tencent
 * object and passes the access token to the controller. Listeners bind whatever instance exists
 * when they are created, so getIntance must have run before results are delivered.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.gameplus.utils.log.Log;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QQLogin {

	private static final String TAG = "QQLogin";
	private static QQLogin INTANCE;
	private Tencent mTencent;
	Activity activity;
	LoginController loginController;

	private QQLogin(Activity activity, LoginController loginController) {
		this.activity = activity;
		this.loginController = loginController;
	}

	/**
	 * Fields are reassigned even when the instance is reused, so later callbacks use the latest
	 * caller's activity and controller.
	 */
	public static QQLogin getIntance(Activity activity, LoginController loginController) {
		if (INTANCE == null) {
			INTANCE = new QQLogin(activity, loginController);
		}
		INTANCE.activity = activity;
		INTANCE.loginController = loginController;

		return INTANCE;
	}

	public void login() {
		// 按QQ appId创建实例
		if (mTencent == null) {
			mTencent = Tencent.createInstance(Config.QQ_APPID, activity.getApplicationContext());
		}
		// QQ授权范围
		String scope = Config.QQ_SCOPE;
		// 会话无效时跳转登录，否则直接使用已有的accessToken
		if (!mTencent.isSessionValid()) {
			// INTANCE is the only instance the private constructor ever produces, so here it is
			// the same object as this.
			mTencent.login(activity, scope, new BaseUiListener(INTANCE));
		} else {
			loginController.doThirdLogin(this, activity, mTencent.getAccessToken(), LoginContants.COMPANY_ID_QQ);
		}
	}

	public void logout() {
		if (mTencent != null) {
			mTencent.logout(activity);
		}
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// Both calls build a fresh listener around the current INTANCE; if INTANCE is null,
		// onComplete ignores the result.
		Tencent.onActivityResultData(requestCode, resultCode, data, new BaseUiListener(INTANCE));
		if (requestCode == 10100 && resultCode == 11101) {
			Tencent.handleResultData(data, new BaseUiListener(INTANCE));
		}
	}

	private static class BaseUiListener implements IUiListener {
		private QQLogin qqLogin;

		public BaseUiListener(QQLogin qqLogin) {
			this.qqLogin = qqLogin;
		}

		@Override
		public void onComplete(Object o) {
			if (qqLogin != null) {
				Log.debug(TAG, "QQLogin onSuccess");
				try {
					// The cast and the three getString calls throw if the payload is not a
					// JSONObject or lacks a key; the catch logs this and no login is attempted.
					JSONObject resultObj = (JSONObject) o;
					String openidString = resultObj.getString("openid");
					String accessToken = resultObj.getString("access_token");
					String expires_in = resultObj.getString("expires_in");
					// Stored on the shared Tencent object, which login later consults through
					// isSessionValid and getAccessToken.
					if (qqLogin.mTencent != null) {
						qqLogin.mTencent.setOpenId(openidString);
						qqLogin.mTencent.setAccessToken(accessToken, expires_in);
					}
					qqLogin.loginController.doThirdLogin(qqLogin, qqLogin.activity, accessToken, LoginContants.COMPANY_ID_QQ);
				} catch (Exception e) {
					e.printStackTrace();
					Log.debug(TAG, "QQLogin exception: " + e.toString());
				}
			}
		}

		@Override
		public void onError(UiError e) {
			Log.debug(TAG, "com.tencent.tauth.IUiListener onError");
		}

		@Override
		public void onCancel() {
			Log.debug(TAG, "com.tencent.tauth.IUiListener onCancel");
		}
	}

}
