/*
 * Receives WeChat SDK responses inside the payment activity and passes payment results on to
 * GskWebApi's handler. handle() registers the singleton as GHomeWXPayActivity's listener, and
 * destroy() removes it. onCreate and onNewIntent feed the activity's intent to GskWebApi.api,
 * which calls back onReq or onResp on this object. The activity passed in last is kept for toasts
 * and is finished after each response.
 */
package com.velrizo.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.velrizo.sdk.common.GHomeActivityListener;
import com.velrizo.sdk.common.GHomeWXPayActivity;
import com.galmera.sdk.gameplus.utils.ToastUtil;
import com.drarevio.api.GskWebApi;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class GHomeWXPayHandler implements GHomeActivityListener,
        IWXAPIEventHandler {
    private final String TAG = "GHomeWXPayHandler";
    private Activity activity;
    private IWXAPI api;

    private static class GHomeWXPayHandlerHolder {
        static final GHomeWXPayHandler INSTANCE = new GHomeWXPayHandler();
    }

    private GHomeWXPayHandler() {
    }

    public static GHomeWXPayHandler getInstance() {
        return GHomeWXPayHandlerHolder.INSTANCE;
    }

    public void handle() {
        GHomeWXPayActivity.setWXPayListener(this);
    }

    public void destroy() {
        GHomeWXPayActivity.destroyListener();
    }

    @Override
    public void onCreate(Activity activity) {
        this.activity = activity;
        // The api is read once per onCreate; if it is null, the intent is not handled there or in
        // any later onNewIntent.
        api = GskWebApi.api;
        if (api != null) {
            api.handleIntent(activity.getIntent(), this);
        }
    }

    @Override
    public void onNewIntent(Intent intent, Activity activity) {
        this.activity = activity;
        // Replacing the stored intent means later getIntent calls see the newest WeChat intent.
        activity.setIntent(intent);
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.d(TAG, "wechat response" + baseResp.errCode);
        // 微信支付结果
        if (baseResp.getType() == 5) {
            // -1 is the generic failure: a non-empty errStr is shown as the toast, otherwise a
            // fixed failure text.
            if (baseResp.errCode == -1) {
                if (baseResp.errStr != null && !"".equals(baseResp.errStr)) {
                    ToastUtil.showMessage(activity, baseResp.errStr);
                } else {
                    ToastUtil.showMessage(activity, "支付失败");
                }
            }

            // Every pay response, -1 included after its toast, reaches the handler with the raw
            // errCode as msg.what.
            GskWebApi.wxHandler handler = new GskWebApi.wxHandler();
            Message msg = new Message();
            msg.what = baseResp.errCode;
            handler.sendMessage(msg);
        }
        // The activity is finished for every response type, not only pay results.
        activity.finish();
    }

}
