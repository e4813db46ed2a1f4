/*
 * A dialog that hosts a login, pay or upgrade flow run by LoginController and reports the outcome
 * to the caller's LoginCallback. show starts the controller step chosen by the mode and passes it
 * a wrapping callback. The wrapper closes the dialog through the base class and forwards the
 * result; for a successful login it may first query limit data and show a notice. The caller's
 * callback is set to null after it is reported. A dismiss from outside the wrapper reports a
 * cancel code instead.
 */
package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.galmera.sdk.gameplus.callback.HttpDefaultCallback;
import com.galmera.sdk.gameplus.callback.LoginCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.BaseDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.impl.ServerApi;
import com.galmera.gameplus.impl.object.LimitDataResponse;
import com.galmera.gameplus.utils.SharedPreferencesUtil;
import com.galmera.gameplus.utils.log.Log;

import java.util.HashMap;
import java.util.Map;

public class LoginDialog extends BaseDialog {

	private static final String TAG = "LoginDialog";
	/**
	 * Static, so it is shared by all instances. It is set true in show and false on each path that
	 * closes the dialog.
	 */
	private static boolean hasShowDialog = false;
	public static final int MODE_LOGIN = 1;
	public static final int MODE_PAY = 2;
	public static final int MODE_UPGRADE = 3;
	private LoginCallback callback = null;
	private Activity activity;
	private int mode = MODE_LOGIN;

	/**
	 * activity stays null when the context is not an Activity. That null is then passed to
	 * LoginController and used to build the limit notices.
	 */
	public LoginDialog(Context context, int theme, int _mode, LoginCallback cb) {
		super(context, theme);
		mode = _mode;

		if (context instanceof Activity) {
			activity = (Activity) context;
		}
		callback = cb;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.debug(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onStart() {
		Log.debug(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.debug(TAG, "onStop");
		super.onStop();
	}

	public void showView(int layout) {
		super.setContentView(layout);
	}

	@Override
	public void show() {
		Log.debug(TAG, "show");
		super.show();
		hasShowDialog = true;
		if (MODE_LOGIN == mode) {
			LoginController.getInstance().doStart(activity, LoginDialog.this, getLoginCallback());
		} else if (MODE_PAY == mode) {
			LoginController.getInstance().doPayStart(activity, LoginDialog.this, getLoginCallback());
		} else if (MODE_UPGRADE == mode) {
			LoginController.getInstance().doUpgradeStart(activity, LoginDialog.this, getLoginCallback());
		}
	}

	@Override
	public void dismiss() {
		Log.debug(TAG, "dismiss");
		hasShowDialog = false;

		if (callback != null) {
			callback.callback(Integer.parseInt(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL), ErrorCodeUtil.getMessageByErrorCode(ErrorCodeUtil.ERROR_CODE_LOGIN_CANCEL, "登录取消"),
					new HashMap<String, String>());
			callback = null;
		}

		super.dismiss();
	}

	@Override
	public void cancel() {
		super.cancel();
		Log.debug(TAG, "cancel");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LoginController.getInstance().doCancel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Once the caller's callback is null, results are ignored. Pay and upgrade results, and failed
	 * logins, are forwarded at once. A successful login goes through the optional limit check.
	 */
	private LoginCallback getLoginCallback() {
		return new LoginCallback() {

			@Override
			public void callback(final int code, final String message, final Map<String, String> data) {
				if (callback != null) {
					if (MODE_LOGIN != mode) {
						LoginDialog.super.dismiss();
						hasShowDialog = false;
						callback.callback(code, message, data);
						callback = null;
						return;
					}
					if (code == 0) {
						// With LOGIN_LIMIT_ENABLE equal to "1", the server's limit data decides
						// what happens; any other value reports success right away.
						if (Config.LOGIN_LIMIT_ENABLE.equals("1")) {
							ServerApi.getLimitData(this, activity, new HttpDefaultCallback<LimitDataResponse>() {
								@Override
								public void callback(int limitCode, String limitMessage, LimitDataResponse limitData) {
									// isLimit 1 blocks entry and the result is not reported.
									// Confirming the notice clears the stored autokey and calls
									// show again, which restarts the login flow with the same held
									// callback.
									if (limitData != null && limitData.getIsLimit() == 1) {
										LoginDialog.super.dismiss();
										hasShowDialog = false;
										Dialog dlg = new CommonDialog.Builder(activity).setDescribe1(limitData.getLimitMsg()).setConfirmStr("确定")
												.setConfirmOnClickListener(new CommonDialog.OnClickListener() {
													@Override
													public void onClick(final Dialog dialog, View view) {
														dialog.cancel();
														SharedPreferencesUtil.setSharedPreferences(activity, LoginData.KEY_LOGIN_AUTOKEY, "");
														show();
													}
												}).create();
										dlg.show();
									} else if (limitData != null && limitData.getLimitMsg() != null && !limitData.getLimitMsg().equals("")) {
										LoginDialog.super.dismiss();
										hasShowDialog = false;
										Dialog dlg = new CommonDialog.Builder(activity).setDescribe1(limitData.getLimitMsg()).setConfirmStr("进入游戏")
												.setConfirmOnClickListener(new CommonDialog.OnClickListener() {
													@Override
													public void onClick(final Dialog dialog, View view) {
														dialog.cancel();
														callback.callback(code, message, data);
														callback = null;
													}
												}).create();
										dlg.show();
									} else {
										// Null limit data, or data with no message, reports the
										// success at once.
										LoginDialog.super.dismiss();
										hasShowDialog = false;
										callback.callback(code, message, data);
										callback = null;
									}
								}
							});
						} else {
							LoginDialog.super.dismiss();
							hasShowDialog = false;
							callback.callback(code, message, data);
							callback = null;
						}
					} else {
						LoginDialog.super.dismiss();
						hasShowDialog = false;
						callback.callback(code, message, data);
						callback = null;
					}
				}
			}
		};
	}
}
