/*
 * Drives the phone-number and SMS-code login page inside the shared login dialog. init builds the
 * agreement dialog and the reminder shown when login is tried without accepting the agreement.
 * show then inflates the page layout, looks up its views and wires each button to LoginController,
 * so init must run before show. The country-code label and the number field are joined as
 * "code-number" for sending codes, logging in, switching to password login and going back. A
 * countdown timer locks the get-code button once the server accepts a send request and unlocks it
 * when the wait ends.
 */
package com.galmera.gameplus.login.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.sdk.gameplus.callback.GetDataCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.AgreementDialog;
import com.galmera.gameplus.dialog.CommonDialog;
import com.galmera.gameplus.dialog.CountryCodeDialog;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ColorHelper;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.sdk.gameplus.utils.StringUtils;
import com.galmera.sdk.gameplus.utils.ToastUtil;

public class SmsLoginView extends LoginView {
    /**
     * When false, the Android back key is ignored and the back icon is hidden, so the user cannot
     * leave the page that way.
     */
    private boolean enableBack;
    /**
     * Prefilled phone string; PhoneStrUtil splits it into the country-code label and the number
     * field when the page is shown.
     */
    private String phoneStr;

    private CheckBox agreementCb;
    private AgreementDialog agreementDialog;
    private CommonDialog noCheckDialog;

    private CountDownTimer countDownTimer;

    private EditText phone;
    private EditText code;
    private TextView enterGame;
    private TextView getSmsCode;
    private TextView tvCountryCode;

    /**
     * Voice-code dialog, rebuilt on each show; its number is refreshed from the inputs right
     * before it opens.
     */
    private VoiceCodeDialog dlg;

    private static final String TAG = "SmsLoginView";

    public SmsLoginView(boolean enableBack, String phoneStr) {
        this.enableBack = enableBack;
        this.phoneStr = phoneStr;
    }

    @Override
    public void onClickAndroidBack() {
        if (enableBack) {
            LoginController.getInstance().doBack();
        }
    }

    @Override
    public void init(Activity ctx, LoginDialog loginDialog) {
        super.init(ctx, loginDialog);
        agreementDialog = new AgreementDialog(ctx,
                ResourceFinder.getStyleId(ctx, "gl_app_theme_light"));

        final MySpannableString agreementSpan = new MySpannableString(
                ResourceFinder.getString(ctx, "gl_agreement"));
        agreementSpan.setTextClick(ResourceFinder.getString(ctx,
                "gl_agreement"), new MySpannableString.OnClickListener() {
            @Override
            public void onClick(View widget) {
                agreementDialog.show();
            }
        });
        agreementSpan.setTextStyle(ColorHelper.getColor(ctx,
                ResourceFinder.getColorId(ctx, "gl_important_color")),
                new String[]{ResourceFinder.getString(ctx, "gl_agreement")});
        // Reminder shown when entering the game with the agreement unchecked. Confirming ticks the
        // checkbox, which exists only after show has looked it up; refusing just cancels the
        // dialog.
        noCheckDialog = new CommonDialog.Builder(ctx)
                .setDescribe1(
                        ResourceFinder.getString(ctx, "gl_read_agreement"))
                .setDescribe2(agreementSpan)
                .setConfirmStr(
                        ResourceFinder.getString(ctx, "gl_check"))
.setConfirmOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        agreementCb.setChecked(true);
                    }
                })
                .setCancelStr(
                        ResourceFinder.getString(ctx, "gl_refuse"))
.setCancelOnClickListener(new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View v) {
                        dialog.cancel();
                    }
                }).isCustomAlertDialog(true).create();
    }

    @Override
    public void show() {
        super.show();
        loginDialog.showView(ResourceFinder.getLayoutId(ctx,
                "gl_view_sms_login"));
        // Created anew on each show and runs Config.SMS_WAIT_TIME seconds in one-second ticks.
        // Each tick writes the whole seconds left, using integer division, so 4500 ms remaining
        // shows as "4 '". onFinish restores the label and enables the button.
        countDownTimer = new CountDownTimer(Config.SMS_WAIT_TIME * 1000,
                1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                getSmsCode.setText(millisUntilFinished / 1000L
                        + " '");
            }

            @Override
            public void onFinish() {
                getSmsCode.setEnabled(true);
                getSmsCode.setText(ResourceFinder.getString(ctx,
                        "gl_get_ver_code"));
            }
        };

        agreementCb = (CheckBox) loginDialog.findViewById(ResourceFinder
                .getId(ctx, "cb_login_agreement"));
        phone = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx,
                "et_input_phone"));
        code = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx,
                "et_sms_code"));
        UIKit.initHint(loginDialog, phone,
                ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        UIKit.initHint(loginDialog, code,
                ResourceFinder.getAttrId(ctx, "gl_input_cue"));

        enterGame = (TextView) loginDialog.findViewById(ResourceFinder.getId(
                ctx, "tv_enter_game"));
        getSmsCode = (TextView) loginDialog.findViewById(ResourceFinder.getId(
                ctx, "tv_get_sms_code"));
        // Sending a code needs a non-empty number that PhoneStrUtil accepts for the selected
        // country code; the trimmed input is split on "#" before that check. tvCountryCode is
        // assigned further down in show, before any tap can reach this listener.
        getSmsCode.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                final String phoneEtStr = phone.getText().toString()
                        .trim();
                if (phoneEtStr.length() == 0) {
                    ToastUtil.showMessage(ctx, ResourceFinder.getString(ctx, "gl_input_phone"));
                } else if (PhoneStrUtil.isPhoneFormatRight(ctx, tvCountryCode.getText().toString(), phone.getText().toString().trim().split("#"))) {
                    // Records the current "code-number" text with the controller before requesting
                    // the code.
                    LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                    LoginController.getInstance().doClickSendSms(SmsLoginView.this,
                            ctx,
                            PhoneStrUtil.getPhoneStr(tvCountryCode.getText(), phoneEtStr), LoginContants.TYPE_SEND_SMS_LOGIN,
                            false, new ErrorCallback() {
                                @Override
                                public void callback(int code, String message) {
                                    // Code 0 means the send was accepted, so the button is
                                    // disabled and the countdown starts. Any other code shows the
                                    // server message and restores the button so the user can
                                    // retry.
                                    if (code == 0) {
                                        startCountDownTimer();
                                    } else {
                                        ToastUtil.showMessage(ctx, message);
                                        getSmsCode.setEnabled(true);
                                        getSmsCode.setText(ResourceFinder.getString(ctx,
                                                "gl_get_ver_code"));
                                    }
                                }
                            });
                }
            }
        });

        tvCountryCode = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_country_code"));
        tvCountryCode.setText(PhoneStrUtil.getPhoneCountryCode(phoneStr));
        loginDialog.findViewById(ResourceFinder.getId(ctx, "view_country_code")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                CountryCodeDialog countryCodeDialog = new CountryCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), new GetDataCallback() {
                    @Override
                    public void callback(int code, String msg, String data) {
                        // A null or empty selection from the picker leaves the current country
                        // code unchanged.
                        if (tvCountryCode != null && !StringUtils.isNull(data)) {
                            tvCountryCode.setText(data);
                        }
                    }
                });
                countryCodeDialog.show();
            }
        });

        enterGame.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Login is blocked until the agreement box is ticked; the reminder dialog offers
                // to tick it.
                if (!agreementCb.isChecked()) {
                    noCheckDialog.show();
                } else {
                    // The account is the raw label text, "-" and the trimmed number: with label
                    // "+1" and number " 5550100 " this sends "+1-5550100", along with the trimmed
                    // SMS code.
                    LoginController.getInstance().doSmsLogin(null, ctx,
                            tvCountryCode.getText() + "-" + phone.getText().toString().trim(),
                            code.getText().toString().trim(), LoginContants.TYPE_SMSLOGIN_LOGIN);
                }
            }
        });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_psd_login"))
                .setOnClickListener(new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        // Unlike the login call, the label is trimmed here too; the same composite
                        // is handed to the password page.
                        LoginController.getInstance().doClickPwdLogin(tvCountryCode.getText().toString().trim() + "-" + phone.getText().toString().trim());
                    }
                });
        loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_close"))
                .setOnClickListener(new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        LoginController.getInstance().doClose();
                    }
                });

        View ivBack = loginDialog.findViewById(ResourceFinder.getId(ctx, "iv_back"));
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so the header does not
        // shift when back is disabled.
        ivBack.setVisibility(enableBack ? View.VISIBLE : View.INVISIBLE);
        ivBack.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Saves the typed number in the controller before going back.
                LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                LoginController.getInstance().doBack();
            }
        });

        // At this point the number field has not been filled yet, because that happens at the end
        // of show. The dialog's number is therefore refreshed through setPhoneNumber before each
        // opening.
        dlg = new VoiceCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), loginDialog, getPhoneStr(), LoginContants.TYPE_SEND_SMS_LOGIN);
        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_get_voice_code")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same emptiness and format checks as the SMS button; only when both pass
                // is the dialog updated with the current number and opened.
                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    ToastUtil.showMessage(ctx, "请输入手机号码");
                } else if (PhoneStrUtil.isPhoneFormatRight(ctx, tvCountryCode.getText().toString(), phone.getText().toString().trim().split("#"))) {
                    dlg.setPhoneNumber(getPhoneStr());
                    LoginController.getInstance().setInputPhoneStr(getPhoneStr());
                    dlg.show();
                }
            }
        });

        loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_agreement"))
                .setOnClickListener(new NoFastClickListener() {
                    @Override
                    public void onNoFastClick(View v) {
                        agreementDialog.show();
                    }
                });

        BtnBgHelper.setBtnBg(phone, code, enterGame);

        // Prefills only the number part of phoneStr; the country-code part was already put on the
        // label above.
        phone.setText(PhoneStrUtil.getPhoneNum(phoneStr));
    }

    /**
     * Disables the button before starting the timer; after a successful send, only onFinish
     * re-enables it.
     */
    private void startCountDownTimer() {
        getSmsCode.setEnabled(false);
        countDownTimer.start();
    }

    private String getPhoneStr() {
        // Joins the label, "-" and the raw number, then trims the whole string, so only outer
        // whitespace is removed: "+1" and "555 0100 " give "+1-555 0100".
        return (tvCountryCode.getText() + "-" + phone.getText()).toString().trim();
    }

    @Override
    public String getPageName() {
        return "短信登录流程";
    }
}
