/*
 * Shows the reset-password step that asks for the verification code sent to the phone. The code
 * and number split out in the constructor are joined again as code-number for every controller
 * call: sending an SMS code, the voice-code dialog, and Next, which submits the entered code
 * through doSmsLogin with the reset-password type. A successful send starts a countdown that keeps
 * the send button disabled, shows the remaining seconds, then re-enables it. A failed send shows
 * the error and restores the button. Back, close and the Android back key go through
 * LoginController.
 */
package com.galmera.gameplus.login.ui;

import android.app.Dialog;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.dialog.VoiceCodeDialog;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.MySpannableString;
import com.galmera.gameplus.utils.PhoneStrUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.gameplus.login.model.LoginContants;
import com.galmera.sdk.gameplus.utils.ToastUtil;

public class ResetPasswordSmsCodeView extends LoginView {

    private TextView resetPsdSmsCodeDes;
    private EditText inputSmsCodeEt;

    private TextView getSmsCodeTv;
    private TextView getVoiceCodeTv;
    private TextView nextTv;

    /**
     * Built once per show() call with the phone string as it is then; every voice-code tap reopens
     * this same dialog.
     */
    private Dialog dlg;

    private String countryCode;
    private String phoneNumber;

    public ResetPasswordSmsCodeView(String phoneStr) {
        this.countryCode = PhoneStrUtil.getPhoneCountryCode(phoneStr);
        this.phoneNumber = PhoneStrUtil.getPhoneNum(phoneStr);
    }
    private final String TAG = "ResetPasswordSmsCodeView";
    @Override
    public void onClickAndroidBack() {
        LoginController.getInstance().doBack();
    }

    @Override
    public void show() {
        loginDialog.showView(ResourceFinder.getLayoutId(ctx, "gl_view_reset_password_sms_code"));

        resetPsdSmsCodeDes = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_sms_code_des"));
        inputSmsCodeEt = (EditText) loginDialog.findViewById(ResourceFinder.getId(ctx, "et_reset_psd_sms_code"));
        getSmsCodeTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_get_sms_code"));
        getSmsCodeTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // The callback decides what the page shows: errCode 0 means the send succeeded,
                // and any other value is treated as failure with errMsg shown as a toast.
                LoginController.getInstance().doClickSendSms(ResetPasswordSmsCodeView.this, ctx, countryCode + "-" + phoneNumber, LoginContants.TYPE_SEND_SMS_RESETPASSWORD, false, new ErrorCallback() {
                    @Override
                    public void callback(int errCode, String errMsg) {
                        if(errCode == 0) {
                            startCountDownTimer();
                            // Only the part of phoneNumber before the first '#' is displayed; for
                            // example, 5551234#x shows 5551234, and a number without '#' shows
                            // whole. The full phoneNumber is then passed to setFontStyle.
                            MySpannableString desSpan = new MySpannableString("已发送短信至\n" + phoneNumber.split("#")[0]);
                            desSpan.setFontStyle(ctx, ResourceFinder.getStyleId(ctx, "gl_bt_assistant_light"), phoneNumber);
                            resetPsdSmsCodeDes.setText(desSpan);
                        } else {
                            ToastUtil.showMessage(ctx, errMsg);
                            // The button is re-enabled and given its default label in case it was
                            // left disabled, and any earlier sent message is cleared.
                            getSmsCodeTv.setEnabled(true);
                            getSmsCodeTv.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
                            resetPsdSmsCodeDes.setText("");
                        }
                    }
                });
            }
        });
        getVoiceCodeTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_get_voice_code"));
        // The voice dialog receives loginDialog and the same code-number string and type as the
        // SMS request.
        dlg = new VoiceCodeDialog(ctx, ResourceFinder.getStyleId(ctx, "gl_app_theme_light"), loginDialog, countryCode + "-" + phoneNumber, LoginContants.TYPE_SEND_SMS_RESETPASSWORD);
        getVoiceCodeTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                dlg.show();
            }
        });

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

        nextTv = (TextView) loginDialog.findViewById(ResourceFinder.getId(ctx, "tv_reset_psd_sms_code_next"));
        BtnBgHelper.setBtnBg(inputSmsCodeEt, nextTv);
        UIKit.initHint(loginDialog, inputSmsCodeEt, ResourceFinder.getAttrId(ctx, "gl_input_cue"));
        nextTv.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View view) {
                // The trimmed code is submitted with the reset-password type; this view makes no
                // empty or length check before calling the controller.
                LoginController.getInstance().doSmsLogin(ResetPasswordSmsCodeView.this, ctx, countryCode + "-" + phoneNumber, inputSmsCodeEt.getText().toString().trim(), LoginContants.TYPE_SEND_SMS_RESETPASSWORD);
            }
        });
    }

    /**
     * 开始倒计时发送短信验证码
     */
    private void startCountDownTimer() {
        // The button is disabled before the timer starts, so a second send cannot be requested
        // during the wait.
        getSmsCodeTv.setEnabled(false);
        // Runs for Config.SMS_WAIT_TIME seconds and ticks once per second; the product is computed
        // in int before it becomes the long duration. For example, a wait of 60 gives 60000 ms.
        CountDownTimer timer = new CountDownTimer(1000 * Config.SMS_WAIT_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the fraction, so 4999 ms remaining shows as 4.
                getSmsCodeTv.setText(millisUntilFinished / 1000 + " \'");
            }

            @Override
            public void onFinish() {
                // Restores the same label that the failure branch sets.
                getSmsCodeTv.setEnabled(true);
                getSmsCodeTv.setText(ResourceFinder.getString(ctx, "gl_get_ver_code"));
            }
        };
        // No reference to the timer is kept, so once started the countdown runs to its end.
        timer.start();
    }

    @Override
    public String getPageName() {
        // A fixed name, unlike ResetPasswordInputView, which takes its name from the caller.
        return "重置密码输入验证码流程";
    }
}
