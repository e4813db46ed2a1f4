/*
 * A WebView that, once constructed, registers itself as the page GskWebApi runs payment result
 * scripts in, and that can step back through its history.
 */
package com.drarevio.ui;

import android.content.Context;
import android.webkit.WebView;

import com.drarevio.api.GskWebApi;

/**
 * 支付网页使用的 WebView：创建后成为 GskWebApi 执行页面脚本的对象。
 */
public class WebViewGsk extends WebView implements GskWebApi.IGskApiWebSupport {

    private static boolean loadingEnable = true;

    public WebViewGsk(Context context) {
        super(context);
        // Registration happens in the constructor, so the most recently created instance receives
        // all later GskWebApi script calls.
        GskWebApi.setGskApi(this);
    }

    /**
     * 是否显示页面自带的“加载中”提示
     */
    public static void setLoadingEnable(boolean enable) {
        loadingEnable = enable;
    }

    /**
     * 能后退时后退一页并返回 true
     */
    public boolean doBackKeyClick() {
        // Returns false when there is no history, leaving the caller to handle the back key.
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public void executeJs(final String js) {
        // loadUrl is posted to the view's thread, so callers on any thread can run a javascript:
        // URL.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(js);
            }
        });
    }
}
