package com.taobao.munion.view.webview;

/**
 * Stand-in for the ad core's URL filter type: true when the filter took the URL.
 */
public interface BaseFilter {
    boolean doFilter(String url);
}
