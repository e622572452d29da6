/*
 * Shows promoters inside a host ListView and appends further pages as the user scrolls. The first
 * page comes from the data passed in or from an asynchronous request to the exchange data service,
 * and receivedData builds an EmbededListFactory when a ListView was given. The factory adds a
 * footer with a spinner and a timestamp, wraps the list in an AdvertiserList and installs a scroll
 * listener. Both the last-view callback and the scroll listener call requestNextPage, which
 * appends new promoters to mData and the adapter, reports their impressions, and ends paging on an
 * empty or failed page.
 */
package com.taobao.newxp.view.container;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.telnenor.mobile.sdk.config.ExchangeConstants;
import com.telnenor.mobile.sdk.container.R;
import com.taobao.munion.base.AppUtils;
import com.taobao.newxp.Promoter;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.common.Log;
import com.taobao.newxp.common.utils.Helper;
import com.taobao.newxp.common.utils.XpUtils;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.controller.XpListenersCenter;
import com.taobao.newxp.view.container.widget.AdvertiserList;
import com.taobao.newxp.view.container.widget.ExHeader;

import java.util.List;

/**
 * Fills an embedded ListView with promoters and loads further pages while the
 * list is scrolled.
 */
public class EmbededContainer {
	/**
	 * Promoters shown so far; requestNextPage appends each new page here, and its size caps the
	 * resized height and decides when the footer spinner is reset.
	 */
	private List<Promoter> mData;

	private Context mContext;

	private ListView mListView;

	private ViewGroup mFatherLayout;

	private XpListenersCenter.AdapterListener adapterlistener;

	private ExchangeDataService mExchangeDataService;

	public int mType = 8;

	private Animation loadNextPageAnim;

	private final int mPageLevel = 5;

	/**
	 * Set once the last-view callback has asked for a page; nothing in this class clears it, so
	 * that path requests at most once per container.
	 */
	private boolean fillLoad = false;

	/**
	 * 此布尔值的意义是：存在listview或者gridview可以实现改方法
	 */
	private boolean supList = false, supGrid = false;

	/**
	 * Zero selects the default item layout in setInteraction.
	 */
	private final int customListItemLayout;

	private ExHeader mHeader;

	/**
	 * @param context
	 * @param fatherLayout
	 *            用来盛装在整合view的父view对象(ViewGroup)
	 * @param listView
	 *            用来盛装在整合view的父view对象(ListView)
	 * @param dataService
	 *            schedule exchnageDataService
	 * @param adapterlistener
	 *            list更新后回调的listener
	 * @param predata
	 *            predata to be display
	 * @param listItemlayout
	 *            list item layout resources(layout id)
	 */
	public EmbededContainer(Context context, ViewGroup fatherLayout,
			ListView listView, ExchangeDataService dataService,
			XpListenersCenter.AdapterListener adapterlistener, List<Promoter> predata,
			GridTemplateConfig config, int listItemlayout, ExHeader header) {
		AppUtils appUtils = AlimmContext.getAliContext().getAppUtils();
		this.customListItemLayout = listItemlayout;
		Context appContext = AlimmContext.getAliContext().getAppContext();
		// When the app may read network state and finds no network, a toast is shown and
		// construction stops before any field is set, so no data is requested and no list is
		// built.
		if (appUtils.checkPermission("android.permission.ACCESS_NETWORK_STATE")
				&& !appUtils.isNetworkAvailable()) {
			Toast.makeText(appContext,
					appContext.getResources()
							.getString(R.string.taobao_xp_ca_network_break_alert),
					Toast.LENGTH_LONG).show();
			return;
		}
		this.mContext = context;
		this.adapterlistener = adapterlistener;
		this.mHeader = header;

		// 有些判断是跟容器相关的。
		if (fatherLayout == null && listView == null) {
			Log.w(ExchangeConstants.LOG_TAG,
					"this container integrated approach is failed! [view params neither ListView nor ViewGroup]");
			return;
		}

		// 进行容器上是否使用gird或者list
		if (fatherLayout != null) {
			supGrid = true;
			this.mFatherLayout = fatherLayout;
		} else {
			Log.w(ExchangeConstants.LOG_TAG,
					"this container integrated approach is not support grid template!");
		}

		if (listView != null) {
			supList = true;
			this.mListView = listView;
		} else {
			Log.w(ExchangeConstants.LOG_TAG,
					"this container integrated approach is not support chl_listview template!");
		}

		// Every data service passed in is switched to layout type 8 before its first request here.
		dataService.getEntity().layoutType = 8;
		this.mExchangeDataService = dataService;

		XpListenersCenter.ExchangeDataRequestListener dataRequestListener = new XpListenersCenter.ExchangeDataRequestListener() {
			@Override
			public void dataReceived(int status, List<Promoter> data) {
				receivedData(status, data);
			}
		};

		// Non-empty preset data is treated as a successful status 1 and shown synchronously inside
		// the constructor; otherwise the list appears only when the asynchronous request calls
		// back.
		if (predata != null && predata.size() > 0) {
			receivedData(1, predata);
			Log.d(ExchangeConstants.LOG_TAG,
					"init view use setData.... " + predata.size());
		} else {
			mExchangeDataService.requestDataAsyn(mContext,
					dataRequestListener, true);
			Log.d(ExchangeConstants.LOG_TAG,
					"init view use server data.... ");
		}
	}

	private void receivedData(int status, List<Promoter> data) {
		// The init listener hears the page size, or 0 for a null list, whatever the status. Only a
		// non-zero status stores the data and builds the list, so status 0 leaves the view empty.
		if (mExchangeDataService.initializeListener != null) {
			mExchangeDataService.initializeListener
					.onReceived(data == null ? 0 : data.size());
		}
		if (0 != status) {
			this.mData = data;
			setInteraction();
		}
	}

	/**
	 * Without a ListView nothing is built. Otherwise each call builds a new factory, which adds
	 * another footer to the ListView and replaces its scroll listener.
	 */
	public void setInteraction() {
		if (supList)
			new EmbededListFactory(this.customListItemLayout == 0 ? R.layout.taobao_xp_ca_item
				: customListItemLayout, adapterlistener);
	}

	private void dynamicChangeContentH() {
		// Rows shown are the smaller of the data size and CONTAINER_LIST_COUNT. For example, 3
		// promoters against a cap of 5 give 3.
		int count = ExchangeConstants.CONTAINER_LIST_COUNT > mData.size() ? mData
				.size() : ExchangeConstants.CONTAINER_LIST_COUNT;
		ViewGroup.LayoutParams layout = mFatherLayout.getLayoutParams();

		// Each row takes CONTAINER_HEIGHT plus 1 dip before conversion to pixels. For example, a
		// row height of 60 and count 3 give 183 dip.
		int contentHeight = (int) AlimmContext
				.getAliContext()
				.getAppUtils()
				.dipToPixels(
						(ExchangeConstants.CONTAINER_HEIGHT + 1) * count);
		layout.height = contentHeight;

		// The edited params are set back so the parent view is resized to exactly count rows.
		mFatherLayout.setLayoutParams(layout);
	}

	protected class EmbededListFactory {

		private TextView mFooterTextView;
		private View mFooterView;
		private ImageView mFooterProgressBar;

		private final AdvertiserList mAdvertiserList;

		public EmbededListFactory(int itemlayout,
				final XpListenersCenter.AdapterListener adapterlistener) {
			// 更新列表的功能
			initFooterView();
			mFooterView.setVisibility(View.VISIBLE);
			mListView.addFooterView(mFooterView);

			mAdvertiserList = new AdvertiserList(mListView, mContext,
					itemlayout, mHeader, mData, mExchangeDataService) {
				@Override
				public void onGetLastView(int pos) {
					super.onGetLastView(pos);
					int count = mListView.getChildCount();
					int showChilds = count - mListView.getHeaderViewsCount();
					if (!fillLoad && pos <= showChilds) {
						mFooterProgressBar.setVisibility(View.VISIBLE);
						mFooterProgressBar.startAnimation(loadNextPageAnim);
						mFooterTextView
								.setText(R.string.taobao_xp_ca_more);
						requestNextPage();
						fillLoad = true;
					}
				}

			};
			if (adapterlistener != null)
				mAdvertiserList.setAdapterListener(adapterlistener);

			// 同一次加载广告的布局高度
			if (!ExchangeConstants.CONTAINER_AUTOEXPANDED && mFatherLayout != null)
				dynamicChangeContentH();

			AbsListView.OnScrollListener onScrollListener = new ListViewMoreListener(
					mExchangeDataService);

			if (mListView != null)
				mListView.setOnScrollListener(onScrollListener);
			// All promoters of the first page are reported as impressions once the list is built.
			mExchangeDataService.reportImpression(mData
					.toArray(new Promoter[0]));
		}

		private class ListViewMoreListener implements
				AbsListView.OnScrollListener {

			/**
			 * True while the whole list, headers and footer included, fits on screen. Scrolling
			 * then reveals no further rows, so no page is requested.
			 */
			private boolean isAllInOne = false;

			public ListViewMoreListener(ExchangeDataService dataService) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (firstVisibleItem == 0
						&& visibleItemCount == totalItemCount) {
					isAllInOne = true;
				} else
					isAllInOne = false;

			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (isAllInOne)
					return;
				// Any scroll state change while the list overflows puts the footer into its
				// loading look.
				if (mFooterProgressBar.getVisibility() != View.VISIBLE) {
					mFooterProgressBar.setVisibility(View.VISIBLE);
					mFooterProgressBar.startAnimation(loadNextPageAnim);
					mFooterTextView
							.setText(R.string.taobao_xp_ca_more);
				}
				// For example, with getCount 20, a last visible index of 18 gives 2 and 19 gives
				// 1, so the last two positions count as near the end. A page is requested only
				// once scrolling comes to rest, and each such rest requests again.
				if (Math.abs(mListView.getLastVisiblePosition()
						- mListView.getCount()) <= 2
						&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					requestNextPage();
				}
			}

		}

		private void initFooterView() {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			mFooterView = inflater.inflate(R.layout.taobao_xp_ca_item_more,
					null);
			mFooterTextView = (TextView) mFooterView
					.findViewById(R.id.taobao_xp_banner_more_txt);
			SpannableString ss = getUpdateAt();
			mFooterTextView.setText(ss);
			mFooterProgressBar = (ImageView) mFooterView
					.findViewById(R.id.taobao_xp_pb);
			mFooterProgressBar.setVisibility(View.GONE);

			// 初始化下一页的刷新动画
			loadNextPageAnim = AnimationUtils.loadAnimation(mContext,
					R.anim.taobao_xp_ca_progressbar);
		}

		private void requestNextPage() {
			XpListenersCenter.ExchangeDataRequestListener dataReceiveListener = new XpListenersCenter.ExchangeDataRequestListener() {
				@Override
				public void dataReceived(int status, List<Promoter> data) {
					List<Promoter> unShowedData = null;
					// A zero status leaves unShowedData null, so failed requests take the same
					// path as pages with nothing new.
					if (0 != status) {
						unShowedData = XpUtils.getUnShowedData(mData, data);
					}
					if (unShowedData != null && unShowedData.size() > 0) {
						// Only the promoters that getUnShowedData returns are appended to both
						// mData and the adapter and reported, so repeated promoters are neither
						// shown nor counted twice.
						mData.addAll(unShowedData);
						mAdvertiserList.addData(unShowedData);
						mExchangeDataService.reportImpression(unShowedData
								.toArray(new Promoter[0]));
						// reset the footer 150 ms after the new page is added
						final int lastPromoterPos = mListView
								.getLastVisiblePosition()
								- mListView.getHeaderViewsCount();
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// The footer is reset only if the list is then at its top and that
								// position lies within the now longer mData; otherwise the spinner
								// keeps running until a later page arrives.
								if (mListView.getFirstVisiblePosition() == 0
										&& lastPromoterPos <= mData.size()) {
									mFooterProgressBar.clearAnimation();
									mFooterProgressBar.setVisibility(View.GONE);
									mFooterTextView.setText(getUpdateAt());
								}
							}

						}, 150);
					} else {
						Log.d(ExchangeConstants.LOG_TAG,
								"Failed to request next page.");
						// Removing the scroll listener stops all further page requests from
						// scrolling.
						mListView.setOnScrollListener(null);
						mFooterProgressBar.clearAnimation();
						mFooterProgressBar.setVisibility(View.GONE);
						// When the list is scrolled down or doesn't show its last row, the footer
						// becomes a back-to-top button that selects the first row after the
						// headers. When everything is visible, the footer is removed instead.
						if ((mFooterTextView != null && (mListView
								.getFirstVisiblePosition() > 0 || mListView
								.getLastVisiblePosition() < (mListView
								.getCount() - 1)))) {
							mFooterTextView
									.setText(R.string.taobao_xp_ca_back_to_top);
							mFooterView.setClickable(true);
							mFooterView
									.setOnClickListener(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											int headers = mListView
													.getHeaderViewsCount();
											mListView.setSelection(headers);
										}
									});
						} else {
							mListView.removeFooterView(mFooterView);
						}
					}
				}
			};
			// The request is flagged as a further page before it is sent.
			mExchangeDataService.pagination = true;
			mExchangeDataService.requestDataAsyn(
					mContext, dataReceiveListener);
		}

		/**
		 * The first four characters keep the default style. The rest, spaces plus the current
		 * date-time from Helper.getDateTime, is drawn gray at 12 sp, which applyDimension converts
		 * to pixels for AbsoluteSizeSpan.
		 */
		private SpannableString getUpdateAt() {
			String dateTime = Helper.getDateTime();
			SpannableString ss = new SpannableString("\u66f4\u65b0\u4e8e:     "
					+ dateTime);
			float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
					12, mContext.getResources().getDisplayMetrics());
			ss.setSpan(new AbsoluteSizeSpan((int) size), 4, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			ss.setSpan(new ForegroundColorSpan(Color.GRAY), 4, ss.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			return ss;
		}

	}

}
