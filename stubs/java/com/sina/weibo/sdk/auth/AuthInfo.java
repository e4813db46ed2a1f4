/*
 * Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk; a sign-in service, not on any registry reachable
 * here). Only the members the project calls.
 */
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    private final String appKey;

    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
        // The redirect URL and scope are dropped; the SDK's AuthInfo keeps them.
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }
}
