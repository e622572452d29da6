/*
 * Shows a list of Promoter entries in a ListView through an AdvertiserAdapter built from a private
 * copy of the given list. With a header, the adapter is set only once the header's preload data is
 * ready: at once if already available, otherwise after the header's preload callback. The header
 * view is attached only when that data holds promoters with display_type "1". Later entries come
 * in through addData, and the adapter reports its last view to the overridable onGetLastView.
 */
package com.taobao.newxp.view.container.widget;

import android.content.Context;
import android.util.Log;
import android.widget.ListView;

import com.telnenor.mobile.sdk.config.ExchangeConstants;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.controller.PreloadData;
import com.taobao.newxp.controller.XpListenersCenter;

import java.util.ArrayList;
import java.util.List;

public class AdvertiserList{
	private int mType = 8;

	/**
	 * 列表
	 */
	private ListView mListView;

	/**
	 * 适配器
	 */
	private AdvertiserAdapter mAdapter;

	/**
	 * 数据
	 */
	private List<Promoter> mData;
	
	private ExchangeDataService mExchangeDataService;

	/**
	 * 初始化
	 * 
	 * @param context
	 * @param layoutId
	 *            推广位布局
	 * @param header
	 *            头部
	 * @param advertiseList
	 *            推广位数据列表
	 */
	public AdvertiserList(ListView listView, Context context, int layoutId, final ExHeader header,
			List<Promoter> advertiseList, ExchangeDataService exDataService) {
		super();
		mListView = listView;
		mExchangeDataService = exDataService;
		
		// Copying keeps later addData calls from changing the caller's list.
		mData = new ArrayList<Promoter>();
		mData.addAll(advertiseList);

		mAdapter = new AdvertiserAdapter(context, mData, layoutId, mExchangeDataService) {
			@Override
			public void onGetLastView(int position) {
				super.onGetLastView(position);
				// Forwards the adapter's last-view event to this object, so a subclass overriding
				// onGetLastView receives it.
				AdvertiserList.this.onGetLastView(position);
			}
		};

		if (header != null) {
			PreloadData preloadData = header.getExDataService().getPreloadData();
			if (preloadData != null && preloadData.isAvailable()) {
				attachHeader(context, header,preloadData);
				activateList();
			} else {
				header.preload(context, new XpListenersCenter.ExchangeDataRequestListener() {
					@Override
					public void dataReceived(int type, List<Promoter> data) {
						// If preload returned no data, the list is still activated, just without a
						// header.
						PreloadData preloaded = header.getExDataService().getPreloadData();
						if (preloaded != null) {
							AdvertiserList.this.attachHeader(context,header,preloaded);
						}
						AdvertiserList.this.activateList();
					}
				});
			}

		} else {
			activateList();
		}
	}

	/**
	 * 激活列表
	 */
	public void activateList() {
		mListView.setAdapter(mAdapter);
		mListView.setItemsCanFocus(true);
	}

	/**
	 * Empty hook; subclasses override it to react when the adapter builds its last row.
	 */
	public void onGetLastView(int position) {

	}

	public void setAdapterListener(XpListenersCenter.AdapterListener adapterListener) {
		if (mAdapter != null) {
			mAdapter.setAdapterListener(adapterListener);
		}

	}

	/**
	 * 添加数据
	 * 
	 * @param datas
	 */
	public void addData(List<Promoter> datas) {
		for (Promoter promoter : datas) {
			// Entries with display_type 1 are skipped, the same type attachHeader looks for in the
			// header's data.
			if (promoter.display_type == 1) {
				continue;
			}
			mData.add(promoter);
			// Runs once per added entry, so three kept entries trigger three refreshes.
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置列表点击事件
	 * 
	 * @param advertiserListener
	 */
	public void setListClickListener(XpListenersCenter.ListClickListener advertiserListener) {
		this.mAdapter.advertiserListener = advertiserListener;
	}

	public AdvertiserAdapter getAdapter() {
		return mAdapter;
	}
	
	private void attachHeader(Context context,ExHeader header,PreloadData preloadData){
		try {
			// Any failure while matching or attaching is logged and the list keeps going without a
			// header.
			int count = preloadData.matchPromoters("display_type", "1");
			if(count > 0){
				header.attachToList(context, mListView);
			}
		} catch (Throwable e) {
			Log.w(ExchangeConstants.LOG_TAG, "can`t attach header,no match promoter.");
		}
	}
}
