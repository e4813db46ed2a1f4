/*
 * Singleton that receives WeChat SDK responses through GHomeWXEntryActivity. handle registers it
 * as that activity's listener. onCreate stores the activity and feeds its intent to
 * IWXAPI.handleIntent, which calls back onResp. onResp forwards the authorization code to the
 * controller on success and finishes the activity in every case. Only the first getInstance call
 * with arguments decides the controller and API; later calls return the same object unchanged.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Intent;

import com.velrizo.sdk.common.GHomeActivityListener;
import com.velrizo.sdk.common.GHomeWXEntryActivity;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryHandler implements GHomeActivityListener, IWXAPIEventHandler {

    private static WXEntryHandler INSTANCE;
    private LoginController loginController;
    private IWXAPI api;
    private Activity activity;

    private WXEntryHandler(LoginController loginController, IWXAPI api) {
        this.loginController = loginController;
        this.api = api;
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Uses the activity stored by onCreate, so onCreate must run before a response is handled.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 用户拒绝授权
                activity.finish();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 用户取消
                activity.finish();
                break;
            case BaseResp.ErrCode.ERR_OK: // 用户同意
                // On success the response is cast to SendAuth.Resp, so only auth requests are
                // expected; its authorization code is what reaches doThirdLogin.
                String code = ((SendAuth.Resp) baseResp).code;
                loginController.doThirdLogin(this, activity, code, LoginContants.COMPANY_ID_WEIXIN);
                activity.finish();
                break;
            default:
                activity.finish();
                break;
        }
    }

    /**
     * Arguments are used only when no instance exists yet; a later WeiXinLogin that passes a new
     * api still gets the handler holding the first one.
     */
    public static WXEntryHandler getInstance(LoginController loginController, IWXAPI api) {
        if (INSTANCE == null) {
            INSTANCE = new WXEntryHandler(loginController, api);
        }
        return INSTANCE;
    }

    public static WXEntryHandler getInstance() {
        return INSTANCE;
    }

    public void handle() {
        GHomeWXEntryActivity.setWXEntryListener(this);
    }

    public void destroy() {
        GHomeWXEntryActivity.destroyListener();
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        api.handleIntent(activity.getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {
        // setIntent keeps getIntent in line with the newest intent. The activity field is not
        // updated here, so onResp acts on the activity stored by onCreate.
        activity.setIntent(intent);
        api.handleIntent(intent, this);
        activity.finish();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (api != null) {
            api.handleIntent(data, this);
        }
    }
}
