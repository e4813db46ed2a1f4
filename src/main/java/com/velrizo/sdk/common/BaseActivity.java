package com.velrizo.sdk.common;

import android.app.Activity;

/**
 * SDK 自带界面的 Activity 基类。
 */
public class BaseActivity extends Activity {
}
