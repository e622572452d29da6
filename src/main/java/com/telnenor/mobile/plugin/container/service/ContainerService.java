/*
 * An inset provider that builds a container for one ad slot: it reads ContainerProperties and the
 * slot id from params, creates an ExchangeDataService and runs an anonymous ContainerDispatcher on
 * the given view group. Native results build an EmbededContainer around the found list view, and
 * web results load the landing URL with the SDK flag appended. The config, listener and header
 * handed to EmbededContainer are always null.
 */
package com.telnenor.mobile.plugin.container.service;

import android.app.Activity;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.ListView;

import com.telnenor.mobile.plugin.common.facade.AbstractInsetProvider;
import com.telnenor.mobile.sdk.config.ContainerProperties;
import com.telnenor.mobile.sdk.container.R;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.controller.XpListenersCenter;
import com.taobao.newxp.view.container.ContainerDispatcher;
import com.taobao.newxp.view.container.EmbededContainer;
import com.taobao.newxp.view.container.GridTemplateConfig;
import com.taobao.newxp.view.container.MunionContainerView;
import com.taobao.newxp.view.container.widget.ExHeader;

import java.util.List;
import java.util.Map;

public class ContainerService extends AbstractInsetProvider {

    @Override
    public void insetView(ViewGroup viewGroup, Resources res, Map<String, Object> params) {
        ContainerProperties propObj = (ContainerProperties) params.get("properties");
        GridTemplateConfig config = null;
        XpListenersCenter.AdapterListener listener = null;
        ExHeader header = null;
        final Activity activity = propObj.activity;
        // Falls back to the default list item layout unless the properties give a positive
        // resource id.
        final int listItemResources = propObj.getListitemResource() > 0 ? propObj.getListitemResource()
                : R.layout.taobao_xp_ca_item;
        // params must hold "slotid" and "properties"; a missing slot id makes toString throw a
        // NullPointerException.
        final ExchangeDataService service = new ExchangeDataService(params.get(
                "slotid").toString());
        service.getEntity().layoutType = 8;
        // The result of work is discarded, so a view group lacking either child only leads to a
        // logged error and no request.
        new ContainerDispatcher() {

            @Override
            protected void onNativeMatch(ListView listview, List<Promoter> data) {
                new EmbededContainer(activity, viewGroup, listview, service,
                        listener, data, config, listItemResources, header);
            }

            @Override
            protected void onWebMatch(MunionContainerView view, String url) {
                // The flag is appended with '&' whatever the URL's existing query, and this load
                // is made directly, not through the client's own tagging.
                view.loadUrl(url + "&mmusdk=1");
            }
        }.work(viewGroup, service);
    }

}
