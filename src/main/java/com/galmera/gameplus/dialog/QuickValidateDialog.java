/*
 * Shows a verification page in a WebView sized from the given width and height, and checks the
 * value the page hands back through a JavaScript bridge. onCreate sets up the view and settings,
 * installs mWebViewClient and the bridge, then loads checkCodeUrl. When the page calls the bridge,
 * its string is sent as the code along with the stored guid, phone and type. Success reports (0,
 * "") to the ErrorCallback and closes the dialog; failure reports the code and message, stores the
 * returned guid and URL and loads the new URL. Each page load also shows and hides the shared
 * WaitingDialog.
 */
package com.galmera.gameplus.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galmera.sdk.gameplus.callback.ErrorCallback;
import com.galmera.gameplus.config.Config;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.login.LoginController;
import com.galmera.gameplus.login.model.CheckCodeCallback;
import com.galmera.gameplus.utils.AndroidJSObject;
import com.galmera.gameplus.utils.DensityUtil;
import com.galmera.gameplus.utils.ResourceFinder;
import com.galmera.sdk.gameplus.utils.ToastUtil;
import com.galmera.gameplus.utils.log.Log;

/**
 * 快速验证码处理
 */

public class QuickValidateDialog extends Dialog{

    /**
     * Current challenge; replaced after each failed check so the reload shows the new page and the
     * next check sends the new guid.
     */
    private String checkCodeUrl;
    private String checkCodeGuid;
    private String phone;
    private String type;
    /**
     * Size in dp as decimal strings; an empty value selects the defaults in setDialogSize.
     */
    private String width;
    private String height;
    private Context context;
    private ErrorCallback callback;
    private WebView webView;
    private String TAG = "QuickValidateDialog";
    public QuickValidateDialog(Context context, String phone, String checkCodeGuid,String checkCodeUrl,String type
    ,String width,String height,ErrorCallback callback) {
        super(context, ResourceFinder.getStyleId(context, "gl_app_theme_light"));
        this.context = context;
        this.checkCodeGuid = checkCodeGuid;
        this.phone = phone;
        this.checkCodeUrl = checkCodeUrl;
        this.type = type;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceFinder.getLayoutId(context,"gl_dialog_quick_validate"));
        // Touches outside the dialog do not close it; the close icon does.
        setCanceledOnTouchOutside(false);
        setDialogSize();
        webView = (WebView) findViewById(ResourceFinder.getId(context,"webview_quick_validate"));
        findViewById(ResourceFinder.getId(context,"iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                cancel();
            }
        });
        WebSettings webSettings = webView.getSettings();
        // JavaScript must be on both for the page itself and for its calls into the VALIDATE
        // bridge added below.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // These two calls repeat earlier ones and the later value wins, so wide viewport and
        // overview mode both end up enabled.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and above, an HTTPS page may load HTTP resources; older versions keep
            // their default behaviour.
            webSettings.setMixedContentMode( WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setLongClickable(false);
        webView.setDrawingCacheEnabled(true);
        webView.setScrollbarFadingEnabled(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of the WebView follows whether the host app is built with the
            // debuggable flag.
            WebView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(mWebViewClient);
        // The bridge hands over the string the page produced; it goes out as the code with the
        // quick flag true and voiceMsg false.
        AndroidJSObject mAndroidJSObject = new AndroidJSObject(context, new AndroidJSObject.JSCallback() {
            @Override
            public void callback(String param) {
                LoginController.getInstance().doCheckCodeVerify(QuickValidateDialog.this,getContext(),true,
                        checkCodeGuid,param,phone,type,false, new CheckCodeCallback() {
                            @Override
                            public void callback(int code, String msg, String guid, String url) {
                                Log.debug(TAG,"doCheckCodeLogin Callback,code = "+code+",message = "+msg+",url = "+url);
                                if (code == 0){
                                    callback.callback(0,"");
                                    cancel();
                                }else {
                                    callback.callback(code,msg);
                                    checkCodeGuid = guid;
                                    checkCodeUrl = url;
                                    // An empty URL closes the dialog; the loadUrl and toast below
                                    // still run.
                                    if (TextUtils.isEmpty(checkCodeUrl)){
                                        cancel();
                                    }
                                    webView.loadUrl(checkCodeUrl);
                                    ToastUtil.showMessage(context,msg);
                                }
                            }
                        });
            }
        });
        // Exposed to page scripts under the name VALIDATE; it is added before loadUrl because the
        // WebView injects such objects on the next page load.
        webView.addJavascriptInterface(mAndroidJSObject,"VALIDATE");
        webView.loadUrl(checkCodeUrl);
    }

    /**
     * Reports load failures as a toast, cancels on certificate errors, keeps every navigation
     * inside this WebView and shows the waiting spinner while a page loads.
     */
    WebViewClient mWebViewClient = new WebViewClient(){
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload also fires for failed sub-resources, not only the main page, so one
            // broken image can raise the toast.
            ToastUtil.showMessage(context,"加载失败，请关闭后重试");
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            ToastUtil.showMessage(context,"加载失败，请关闭后重试");
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Paired with hideUI in onPageFinished; WaitingDialog counts calls, so the spinner
            // closes only once finishes catch up with starts.
            WaitingDialog.showUI(getContext(),
                    ResourceFinder.getStyleId(getContext(), Config.loginStyle));
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            WaitingDialog.hideUI(getContext());
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Any certificate error cancels the load rather than proceeding.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link loads in this same WebView, and returning true stops the system from
            // handling it elsewhere.
            webView.loadUrl(url);
            return true;
        }
    };

    /**
     * Converts the size from dp to px: an empty width gives 292 dp and an empty height 218 dp,
     * while "320" gives 320 dp. A non-numeric string makes Integer.parseInt throw
     * NumberFormatException.
     */
    private void setDialogSize(){
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = DensityUtil.dip2px(context,TextUtils.isEmpty(width)?292:Integer.parseInt(width));
        layoutParams.height = DensityUtil.dip2px(context,TextUtils.isEmpty(height)?218:Integer.parseInt(height));
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
    }
}
