/*
 * Starts WeChat authorization. It creates the IWXAPI, registers it with the configured app id and
 * registers the WXEntryHandler singleton as the receiver. It then sends a SendAuth request with
 * scope snsapi_userinfo, or shows a toast when WeChat is not installed. The reply reaches the
 * controller through WXEntryHandler.onResp.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.content.Context;

import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.login.LoginController;
import com.galmera.sdk.gameplus.utils.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeiXinLogin {
    private LoginController loginController;
    private Context context;
    private IWXAPI api;

    public WeiXinLogin(Context context, LoginController loginController) {
        this.context = context;
        this.loginController = loginController;
    }

    public void login() {
        System.out.println("获取到的APPID" + Config.WEIXIN_APPID);
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, Config.WEIXIN_APPID, true);
        }
        api.registerApp(Config.WEIXIN_APPID);
        // The handler is registered before the request is sent, so it is in place when the reply
        // comes back; this also happens when WeChat is missing.
        WXEntryHandler.getInstance(loginController, api).handle();
        if (!api.isWXAppInstalled()) {
            ToastUtil.showMessage(context, "请安装微信");
        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_login";
            api.sendReq(req);
        }
    }
}
