/*
 * Shows the real-name verification page, collects a name and an ID number, and passes them
 * trimmed, together with the forpay flag, to LoginController.doFillRealInfo. Three constructor
 * flags shape the page: force hides the cancel link so the step cannot be skipped, hasBack allows
 * going back, and forpay blocks going back even when hasBack is set. An info icon opens a dialog
 * about how the ID data is used.
 */
package com.galmera.gameplus.login.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * 实名认证界面
 */
public class FillRealInfoView extends LoginView {
	private boolean force;// 是否强制实名认证
	private boolean hasBack = false;
	/**
	 * When true, both the back icon and the back key are disabled, whatever hasBack says.
	 */
	private boolean forpay = false;
	private EditText realNameEt;// 真实姓名
	private EditText idEt;// 身份证号

	public FillRealInfoView(boolean force, boolean hasBack, boolean forpay) {
		this.force = force;
		this.hasBack = hasBack;
		this.forpay = forpay;
	}

	@Override
	public void onClickAndroidBack() {
		// As the back button, the Android back key goes back only when it is not for pay.
		if (!forpay && hasBack)
			LoginController.getInstance().doBack();
	}

	@Override
	public void show() {
		loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_fill_real_name"));

		View ivBack = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
		ivBack.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				LoginController.getInstance().doBack();
			}
		});
		// Uses the same condition as onClickAndroidBack; for example, hasBack true with forpay
		// true still hides the icon.
		ivBack.setVisibility(!forpay && hasBack ? View.VISIBLE : View.INVISIBLE);

		View ivClose = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"));
		ivClose.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				LoginController.getInstance().doClose();
			}
		});

		TextView cancelTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_cancel_real_name"));
		// GONE removes the cancel link from the layout when verification is forced. When it is
		// shown, tapping it calls doClickCancelFillRealInfo.
		cancelTv.setVisibility(force ? View.GONE : View.VISIBLE);
		cancelTv.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				LoginController.getInstance().doClickCancelFillRealInfo();
			}
		});

		realNameEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_fill_real_name"));
		idEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_fill_id"));
		UIKit.initHint(loginDialog, realNameEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
		UIKit.initHint(loginDialog, idEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));

		TextView confirmRealNameTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_confirm_real_name"));
		BtnBgHelper.setBtnBg(idEt, realNameEt, confirmRealNameTv);

		loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_fill_name_toast")).setOnClickListener(new NoFastClickListener() {

			@Override
			public void onNoFastClick(View v) {
				// A new dialog is built on each tap. Its confirm button only cancels the dialog
				// and leaves the page unchanged.
				CommonDialog commonDialog = new CommonDialog.Builder(ctx).setDescribe1("您的身份证信息仅用于实名补填，我们不会将此信息用于其他任何场景。").setDescribe2("*海外用户请联系客服。").setConfirmStr("我知道了")
						.setConfirmOnClickListener(new CommonDialog.OnClickListener() {
							@Override
							public void onClick(Dialog dialog, View v) {
								dialog.cancel();
							}
						}).create();

				commonDialog.show();
			}
		});

		confirmRealNameTv.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				// The name and ID are trimmed but not otherwise checked here, and forpay is passed
				// through unchanged.
				LoginController.getInstance().doFillRealInfo(FillRealInfoView.this, ctx, realNameEt.getText().toString().trim(), idEt.getText().toString().trim(), forpay, new ErrorCallback() {
					@Override
					public void callback(int code, String msg) {
					}
				});
			}
		});
	}

	@Override
	public String getPageName() {
		return "实名认证页面";
	}
}
