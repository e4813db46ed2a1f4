/*
 * Shows a graphic verification code image, sends the code the user types for checking, and reports
 * the outcome to an ErrorCallback. The constructor stores the phone, type, voice flag and the
 * current guid and image URL, and onCreate builds the view and wires the close icon, the image and
 * the confirm button. Each failed check replaces the guid and URL with the pair returned by the
 * check, so the next attempt and any image refresh use the new challenge.
 */
package com.galmera.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.LoginDialog;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.uikit.BtnBgHelper;
import com.galmera.gameplus.uikit.UIKit;
import com.galmera.gameplus.utils.ImageLoader;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.sdk.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

/**
 * 图形验证码处理
 */

public class InputGraphicVerCodeDialog extends BaseDialog{

    private EditText inputCodeEt;
    private TextView confirmBtn;
    private ImageView codePic;
    /**
     * Image URL and guid of the current challenge; both start from the constructor and are
     * overwritten after every failed check.
     */
    private String checkCodeUrl;
    private String checkCodeGuid;
    private String phone;
    private String type;
    private boolean voiceMsg;
    private Context context;
    private ErrorCallback callback;
    private final String TAG = "InputGraphicVerCodeDialog";
    private LoginDialog loginDialog;
    public InputGraphicVerCodeDialog(Context context, int theme, LoginDialog loginDialog,String phone, String checkCodeGuid,
                                     String checkCodeUrl, String type, boolean voiceMsg,ErrorCallback callback) {
        super(context, theme);
        this.checkCodeGuid = checkCodeGuid;
        this.checkCodeUrl = checkCodeUrl;
        this.loginDialog = loginDialog;
        this.phone = phone;
        this.type = type;
        this.voiceMsg = voiceMsg;
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(context, "gl_dialog_input_graphic_ver_code"));
        // Not cancelable, so the back key does not close it; only the close icon or a check result
        // calls cancel.
        setCancelable(false);
        findViewById(ResourceFinder.getId(context,"iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });
        inputCodeEt = (EditText) findViewById(ResourceFinder.getId(context, "et_input_graphic_ver_code"));
        UIKit.initHint(loginDialog, inputCodeEt, ResourceFinder.getAttrId(context, "gl_input_cue"));
        confirmBtn = (TextView) findViewById(ResourceFinder.getId(context, "tv_graphic_ver_code_confirm"));
        codePic = (ImageView) findViewById(ResourceFinder.getId(context,"iv_graphic_ver_code"));
        // Tapping the image loads it again from the current checkCodeUrl.
        codePic.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                ImageLoader.showImage(getContext(),codePic,checkCodeUrl);
            }
        });
        ImageLoader.showImage(getContext(),codePic,checkCodeUrl);
        confirmBtn.setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Surrounding spaces are trimmed before sending; an empty entry is still sent,
                // since no length check is made here.
                final String inputCode = inputCodeEt.getText().toString().trim();
                // The false flag is the one QuickValidateDialog passes as true; guid, code, phone,
                // type and voiceMsg all come from this dialog's current state.
                LoginController.getInstance().doCheckCodeVerify(InputGraphicVerCodeDialog.this,getContext(),false,
                        checkCodeGuid,inputCode,phone,type,voiceMsg, new CheckCodeCallback() {
                            @Override
                            public void callback(int code, String msg,String guid,String url) {
                                Log.debug(TAG,"doCheckCodeLogin Callback,code = "+code+",message = "+msg+",url = "+url);
                                // On code 0 the caller gets (0, "") and the dialog closes; any
                                // other code is passed on with its message before the dialog sets
                                // up a retry.
                                if (code == 0){
                                    callback.callback(0,"");
                                    cancel();
                                }else {
                                    callback.callback(code,msg);
                                    // Keep the returned guid and URL so the next confirm and the
                                    // next image tap refer to the new challenge.
                                    checkCodeGuid = guid;
                                    checkCodeUrl = url;
                                    // An empty URL leaves no new image to show, so the dialog
                                    // closes; the lines after this block still run.
                                    if (TextUtils.isEmpty(checkCodeUrl)){
                                        cancel();
                                    }
                                    ImageLoader.showImage(getContext(),codePic,checkCodeUrl);
                                    ToastUtil.showMessage(context,msg);
                                    // The old entry is cleared so the user types the code shown in
                                    // the new image.
                                    inputCodeEt.setText("");
                                }
                            }
                        });
            }
        });
        BtnBgHelper.setBtnBg(inputCodeEt,confirmBtn);
    }

    @Override
    public String getPageName() {
        return "图形验证码";
    }
}
