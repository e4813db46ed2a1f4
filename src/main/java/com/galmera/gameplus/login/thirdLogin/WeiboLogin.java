/*
 * Runs a Weibo SSO authorization and hands the resulting access token to the LoginController as a
 * third-party login. startLogin registers the SDK and starts authorization. The host activity must
 * then forward its onActivityResult to the static onActivityResult, which passes the result to the
 * shared handler so that the listener below can fire.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.log.Log;
import com.galmera.gameplus.login.model.LoginContants;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboLogin {
	private static final String TAG = "WeiboLogin";
	private Context context;

	/**
	 * Static so that the static onActivityResult can reach the handler created by startLogin. It
	 * is cleared after one callback, so later results are ignored until the next login starts.
	 */
	public static SsoHandler mSsoHandler;
	private Oauth2AccessToken mAccessToken;
	
	private LoginController loginController;

	public WeiboLogin(Context context, LoginController loginController) {
		this.context = context;
		this.loginController = loginController;
	}

	public void startLogin() {
		Log.debug(TAG, Config.WEIBO_REDIRECTURL);
		// The pattern matches a single backslash, so every backslash is stripped from the redirect
		// URL; for example, a\/b becomes a/b.
		WbSdk.install(context, new AuthInfo(context, Config.WEIBO_APPKEY, Config.WEIBO_REDIRECTURL.replaceAll("\\\\", ""), "all"));
		// The context must be an Activity, or this cast throws.
		mSsoHandler = new SsoHandler((Activity) context);
		mSsoHandler.authorize(new SelfWbAuthListener());
	}

	public static void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			mSsoHandler = null;
		}
	}
	
	private class SelfWbAuthListener implements WbAuthListener {
		@Override
		public void onSuccess(final Oauth2AccessToken oauth2AccessToken) {
			Log.debug(TAG, "com.sina.weibo.sdk.auth.WbAuthListener onSuccess");
			// Only success continues the login. Cancel and failure below just log.
			loginController.doThirdLogin(WeiboLogin.this, context, oauth2AccessToken.getToken(), LoginContants.COMPANY_ID_WEIBO);
		}

		@Override
		public void cancel() {
			Log.debug(TAG, "com.sina.weibo.sdk.auth.WbAuthListener cancel");
		}

		@Override
		public void onFailure(WbConnectErrorMessage errorMessage) {
			Log.debug(TAG, "com.sina.weibo.sdk.auth.WbAuthListener onFailure");
		}
	}
}
