/*
 * Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk; a sign-in service, not on any registry reachable
 * here). Only the members the project calls.
 * The stand-in plays the Weibo app on this device: authorize answers the listener on the main
 * thread with a token for this device's Weibo user, once the SDK is installed with an app key.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;

import java.util.UUID;

public class SsoHandler {
    private final Activity activity;

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        final String user = "wb-" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (WbSdk.getAuthInfo() == null || WbSdk.getAuthInfo().getAppKey() == null
                        || WbSdk.getAuthInfo().getAppKey().length() == 0) {
                    listener.onFailure(new WbConnectErrorMessage());
                } else {
                    listener.onSuccess(new Oauth2AccessToken("wb:" + user + ":" + UUID.randomUUID()));
                }
            }
        });
    }

    /** Authorization answers directly, so no activity result is pending. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
