/*
 * Finds a list view and a container view among a parent's direct children, optionally shows a
 * progress wheel, then requests exchange data asynchronously with itself as the listener. When the
 * data arrives it hides the wheel and shows either the list (native module with promoters) or the
 * web container (WAP module with a landing URL), hiding the other. It then hands off to
 * onNativeMatch or onWebMatch, empty hooks for subclasses to fill. work must run before
 * dataReceived, since it sets the service and the child view fields that the callback
 * dereferences.
 */
package com.taobao.newxp.view.container;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnenor.mobile.sdk.config.ExchangeConstants;
import com.telnenor.mobile.sdk.shell.AlimmContainerView;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.UFPModule;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.controller.XpListenersCenter;
import com.taobao.newxp.net.MMEntity;
import com.taobao.newxp.view.container.widget.ProgressWheel;

import java.util.List;

public class ContainerDispatcher implements XpListenersCenter.ExchangeDataRequestListener {

    MunionContainerView chl_webcontainer;
    ListView chl_listview;
    private ExchangeDataService mExService;
    ProgressWheel pw;

    /**
     * Returns false without requesting anything when either child is missing; otherwise returns
     * true as soon as the asynchronous request starts, before any result arrives.
     */
    public boolean work(ViewGroup parent, ExchangeDataService service) {
        mExService = service;
        if (!findChildren(parent)) {
            Log.e(ExchangeConstants.LOG_TAG, "无法在parent(ViewGroup)找到ListView 和 MunionContainerView");
            return false;
        }
        // The application context from AlimmContext is used for both the wheel and the request,
        // not the parent's own context.
        Context context = AlimmContext.getAliContext().getAppContext();
        if (mExService.show_progress_wheel) {
            pw = new ProgressWheel(context, parent);
            pw.showPb();
        }
        mExService.requestDataAsyn(context, this, true);
        return true;
    }

    /**
     * Only direct children are scanned, and a later match overwrites an earlier one, so with two
     * list views the last in child order wins. The container child is initialized before its inner
     * container is read, and the cast expects that inner container to be a MunionContainerView.
     */
    private boolean findChildren(ViewGroup parent) {
        if (parent == null) {
            return false;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ListView) {
                chl_listview = (ListView) child;
            } else if (child instanceof AlimmContainerView) {
                AlimmContainerView c = (AlimmContainerView) child;
                c.init();
                chl_webcontainer = (MunionContainerView) c.getContainer();
            }
        }
        return chl_listview != null && chl_webcontainer != null;
    }

    @Override
    public void dataReceived(int code, List<Promoter> promoters) {
        // The wheel is hidden for every response code, including failures.
        if (pw != null) {pw.hidePb();}
        // Only code 1 counts as success; any other code is only logged.
        if (1 == code) {
            MMEntity returnEntity = mExService.getEntity();
            // Native is checked first, so it wins when both could apply; a null or empty promoter
            // list falls through to the WAP check.
            if (UFPModule.UMENG == returnEntity.module && promoters != null && promoters.size() > 0) {//native优先
                chl_webcontainer.setVisibility(View.GONE);
                chl_listview.setVisibility(View.VISIBLE);
                onNativeMatch(chl_listview, promoters);
            } else if (UFPModule.WAP == returnEntity.module && !TextUtils.isEmpty(returnEntity.landingUrl)) {
                chl_webcontainer.setVisibility(View.VISIBLE);
                chl_listview.setVisibility(View.GONE);
                onWebMatch(chl_webcontainer, returnEntity.landingUrl);
            } else {
                // Reached, for example, by a WAP module with an empty landing URL; the module is
                // printed once for each side along with the promoter count and URL.
                com.taobao.munion.base.Log.e(String.format("No match container style: Native[module=%s,data=%s],Web[module=%s,url=%s]",
                        returnEntity.module.toString(),
                        (promoters == null ? 0 : promoters.size()) + "",
                        returnEntity.module.toString(), returnEntity.landingUrl));
            }
        } else {
            com.taobao.munion.base.Log.e("response status is " + code);
        }
    }

    protected void onWebMatch(MunionContainerView view, String url) {
        // override in sub class
    }

    protected void onNativeMatch(ListView listview, List<Promoter> promoters) {
        // override in sub class
    }

}
