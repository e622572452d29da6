package com.taobao.munion.view.webview;

import android.webkit.WebViewClient;

/**
 * Stand-in for the ad core's base web view client; it adds nothing to WebViewClient.
 */
public class BaseWebViewClient extends WebViewClient {
}
