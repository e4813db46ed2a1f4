/*
 * Shows the guest upgrade page, with a description that contains the phone number and a name
 * field. The description is built from a string resource with the phone styled in
 * gl_important_color. The name field is prefilled with accDesc, and confirm passes the phone and
 * the trimmed name to LoginController.doClickConfirmAccDesc. The back and close icons call doBack
 * and doClose.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * 游客升级界面
 */
public class GuestUpgradeView extends LoginView {

	private String guestId;// 游客id
	private String accDesc;

	private EditText nameEt;// 命名昵称
	private TextView confirmBtn;
	private TextView describeTv;
	private String phone;

	public GuestUpgradeView(String phone, String accDesc) {
		this.phone = phone;
		this.accDesc = accDesc;
	}

	/**
	 * Empty, so the Android back key does nothing on this page, while the back icon still calls
	 * doBack.
	 */
	@Override
	public void onClickAndroidBack() {
	}

	@Override
	public void show() {
		super.show();

		loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_guest_upgrade"));

		loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				LoginController.getInstance().doBack();
			}
		});

		loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				LoginController.getInstance().doClose();
			}
		});

		// The gl_set_nick_name resource is formatted with phone. The phone is then passed to
		// setTextStyle with gl_important_color, so that part of the text is styled.
		MySpannableString describe = new MySpannableString(String.format(ResourceFinder.getString(ctx, "gl_set_nick_name"), phone));
		describe.setTextStyle(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_important_color")), new String[] { phone });
		describeTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_guest_upgrade_describe"));
		describeTv.setText(describe);

		nameEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_guest_upgrade_name"));
		// Prefilled with accDesc, so confirming without edits sends accDesc, trimmed.
		nameEt.setText(accDesc);
		UIKit.initHint(loginDialog, nameEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));

		confirmBtn = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_guest_upgrade_confirm"));
		confirmBtn.setOnClickListener(new NoFastClickListener() {

			@Override
			public void onNoFastClick(View v) {
				// Uses the phone from the constructor, not any value typed on this page.
				LoginController.getInstance().doClickConfirmAccDesc(GuestUpgradeView.this, ctx, GuestUpgradeView.this.phone, nameEt.getText().toString().trim());
			}
		});

		BtnBgHelper.setBtnBg(nameEt, confirmBtn);
	}

	@Override
	public String getPageName() {
		return "游客升级-命名";
	}
}
