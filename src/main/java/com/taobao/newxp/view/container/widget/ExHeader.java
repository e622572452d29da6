/*
 * Wraps one ExchangeDataService as a header source. preload asks the service for its data, and
 * attachToList later builds a vertical strip of title TextViews from the preloaded promoters whose
 * display_type is 1.
 */
package com.taobao.newxp.view.container.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.controller.XpListenersCenter;

/**
 * A list header that shows the display_type 1 promoters of its own slot, preloaded through its
 * service.
 */
public class ExHeader {
	private final ExchangeDataService mExDataService;

	public ExHeader(ExchangeDataService exDataService) {
		mExDataService = exDataService;
	}

	public ExchangeDataService getExDataService() {
		return mExDataService;
	}

	public void preload(Context context, XpListenersCenter.ExchangeDataRequestListener listener) {
		mExDataService.preload(context, listener);
	}

	/**
	 * Adds a header view with the preloaded display_type 1 promoters' titles above the rows.
	 */
	public void attachToList(Context context, ListView listView) {
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		// Reads the service's preloaded data as it stands, so preload must have delivered it
		// before this call.
		for (Promoter promoter : mExDataService.getPreloadData().getPromoters()) {
			if (promoter.display_type == 1) {
				TextView title = new TextView(context);
				title.setText(promoter.title);
				header.addView(title);
			}
		}
		// The header is added even when no promoter matches, as an empty LinearLayout.
		listView.addHeaderView(header);
	}
}
