/*
 * Stand-in for the WeChat OpenSDK (a sign-in service, not on any registry reachable here). Only the members
 * the project calls.
 * The stand-in plays the WeChat app on this device: an authorization request is answered at once
 * by starting the app's entry activity (${applicationId}.wxapi.WXEntryActivity) with an auth code
 * for this device's WeChat user, which handleIntent turns back into a SendAuth.Resp.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {

    /** The extras of the intent the stand-in WeChat app starts the app with. */
    public static final String EXTRA_TYPE = "wx_type";
    public static final String EXTRA_ERR_CODE = "wx_err_code";
    public static final String EXTRA_CODE = "wx_code";
    public static final String EXTRA_STATE = "wx_state";
    public static final String EXTRA_ERR_STR = "wx_err_str";

    /**
     * appId and checkSignature are ignored; the SDK checks the WeChat app's signature when
     * checkSignature is true.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return id != null && id.length() > 0;
            }

            @Override
            public boolean isWXAppInstalled() {
                // Always true, unlike the SDK, which checks that the WeChat app is installed.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (registered == null || registered.length() == 0 || !(req instanceof SendAuth.Req)) {
                    return false;
                }
                String user = "wx-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                Intent intent = new Intent()
                        .setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity"))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(EXTRA_TYPE, req.getType())
                        .putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK)
                        .putExtra(EXTRA_CODE, "wx:" + user + ":" + UUID.randomUUID())
                        .putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_TYPE) || handler == null) {
                    return false;
                }
                BaseResp resp;
                int type = intent.getIntExtra(EXTRA_TYPE, 0);
                if (type == SendAuth.TYPE) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra(EXTRA_CODE);
                    auth.state = intent.getStringExtra(EXTRA_STATE);
                    resp = auth;
                } else {
                    resp = new BaseResp(type);
                }
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
                resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
