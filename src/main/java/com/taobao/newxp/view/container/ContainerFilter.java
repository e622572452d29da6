/*
 * Intercepts URLs in the container web view and routes them by the protocol and domain that
 * UrlParser extracts. http "open" links hand their url parameter either to an asynchronous
 * redirect request or straight to the redirect listener; mmusdk links become redirect requests or
 * tagged strings passed to the listener; mmuquery links are swallowed; anything else is loaded
 * into the web view. The referer must be set before filtering for redirect requests to carry it.
 */
package com.taobao.newxp.view.container;

import android.webkit.WebView;

import com.taobao.munion.base.Log;
import com.taobao.munion.view.webview.BaseFilter;
import com.taobao.newxp.net.MunionRedirctApi;
import com.taobao.newxp.net.RedirctListener;

class ContainerFilter implements BaseFilter {
    
    private String referer;//由外部调用设置

    /**
     * The single-argument form never intercepts anything.
     */
    public boolean doFilter(String url) {
        return false;
    }

    /**
     * Every path returns true, so the caller always treats the URL as handled; even unmatched URLs
     * are loaded here rather than by the caller.
     */
    public boolean doFilter(WebView view, String url,
            RedirctListener redirctListener) {
        UrlParser up = new UrlParser(url);
        String protocol = up.getProtocol();
        String domain = up.getDomain();
        Log.i( "protocol : " + protocol);
        Log.i( "domain : " + domain);
        if (protocol.equals("http") && domain.equals("open")) {
            String detailUrl = up.getParmValue("url");
            Log.i( "detailUrl : " + detailUrl);
            if (detailUrl != "") {
                // Only detail URLs containing this one redirect host go through the network
                // redirect request with the referer; all others go to the listener unchanged.
                boolean isFinalRedirectHost = detailUrl.contains("simba.taobao.com");
                if (isFinalRedirectHost) {
                    new MunionRedirctApi().requestAsync(detailUrl, referer, redirctListener);
                } else {
                    //拦截到登录连接时，取消mmusdk设置
                    if (detailUrl.contains ("login.m.taobao.com")) {
                        Log.i("login");
                        // Strips the URL-encoded "&mmusdk=1" pair, where %26 is '&' and %3D is
                        // '=', so the login page is opened without the SDK flag.
                        detailUrl = detailUrl.replace("%26mmusdk%3D1", "");
                    }
                    redirctListener.onRedirctResponse(detailUrl);
                }
            }
            return true;
        } else if (domain.equals("mmuquery")) {
            return true;
        } else if (protocol.equals("mmusdk")) {
            if (domain.equals("open")) {
                String detailUrl = up.getParmValue("url");
                Log.i( "detailUrl : " + detailUrl);
                if (detailUrl != "") {
                    new MunionRedirctApi().requestAsync(detailUrl, referer,
                            redirctListener);
                }
            } else {
                String success = up.getParmValue("success");
                Log.i( "success value : " + success);
                if (success != "") {
                    if (domain.equals("h5embedf")) {
                        redirctListener.onRedirctResponse("h5embedf&" + success);
                    } else if (domain.equals("webviewinfo")) {
                        redirctListener.onRedirctResponse("webviewinfo&"
                                + success);
                    } else if (domain.equals("checkAppInstalled")) {
                        String appStrs = up.getParmValue("appStrs");
                        redirctListener.onRedirctResponse("checkAppInstalled"
                                + "&&" + success + "&&" + appStrs);
                    } else {
                        // An unrecognised domain reports its error parameter instead, but only
                        // when success is also non-empty.
                        String error = up.getParmValue("error");
                        if (error != "") {
                            redirctListener.onRedirctResponse("error&" + error);
                        }
                    }
                }
            }
            return true;
        } else {
            view.loadUrl(url);
            return true;
        }
    }
    
    public void setReferer(String referer){
        this.referer = referer;
    }

}
