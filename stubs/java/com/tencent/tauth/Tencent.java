/*
 * Stand-in for the QQ sign-in SDK (com.tencent.tauth; a sign-in service, not on any registry reachable here).
 * Only the members the project calls.
 * The stand-in plays the QQ app on this device: login authorizes this device's QQ user at once and
 * answers the listener on the main thread with {openid, access_token, expires_in}.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {

    private final String appId;
    private final Context context;
    private String openId;
    private String accessToken;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return accessToken != null && System.currentTimeMillis() < expiresAt;
    }

    /**
     * Answers at once on the main thread and never opens QQ, unlike the real SDK; the activity and
     * scope are ignored.
     */
    public void login(Activity activity, String scope, final IUiListener listener) {
        final String user = "qq-" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("openid", user);
                    result.put("access_token", "qq:" + user + ":" + UUID.randomUUID());
                    result.put("expires_in", "7776000");
                    listener.onComplete(result);
                } catch (Exception e) {
                    listener.onError(new UiError());
                }
            }
        });
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String token, String expiresIn) {
        accessToken = token;
        expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    /** Login answers directly, so no activity result is pending. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }
}
