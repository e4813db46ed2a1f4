/*
 * Starts a Daoyu login by sending an implicit intent that carries this app's signature and package
 * name, then waits for a ticket through startActivityForResult. When no installed app handles that
 * intent, a dialog instead offers to open Config.DAOYU_DOWNLOAD_URL with a VIEW intent. The static
 * onActivityResult reads the ticket from the "st" extra and hands it to the controller kept in a
 * static field. A DaoyuLogin must therefore have been constructed before the result arrives, and
 * the latest constructor call decides which controller receives it.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.utils.SignatureUtil;
import com.galmera.gameplus.login.model.LoginContants;

public class DaoyuLogin {
	private static final String TAG = "DaoyuLogin";
	/**
	 * Result handling reacts only to this request code.
	 */
	public static final int REQUEST_CODE_TICKET = 155;
	private Activity activity;
	/**
	 * Static so the static result callback can reach it; each constructor call overwrites it.
	 */
	private static LoginController loginController;

	public DaoyuLogin(Activity activity, LoginController loginController) {
		this.activity = activity;
		DaoyuLogin.loginController = loginController;
	}

	public void startLogin() {
		Intent intent;
		intent = new Intent("com.mirovik.sdaccountkey.ACTION.GET_DAOYU_TICKET");
		intent.putExtra("login_apk_sign", SignatureUtil.getAppSignature(activity));
		Log.d(TAG, "login_apk_sign" + " = " + SignatureUtil.getAppSignature(activity) + ",pageageName = " + activity.getApplicationInfo().packageName);
		intent.putExtra("login_packagename", activity.getApplicationInfo().packageName);
		Log.d(TAG, "sign" + " = " + SignatureUtil.getAppSignature(activity) + ",package = " + activity.getApplicationInfo().packageName);
		// A null from resolveActivity means no app answers the action, and starting the intent
		// anyway would throw ActivityNotFoundException.
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivityForResult(intent, REQUEST_CODE_TICKET);
		} else {
			Dialog dlg = new CommonDialog.Builder(activity)
					.setDescribe1("未安装叨鱼，请前往下载。")
					.showDaoyuAd()
					.setConfirmStr("前往下载")
					.setConfirmOnClickListener(new CommonDialog.OnClickListener() {

						@Override
						public void onClick(Dialog dialog, View mContentView) {
							dialog.cancel();
							Intent _intent = new Intent();
							_intent.setAction("android.intent.action.VIEW");
							Uri content_url = Uri.parse(Config.DAOYU_DOWNLOAD_URL);
							_intent.setData(content_url);
							activity.startActivity(_intent);
						}
					}).setCancelStr("取消").create();
			dlg.show();
		}

	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		// A cancelled result or a different request code is only logged, and no login happens.
		if (requestCode == REQUEST_CODE_TICKET && resultCode == Activity.RESULT_OK) {
			String ticket = data.getStringExtra("st");
			Log.d(TAG, "ticket =" + ticket);
			loginController.doThirdLogin(0, activity, ticket, LoginContants.COMPANY_ID_DAOYU);
		} else {
			Log.d(TAG, "requestCode = " + requestCode);
		}
	}
}
