/*
 * A WebViewClient that handles every navigation itself: it tags the URL with mmusdk=1, unwraps the
 * inner target from intercepted links, lets the account service take login and logout pages, then
 * passes the URL to the ContainerFilter or loads it directly.
 */
package com.taobao.newxp.view.container;

import android.text.TextUtils;
import android.webkit.WebView;

import com.taobao.munion.base.Log;
import com.taobao.munion.view.webview.BaseWebViewClient;
import com.taobao.newxp.controller.AccountService;
import com.taobao.newxp.net.RedirctListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ContainerWebViewClient extends BaseWebViewClient {

    private ContainerFilter mFilter;
    private RedirctListener mlistener;

    public ContainerWebViewClient() {
        super();
    }

    public void setFilter (ContainerFilter filter) {
        mFilter = filter;
    }

    public void setContainerRedirctListener (RedirctListener listener) {
        mlistener = listener;
    }

    /**
     * Does nothing when no filter has been set, so the filter must be wired before the referer.
     */
    public void setReferer (String referer) {
        if (mFilter != null) { mFilter.setReferer(referer);}
    }

    @Override
    public boolean shouldOverrideUrlLoading (WebView view, String url) {
        // The tagged URL, not the original, is used by every later step, including the filter.
        String s = setContainerParams(url);

        Log.i( "shouldOverrideUrlLoading url : " + s);
        if (!TextUtils.isEmpty(s)) {
            String targetUrl = s;

            if (needUrlFilter(targetUrl)) {
                targetUrl = new UrlParser(targetUrl).getParmValue("url");
            }

            //登录,退出登录处理
            if (needTaeSupport(targetUrl) && AccountService.getDefault().webViewOverride(view, targetUrl)) {
                return true;
            }
        }

        // Without a filter, or when it declines, the page is loaded directly; true is returned
        // either way, so the WebView never loads a URL on its own.
        if (mFilter != null && mFilter.doFilter(view, s, mlistener)) {
            return true;
        } else {
            view.loadUrl(s);
            return true;
        }
    }

    /**
     * url是否需要过滤
     * 
     * @param url
     * @return
     */
    private boolean needUrlFilter (String url) {
        if (!TextUtils.isEmpty(url)) {
            UrlParser up = new UrlParser(url);
            String protocol = up.getProtocol();
            String domain = up.getDomain();

            // These conditions match the three intercepting branches of ContainerFilter.
            return (protocol.equals("http") && domain.equals("open")) ||domain.equals("mmuquery") || protocol.equals("mmusdk");
        }
        return false;
    }

    /**
     * 是否需要手淘sdk来处理
     * 
     * @param url
     * @return
     */
    private boolean needTaeSupport (String url) {
        if (!TextUtils.isEmpty(url)) {
            URL urlTemp = null;
            try {
                urlTemp = new URL(url);
                String path = urlTemp.getPath();
                if (!TextUtils.isEmpty(path)) {
                    return path.trim().endsWith("login.htm") || path.trim().endsWith("logout.htm");
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private String setContainerParams (String url) {
        if (!url.contains("mmusdk=1")) {
            if (!url.contains("?")) {
                url += "?mmusdk=1";
            } else {
                url += "&mmusdk=1";
            }
        }
        return url;
    }
}
