package com.taobao.munion.view.webview.windvane;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for the ad core's hybrid web view: each constructor calls init(), which turns on
 * JavaScript.
 */
public class WindVaneWebView extends WebView {

    public WindVaneWebView(Context context) {
        super(context);
        init();
    }

    public WindVaneWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WindVaneWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    protected void init() {
        getSettings().setJavaScriptEnabled(true);
    }
}
