/*
 * Shows the activation-code page in the login dialog and submits the trimmed code to
 * LoginController.doActivate. The hasBack flag given at construction decides both whether the back
 * icon is visible and whether the Android back key goes back. The close icon always calls doClose.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * 激活码界面
 */
public class ActivateView extends LoginView {

	private boolean hasBack = false;

	private EditText activateEt;// 激活码

	public ActivateView(boolean hasBack) {
		this.hasBack = hasBack;
	}

	@Override
	public void onClickAndroidBack() {
		// Without hasBack the back key does nothing and the page stays in place.
		if (hasBack)
			LoginController.getInstance().doBack();
	}

	@Override
	public void show() {
		loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_activate"));

		View ivBack = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
		ivBack.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				LoginController.getInstance().doBack();
			}
		});
		// INVISIBLE rather than GONE keeps the icon's space in the layout. The click listener
		// above is still set, but a hidden view receives no taps.
		ivBack.setVisibility(hasBack ? View.VISIBLE : View.INVISIBLE);

		loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				LoginController.getInstance().doClose();
			}
		});

		activateEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_activate"));

		TextView enterGameTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_activate_enter_game"));

		BtnBgHelper.setBtnBg(activateEt, enterGameTv);
		UIKit.initHint(loginDialog, activateEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));

		enterGameTv.setOnClickListener(new NoFastClickListener() {

			@Override
			public void onNoFastClick(View v) {
				// Surrounding spaces are trimmed before sending, so a code typed with a trailing
				// space is sent without it.
				LoginController.getInstance().doActivate(ActivateView.this, ctx, activateEt.getText().toString().trim(), new ErrorCallback() {
					@Override
					public void callback(int code, String msg) {

					}
				});
			}
		});
	}

	@Override
	public String getPageName() {
		return "激活码";
	}
}
