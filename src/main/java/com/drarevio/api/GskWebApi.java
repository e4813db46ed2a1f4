package com.drarevio.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * 支付网页与原生支付（微信、QQ 钱包）之间的桥：发起支付的一方设置 api、回调函数名和 QQ appId，
 * 支付结果通过当前网页（WebViewGsk）执行页面里的回调函数。
 */
public class GskWebApi {

    /** 网页执行 JavaScript 的能力，由 WebViewGsk 提供 */
    public interface IGskApiWebSupport {
        /**
         * Receives a complete "javascript:" URL; WebViewGsk loads it on the UI thread.
         */
        void executeJs(String js);
    }

    /** 发起微信支付时使用的接口对象 */
    public static IWXAPI api;
    /** 页面里接收微信支付结果的 JS 函数名 */
    public static String wxCallback;
    /** 页面里接收 QQ 钱包支付结果的 JS 函数名 */
    public static String qqCallback;
    /** 发起 QQ 钱包支付时使用的 appId */
    public static String qqAppId;

    /**
     * Holds only the most recently created WebViewGsk. Each new one replaces the previous one.
     */
    private static IGskApiWebSupport gskApi;

    /** 当前显示支付网页的 WebView */
    public static void setGskApi(IGskApiWebSupport api) {
        gskApi = api;
    }

    public static IGskApiWebSupport getGskApi() {
        return gskApi;
    }

    public static String getQQAppId() {
        return qqAppId;
    }

    /**
     * 微信支付结果：msg.what 为微信的 errCode（0 成功，-1 失败，-2 取消），交给页面的回调函数。
     */
    public static class wxHandler extends Handler {

        public wxHandler() {
            // Bound to the main looper, so handleMessage runs on the UI thread whichever thread
            // sends the message.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            // Without a page or a callback name the result is dropped. For example, wxCallback
            // "onPay" with what -2 runs "javascript:onPay(-2)".
            if (gskApi != null && wxCallback != null) {
                gskApi.executeJs("javascript:" + wxCallback + "(" + msg.what + ")");
            }
        }
    }
}
