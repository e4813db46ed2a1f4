/*
 * Shows the first reset-password step, where the user confirms or edits the phone number before
 * moving on. The constructor splits the incoming phone string into countryCodeStr and phoneStr.
 * The country-code dialog can replace countryCodeStr, while the number is read fresh from the text
 * field when Next is pressed. Next hands the rebuilt phone string to LoginController. Back also
 * stores the code and the number, joined by a hyphen, on the controller after calling doBack.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.sdk.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.sdk.gameplus.utils.StringUtils;

public class ResetPasswordPhoneView extends LoginView {

    private TextView countryCodeTv;
    private EditText phoneEt;
    private TextView nextTv;

    private String countryCodeStr;
    private String phoneStr;

    public ResetPasswordPhoneView(String phoneStr) {
        this.countryCodeStr = PhoneStrUtil.getPhoneCountryCode(phoneStr);
        this.phoneStr = PhoneStrUtil.getPhoneNum(phoneStr);
    }

    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_reset_password_phone"));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doBack();
                // Uses phoneStr from construction, not the text now in the field, so typed edits
                // are not stored; the country code does include any dialog choice. For example,
                // code 86 with number 5551234 stores 86-5551234.
                LoginController.getInstance().setInputPhoneStr(countryCodeStr + "-" + phoneStr);
            }
        });

        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doClose();
            }
        });

        loginDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // A new dialog is built on every tap. Its callback ignores the code and msg
                // arguments and uses only the country code.
                CountryCodeDialog countryCodeDialog = new CountryCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int code, String msg, String countryCode) {
                        // A code that StringUtils.isNull rejects leaves the previous code in both
                        // the label and countryCodeStr.
                        if(countryCodeTv != null && !StringUtils.isNull(countryCode)) {
                            countryCodeTv.setText(countryCode);
                            countryCodeStr = countryCode;
                        } // 弹出区号判空
                    }
                });
                countryCodeDialog.show();
            }
        });

        countryCodeTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_country_code"));
        phoneEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_reset_psd_input_phone"));
        nextTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_next"));

        BtnBgHelper.setBtnBg(phoneEt, nextTv);

        UIKit.initHint(loginDialog, phoneEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        // Both views are prefilled from the constructor's split, so the page opens with the number
        // it was created with.
        countryCodeTv.setText(countryCodeStr);
        phoneEt.setText(phoneStr);
        nextTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // The phone string is rebuilt from the latest country code and the field's current
                // text, so the controller receives what the user typed on this page.
                LoginController.getInstance().doClickResetPasswordNext(PhoneStrUtil.getPhoneStr(countryCodeStr, phoneEt.getText()));
            }
        });
    }
}
