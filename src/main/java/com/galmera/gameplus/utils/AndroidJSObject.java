/*
 * Bridge object for a verification page: its validate method hands the page's result string to a
 * callback on the main thread.
 */
package com.galmera.gameplus.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

/***
 * 验证页面的 JS 对象：页面调用 validate(结果)，结果交给主线程上的回调
 */

public class AndroidJSObject {

    public interface JSCallback {
        void callback(String param);
    }

    private final JSCallback callback;

    public AndroidJSObject(Context context, JSCallback callback) {
        this.callback = callback;
    }

    /**
     * Methods marked with JavascriptInterface are called on a WebView background thread, so the
     * result is posted to the main looper before the callback runs.
     */
    @JavascriptInterface
    public void validate(final String param) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.callback(param);
            }
        });
    }
}
