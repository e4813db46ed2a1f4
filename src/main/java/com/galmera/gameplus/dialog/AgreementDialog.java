package com.galmera.gameplus.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * Shows the bundled user agreement. Page-in is logged under a fixed page name rather than the
 * class name.
 */
public class AgreementDialog extends BaseDialog {
    private WebView webView;

    public AgreementDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_dialog_agreement"));

        webView = findViewById(ResourceFinder.getId(getContext(), "webview_agreement"));
        // Loads the HTML from the app's assets folder, so the agreement text ships with the
        // package and needs no network.
        webView.loadUrl("file:///android_asset/agreement.html");
        findViewById(ResourceFinder.getId(getContext(), "iv_close")).setOnClickListener(new NoFastClickListener() {
            @Override
            public void onNoFastClick(View v) {
                // Closes with cancel() rather than dismiss() so BaseDialog logs the page-out
                // event.
                cancel();
            }
        });
    }

    @Override
    public String getPageName() {
        return "用户服务内页";
    }
}
