/*
 * A web view whose init installs a ContainerWebViewClient, makes the background transparent, hides
 * scroll bars and fading edges, turns off the wide viewport and appends an SDK marker with the
 * version to the user agent. The setters forward the filter, listener and referer to that client
 * and do nothing if init has not yet created it.
 */
package com.taobao.newxp.view.container;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.telnenor.mobile.sdk.config.ExchangeConstants;
import com.taobao.munion.view.webview.windvane.WindVaneWebView;
import com.taobao.newxp.net.RedirctListener;

public class ContainerWebView extends WindVaneWebView {

    private ContainerWebViewClient mContainerWebViewClient;

    public ContainerWebView(Context context) {
        super(context);
    }

    public ContainerWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContainerWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init() {
        super.init();
        mContainerWebViewClient = new ContainerWebViewClient();
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setWebViewClient(mContainerWebViewClient);
        this.setHorizontalScrollBarEnabled(false);
        this.setVerticalScrollBarEnabled(false);
        this.getSettings().setUseWideViewPort(false);
        this.setHorizontalFadingEdgeEnabled(false);
        // The leading space separates the marker from the existing agent string, giving "
        // mmusdk:{os=android&ver=<sdk_version>}".
        String MMSDKKEY = " mmusdk:{os=android&ver=" + ExchangeConstants.sdk_version + "}";
        this.getSettings().setUserAgentString(
                this.getSettings().getUserAgentString()
                        + MMSDKKEY);
    }

    public void setFilter (ContainerFilter filter) {
        if (mContainerWebViewClient != null) { mContainerWebViewClient.setFilter(filter);}
    }

    public void setContainerRedirctListener (RedirctListener listener) {
        if (mContainerWebViewClient != null) {
            mContainerWebViewClient.setContainerRedirctListener(listener);
        }
    }

    /**
     * The referer reaches the filter through the client, so setFilter must be called first or the
     * referer is dropped.
     */
    public void setReferer (String referer) {
        if (mContainerWebViewClient != null) {
            mContainerWebViewClient.setReferer(referer);
        }
    }

}
