/*
 * Shows the phone-and-password login page and forwards the user's actions to LoginController. init
 * builds the agreement and reminder dialogs once. show inflates the layout, prefills the phone and
 * country code from inputPhoneStr, and wires every control, so init must run before show. Phone
 * values are passed on as the country code, a hyphen and the number. The login button will not
 * submit until the agreement box is checked and shows the reminder dialog instead.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.sdk.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.sdk.gameplus.utils.StringUtils;

/**
 * 密码登录界面
 */
public class PwdLoginView extends LoginView {

	private EditText edPhone;
	private EditText edPassword;
	private TextView tvCountryCode;

	private AgreementDialog agreementDialog;// 服务和隐私协议

	/**
	 * Reminder dialog shown when login is tapped without the agreement checked. Its confirm button
	 * checks the box.
	 */
	private CommonDialog noCheckDialog;

	private CheckBox agreementCb;// 勾选服务和隐私协议
	/**
	 * Combined country code and number used to prefill the inputs; PhoneStrUtil splits it in show.
	 */
	private String inputPhoneStr;

	public PwdLoginView(String inputPhoneStr) {
		this.inputPhoneStr = inputPhoneStr;
	}

	@Override
	public void onClickAndroidBack() {
		// Unlike the back icon, the back key goes back without saving the typed phone to the
		// controller.
		LoginController.getInstance().doBack();
	}

	@Override
	public void init(Activity ctx, LoginDialog loginDialog) {
		super.init(ctx, loginDialog);
		agreementDialog = new AgreementDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));

		// The whole gl_agreement text is made clickable so that it opens the agreement dialog, and
		// it is styled in gl_important_color. It then serves as the reminder's second line.
		MySpannableString agreementSpan = new MySpannableString(ResourceFinder.getString(ctx, "gl_agreement"));
		agreementSpan.setTextClick(ResourceFinder.getString(ctx, "gl_agreement"), new MySpannableString.OnClickListener() {
			@Override
			public void onClick(View widget) {
				agreementDialog.show();
			}
		});
		agreementSpan.setTextStyle(ColorHelper.getColor(ctx, ResourceFinder.getColorId(ctx, "gl_important_color")), new String[] { ResourceFinder.getString(ctx, "gl_agreement") });

		noCheckDialog = new CommonDialog.Builder(ctx).setDescribe1(ResourceFinder.getString(ctx, "gl_read_agreement")).setDescribe2(agreementSpan).setConfirmStr(ResourceFinder.getString(ctx, "gl_check"))
				.setConfirmOnClickListener(new CommonDialog.OnClickListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						// agreementCb is assigned in show, so show must already have run. This
						// dialog is opened only from the login button wired there.
						agreementCb.setChecked(true);// 把复选框勾选上
					}
				}).setCancelStr(ResourceFinder.getString(ctx, "gl_refuse")).setCancelOnClickListener(new CommonDialog.OnClickListener() {
					@Override
					public void onClick(Dialog dialog, View v) {
						dialog.cancel();
					}
				}).isCustomAlertDialog(true).create();
	}

	@Override
	public void show() {
		super.show();
		loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_login_password"));

		edPhone = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_phone"));

		edPassword = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_input_passowrd"));

		UIKit.initHint(loginDialog, edPhone, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
		UIKit.initHint(loginDialog, edPassword, ResourceFinder.getAttrId(ctx, "gl_input_cue"));

		edPhone.setText(PhoneStrUtil.getPhoneNum(inputPhoneStr));

		tvCountryCode = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_country_code"));
		tvCountryCode.setText(PhoneStrUtil.getPhoneCountryCode(inputPhoneStr));

		agreementCb = (CheckBox) loginDialog.findViewById(ResourceFinder.getId(ctx, "cb_login_agreement"));

		ImageView btnBack = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
		btnBack.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View view) {
				// Saves the current input in code-number form before going back; for example, +1
				// and 5550100 become +1-5550100.
				LoginController.getInstance().setInputPhoneStr(tvCountryCode.getText().toString().trim() + "-" + edPhone.getText().toString().trim());
				LoginController.getInstance().doBack();
			}
		});

		ImageView btnClose = (ImageView) loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"));
		btnClose.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View view) {
				LoginController.getInstance().doClose();
			}
		});

		View viewCountryCode = loginDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code"));
		viewCountryCode.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				CountryCodeDialog countryCodeDialog = new CountryCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), new GetDataCallback() {
					@Override
					public void callback(int errorCode, String msg, String data) {
						// Keeps the current code when the dialog returns no data. errorCode is not
						// checked.
						if (tvCountryCode != null && !StringUtils.isNull(data)) {
							tvCountryCode.setText(data);
						}
					}
				});
				countryCodeDialog.show();
			}
		});

		TextView tvForgetPassword = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_forget_password"));
		tvForgetPassword.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View view) {
				// Here the phone string comes from PhoneStrUtil.getPhoneStr instead of being
				// joined with a hyphen.
				LoginController.getInstance().doClickForgetPassword(PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), edPhone.getText()));
			}
		});

		TextView tvSmsLogin = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_switch_sms_login"));
		tvSmsLogin.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View view) {
				// Passes the typed phone on in code-number form.
				LoginController.getInstance().doClickSmsLogin(tvCountryCode.getText().toString().trim() + "-" + edPhone.getText().toString().trim());
			}
		});

		TextView tvPwdLogin = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_password_login"));
		tvPwdLogin.setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View view) {
				// Blocks login until the agreement is accepted. The reminder's confirm only checks
				// the box and does not start the login, so the user must tap login again.
				if (!agreementCb.isChecked()){
					noCheckDialog.show();
					return;
				}
				String phoneStr = edPhone.getText().toString().trim();
				// The password is trimmed like the phone, so leading or trailing spaces are not
				// sent.
				String passwordStr = edPassword.getText().toString().trim();
				LoginController.getInstance().doPwdLogin(this, ctx, tvCountryCode.getText() + "-" + phoneStr, passwordStr, new ErrorCallback() {
					@Override
					public void callback(int errorCode, String msg) {
					}
				});
			}
		});

		// 服务隐私协议
		loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_agreement")).setOnClickListener(new NoFastClickListener() {
			@Override
			public void onNoFastClick(View v) {
				// This is the same dialog instance that the reminder's clickable link opens,
				// created once in init.
				agreementDialog.show();
			}
		});

		BtnBgHelper.setBtnBg(edPhone, edPassword, tvPwdLogin);
	}

	@Override
	public String getPageName() {
		return "静态密码登录流程";
	}
}
