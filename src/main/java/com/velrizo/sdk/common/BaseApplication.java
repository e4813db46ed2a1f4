package com.velrizo.sdk.common;

import android.app.Application;

/**
 * SDK 的 Application 基类。
 */
public class BaseApplication extends Application {
}
