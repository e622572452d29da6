package com.taobao.newxp.controller;

import android.webkit.WebView;

/**
 * Stand-in for the sign-in service, which can't be had: it takes no link.
 */
public class AccountService {
    private static final AccountService DEFAULT = new AccountService();

    public static AccountService getDefault() {
        return DEFAULT;
    }

    /** Returns true when the service took the link; this stand-in never does. */
    public boolean webViewOverride(WebView view, String url) {
        return false;
    }
}
