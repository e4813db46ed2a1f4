package com.galmera.gameplus.login;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.impl.ErrorCodeUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.sdk.gameplus.utils.ToastUtil;

public class LoginUtil {

	// error dialog
	public static void showError(final Activity _activity, final int code, final String msg) {
		// The error type chooses the display: desktop and floating types show a toast, the alert
		// type shows a dialog on the UI thread, and any other type shows nothing.
		if (ErrorCodeUtil.ERROR_TYPE_THOST == ErrorCodeUtil.getTypeByErrorCode(code + "")) {
			//toast
			ToastUtil.showMessage(_activity, msg);
		} else if (ErrorCodeUtil.ERROR_TYPE_MSG == ErrorCodeUtil.getTypeByErrorCode(code + "")) {
			ToastUtil.showMessage(_activity, msg);
		} else if (ErrorCodeUtil.ERROR_TYPE_ALERT == ErrorCodeUtil.getTypeByErrorCode(code + "")) {
			_activity.runOnUiThread(new Runnable() {
				public void run() {
					LoginUtil.showErrorUI(_activity, msg, ErrorCodeUtil.getBtnTextByErrorCode(code + "", ResourceFinder.getString(_activity, "dlg_error_ok")));
				}
			});
		}
	}

	// error dialog
	private static void showErrorUI(final Activity _activity, String _text, String _okText) {
		CommonDialog.OnClickListener listener = new CommonDialog.OnClickListener() {
			public void onClick(final Dialog dialog, View view) {

			}
		};
		CommonDialog.showDlg(_activity, _text, listener, _okText, null, null, listener);
	}

}
