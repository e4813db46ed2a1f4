/*
 * Implementers get the activity once on creation, and again with each new intent it receives.
 */
package com.velrizo.sdk.common;

import android.app.Activity;
import android.content.Intent;

/**
 * 跳板 Activity（微信登录、微信支付）把生命周期事件交给的监听者。
 */
public interface GHomeActivityListener {
    void onCreate(Activity activity);

    void onNewIntent(Intent intent, Activity activity);
}
