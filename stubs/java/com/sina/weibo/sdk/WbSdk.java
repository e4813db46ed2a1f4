/*
 * Stand-in for the Weibo sign-in SDK (com.sina.weibo.sdk; a sign-in service, not on any registry reachable
 * here). Only the members the project calls.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {

    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        authInfo = info;
    }

    public static AuthInfo getAuthInfo() {
        return authInfo;
    }
}
