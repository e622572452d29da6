/*
 * Feeds a ListView with promoter rows. getView inflates a row from the given layout or reuses one,
 * fills the two texts it can find and sets a click that goes to advertiserListener. The adapter
 * listener then gets the finished row. Binding the last position also calls onGetLastView, an
 * empty hook a subclass can override.
 */
package com.taobao.newxp.view.container.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telnenor.mobile.sdk.container.R;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.controller.XpListenersCenter;

import java.util.List;

/**
 * Binds each promoter into a row of the item layout: its title and text go to the views
 * taobao_xp_name and taobao_xp_des, where the layout has them.
 */
public class AdvertiserAdapter extends BaseAdapter {
	private final Context mContext;
	/**
	 * Kept as given, not copied, so promoters added to the caller's list appear once the adapter
	 * is told its data changed.
	 */
	private final List<Promoter> mData;
	private final int mLayoutId;
	private XpListenersCenter.AdapterListener mAdapterListener;

	/**
	 * Read when a row is clicked, not when it is bound, so setting it after rows exist still
	 * reaches them; while null, clicks do nothing.
	 */
	public XpListenersCenter.ListClickListener advertiserListener;

	public AdvertiserAdapter(Context context, List<Promoter> data, int layoutId,
			ExchangeDataService exDataService) {
		mContext = context;
		mData = data;
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Promoter getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is refilled in place: its texts and click listener are set again, so none
		// from its earlier promoter remain.
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
		final Promoter promoter = getItem(position);
		setText(view, R.id.taobao_xp_name, promoter.title);
		setText(view, R.id.taobao_xp_des, promoter.text);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (advertiserListener != null) {
					advertiserListener.onClick(promoter, v);
				}
			}
		});
		// Runs after the defaults are set, so the listener can overwrite the texts or the click
		// handler.
		if (mAdapterListener != null) {
			mAdapterListener.onBindView(position, view, promoter);
		}
		// Fires on every bind of the last row, rebinds after scrolling included, so the hook can
		// run more than once for the same position.
		if (position == getCount() - 1) {
			onGetLastView(position);
		}
		return view;
	}

	/**
	 * Called when the row of the last promoter is built.
	 */
	public void onGetLastView(int position) {
	}

	public void setAdapterListener(XpListenersCenter.AdapterListener adapterListener) {
		mAdapterListener = adapterListener;
	}

	/**
	 * A layout without one of the ids is tolerated; that text is just skipped, as with a platform
	 * two-line layout.
	 */
	private static void setText(View row, int id, String text) {
		TextView view = (TextView) row.findViewById(id);
		if (view != null) {
			view.setText(text);
		}
	}
}
