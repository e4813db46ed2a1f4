package com.galmera.gameplus.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.galmera.gameplus.impl.AgreementUtil;
import com.galmera.gameplus.listener.NoFastClickListener;
import com.galmera.gameplus.utils.ResourceFinder;

/**
 * Shows the user agreement: the one downloaded from the server when there is one, else the
 * bundled one. Page-in is logged under a fixed page name rather than the
 * class name.
 */
public class AgreementDialog extends BaseDialog {
    private WebView webView;
    private final Context context;

    public AgreementDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceFinder.getLayoutId(getContext(), "gl_dialog_agreement"));

        webView = findViewById(ResourceFinder.getId(getContext(), "webview_agreement"));
        // Loads the agreement downloaded into the app's files, or the bundled asset when none was
        // downloaded, with the login page's Activity (getContext() is a theme wrapper).
        AgreementUtil.invokeWebView((Activity) context, webView);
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
