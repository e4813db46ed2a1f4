/*
 * Routes a third-party login by company id to the Weibo, WeiXin, Daoyu or QQ helper, and routes
 * activity results back only to Weibo or QQ. An unknown id does nothing. The Daoyu and QQ
 * branches, like logout, cast the context to Activity, so they need an Activity context.
 */
package com.galmera.gameplus.login.thirdLogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.LoginContants;

public class ThirdLogin {
    private static final String TAG = "ThirdLogin";

    public static void startLogin(Context _context, LoginController _controller, String _companyId) {
        // Weibo, WeiXin and Daoyu get a new helper on each call; QQ reuses its singleton.
        if (LoginContants.COMPANY_ID_WEIBO.equals(_companyId)) {
            WeiboLogin weiboLogin = new WeiboLogin(_context, _controller);
            weiboLogin.startLogin();
        } else if (LoginContants.COMPANY_ID_WEIXIN.equals(_companyId)) {
            WeiXinLogin weiXinLogin = new WeiXinLogin(_context, _controller);
            weiXinLogin.login();
        } else if(LoginContants.COMPANY_ID_DAOYU.equals(_companyId)){
		    Activity activity = (Activity) _context;
			DaoyuLogin daoyuLogin = new DaoyuLogin(activity, _controller);
			daoyuLogin.startLogin();
		} else if(LoginContants.COMPANY_ID_QQ.equals(_companyId)) {
		    Activity activity = (Activity) _context;
		    QQLogin qqLogin = QQLogin.getIntance(activity, _controller);
		    qqLogin.login();
        }
    }

    /**
     * Only QQ is logged out. If no QQ singleton exists this creates one, and its logout then does
     * nothing because no Tencent object has been made.
     */
    public static void thirdLogout(Context _context, LoginController _controller) {
        Activity activity = (Activity) _context;
        QQLogin qqLogin = QQLogin.getIntance(
                activity, _controller);
        qqLogin.logout();
    }

    /**
     * Other company ids, including Daoyu and WeiXin, are ignored here.
     */
    public static void onActivityResult(String _companyId, Activity activity, int requestCode, int resultCode, Intent data) {
        if (LoginContants.COMPANY_ID_WEIBO.equals(_companyId) ) {
            WeiboLogin.onActivityResult(activity,requestCode, resultCode, data);
        } else if (LoginContants.COMPANY_ID_QQ.equals(_companyId)) {
            QQLogin.onActivityResult(activity,requestCode, resultCode, data);
        }
    }
}
