package com.taobao.newxp.view.common;

import android.app.Dialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the ad core's in-app browser: a dialog with a WebView.
 */
public class UMBrowser extends Dialog {
    private final WebView webView;

    public UMBrowser(Context context) {
        super(context, android.R.style.Theme_NoTitleBar);
        webView = new WebView(context);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
    }

    public void loadAndShow(String url) {
        webView.loadUrl(url);
        show();
    }
}
