/*
 * Shows the step where the user types a new password for a phone account. The constructor splits
 * the combined phone string into a country code and a number, which are only displayed. The page
 * name comes from the caller, so the same view can report different names in different flows. The
 * enter button passes the trimmed password to LoginController along with this view and the
 * context. Back, close and the Android back key all go through the controller.
 */
package com.galmera.gameplus.login.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;

public class ResetPasswordInputView extends LoginView {

    private String countryStr;
    private String phoneNumberStr;
    /**
     * Starts as the class's simple name, but the only constructor overwrites it with the caller's
     * value.
     */
    private String pageName = getClass().getSimpleName();
    public ResetPasswordInputView(String phoneStr, String pageName) {
        this.pageName = pageName;
        // The string is split once, at construction. show() only displays these two values and
        // never reads the phone string again.
        this.countryStr = PhoneStrUtil.getPhoneCountryCode(phoneStr);
        this.phoneNumberStr = PhoneStrUtil.getPhoneNum(phoneStr);
    }

    private TextView countryCodeTv;
    private TextView phoneNumberTv;
    private EditText inputPsdEt;
    private TextView enterGameTv;

    @Override
    public String getPageName() {
        return pageName;
    }

    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {

        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_reset_password_input"));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doBack();
            }
        });

        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                LoginController.getInstance().doClose();
            }
        });

        countryCodeTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_country_code"));
        phoneNumberTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_phone"));
        countryCodeTv.setText(countryStr);
        phoneNumberTv.setText(phoneNumberStr);

        inputPsdEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_reset_psd_input_psd"));
        enterGameTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_enter_game"));
        // The password field and the enter button are paired through BtnBgHelper each time show()
        // runs, before the click listener is attached.
        BtnBgHelper.setBtnBg(inputPsdEt, enterGameTv);
        UIKit.initHint(loginDialog, inputPsdEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        enterGameTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // Leading and trailing spaces are dropped before sending, so input made only of
                // spaces arrives as an empty string.
                String newPsd = inputPsdEt.getText().toString().trim();
                LoginController.getInstance().doSetPassword(ResetPasswordInputView.this, ctx, newPsd);
            }
        });


    }
}
