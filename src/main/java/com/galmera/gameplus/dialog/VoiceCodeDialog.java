/*
 * Tells the user about voice verification codes and, when Config.VOICE_BUTTON is set, lets them
 * request one for the stored phone and SMS type. The texts come from Config: the first tip always
 * shows, and the second only when it is non-empty. After a successful request the button is
 * disabled and counts down Config.VOICE_WAIT_TIME seconds before it can be used again, while a
 * failed request re-enables it at once and shows the message. With VOICE_BUTTON off, the button
 * shows a confirm label and just closes the dialog.
 */
package com.galmera.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.sdk.gameplus.utils.ToastUtil;

/**
 * 收取语音验证码提示框
 */

public class VoiceCodeDialog extends BaseDialog{

    private String phone;
    private String smsType;
    private TextView desTv;
    private TextView remindTv;
    private TextView getVoiceCodeTv;
    private Context context;
    public VoiceCodeDialog(Context context, int theme, LoginDialog loginDialog,String phone,String smsType) {
        super(context, theme);
        this.context = context;
        this.phone = phone;
        this.smsType = smsType;
    }
    /**
     * Replaces the number used by later button clicks, so the next request goes to the new phone.
     */
    public void setPhoneNumber(String phone){
        this.phone = phone;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The back key does not close it; only the close icon or the confirm button in the
        // non-voice mode dismisses it.
        setCancelable(false);
        setContentView(ResourceFinder.getLayoutId(context,"gl_dialog_voice_code"));
        desTv = (TextView) findViewById(ResourceFinder.getId(context,"tv_dialog_voice_code_des"));
        remindTv = (TextView) findViewById(ResourceFinder.getId(context,"tv_dialog_voice_code_remind"));
        getVoiceCodeTv = (TextView) findViewById(ResourceFinder.getId(context,"tv_dialog_get_voice_code"));
        findViewById(ResourceFinder.getId(context,"iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                dismiss();
            }
        });
        desTv.setText(Config.VOICE_TIP_ONE);
        Log.d("VoiceCodeDialog","voice tip two = "+Config.VOICE_TIP_TWO+",boolean = "+
                TextUtils.isEmpty(Config.VOICE_TIP_TWO));
        // An empty second tip hides its line entirely instead of showing the prefix on its own.
        if (!TextUtils.isEmpty(Config.VOICE_TIP_TWO)){
            remindTv.setVisibility(View.VISIBLE);
            remindTv.setText("温馨提示:"+Config.VOICE_TIP_TWO);
        }else {
            remindTv.setVisibility(View.GONE);
        }
        if (Config.VOICE_BUTTON){
            getVoiceCodeTv.setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    // Sends phone and smsType with the flag set to true; the result arrives in the
                    // ErrorCallback below, where code 0 means success.
                    LoginController.getInstance().doClickSendSms(VoiceCodeDialog.this,context,phone,smsType,
                            true,new ErrorCallback() {
                                @Override
                                public void callback(int code, String msg) {
                                    if (code == 0){
                                        getVoiceCodeTv.setEnabled(false);
                                        // Runs for VOICE_WAIT_TIME seconds in ms with one tick per
                                        // second; for 60 the label counts down through whole
                                        // seconds by integer division, for example 59999 ms shows
                                        // "59 '", and onFinish restores the button.
                                        new CountDownTimer(Config.VOICE_WAIT_TIME*1000,1000) {
                                            @Override
                                            public void onTick(long millisUntilFinished) {
                                                getVoiceCodeTv.setText(millisUntilFinished/1000 +" '");
                                            }

                                            @Override
                                            public void onFinish() {
                                                getVoiceCodeTv.setEnabled(true);
                                                getVoiceCodeTv.setText("获取语音验证码");
                                            }
                                        }.start();
                                    }else {
                                        // On failure the button is restored immediately so the
                                        // user can try again.
                                        getVoiceCodeTv.setEnabled(true);
                                        getVoiceCodeTv.setText("获取语音验证码");
                                        ToastUtil.showMessage(context,msg);
                                    }
                                }
                            });
                }
            });
        }else {
            getVoiceCodeTv.setText("确定");
            getVoiceCodeTv.setOnClickListener(new NoFastClickListener() {
                @Override
                public void onNoFastClick(View v) {
                    dismiss();
                }
            });
        }

    }

    @Override
    public String getPageName() {
        return "语音验证码";
    }
}
