/*
 * Hosts a full-size web view and serves requests that the page sends back through a redirect
 * listener. Each request string is parsed into a Message with a callback name and a numeric code.
 * A Handler then answers on its own thread by running javascript that calls that callback with
 * device data, the view's size, installed-app checks or an error. loadUrl must run before
 * getAppUtilsString, because it sets the context that method reads, and it must run on a thread
 * with a Looper, because it creates the Handler there.
 */
package com.taobao.newxp.view.container;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.taobao.munion.base.AppUtils;
import com.taobao.munion.base.Log;
import com.taobao.munion.base.volley.VolleyError;
import com.taobao.newxp.common.AlimmContext;
import com.taobao.newxp.net.RedirctListener;
import com.taobao.newxp.view.common.UMBrowser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The constants are the keys and separators for the key=value&key=value string that
 * getAppUtilsString hands to page callbacks.
 */
public class MunionContainerView extends RelativeLayout {
	public final static String KEY_SDK_TYPE = "sdk_type";
	public final static String SDK_TYPE = "Android";
	public final static String KEY_UTDID = "utdid";
	public final static String KEY_DEVICE_ID = "device_id";
	public final static String KEY_IMEI = "imei";
	public final static String KEY_IMSI = "imsi";
	public final static String KEY_IDFA = "idfa";
	public final static String KEY_DPI = "dpi";
	public final static String KEY_BRIGHTNESS = "brightness";
	public final static String KEY_TOTAL_MEM = "total_mem";
	public final static String KEY_AVAIL_MEM = "avail_mem";
	public final static String KEY_BATTERY = "battery";
	public final static String KEY_PACKAGE_NAME = "package_name";
	public final static String KEY_APP_NAME = "app_name";
	public final static String KEY_APP_WIDTH = "app_width";
	public final static String KEY_APP_HEIGHT = "app_height";
	public final static String PROTOCOL_PARAM_AND = "&";
	public final static String PROTOCOL_PARAM_EQUAL = "=";
	public static final String encoding = "utf-8";

	private Context mContext;
	/**
	 * Created at 0 by 0 in every constructor and only set to fill the parent inside loadUrl, just
	 * before the web view is added.
	 */
	RelativeLayout.LayoutParams mContentParams;
	private ContainerWebView contentWebView;

	public MunionContainerView(Context context) {
		super(context);
		mContentParams = new RelativeLayout.LayoutParams(0, 0);
	}

	public MunionContainerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContentParams = new RelativeLayout.LayoutParams(0, 0);
	}

	public MunionContainerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContentParams = new RelativeLayout.LayoutParams(0, 0);
	}

	/**
	 * Converts a dip value to pixels using the context's display metrics.
	 */
	public static float dipToPixels(Context context, float dipValue) {
		// At a display density of 2.0, 10 dip becomes 20 pixels.
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics);
	}

	public void loadUrl(String strUrl) {
		// Each call drops the previous web view, so the handler and listener built below only ever
		// talk to the newest one.
		this.removeAllViews();

		mContext = getContext();
		contentWebView = new ContainerWebView(mContext);
		ContainerFilter filter = new ContainerFilter();
		contentWebView.setFilter(filter);

		// The no-argument Handler binds to the calling thread's Looper, so every reply below runs
		// on the thread that called loadUrl.
		final Handler myHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Read before the switch for every message, so callback is null when the request
				// carried none, as with plain redirect URLs.
				callback = msg.getData().getString("callback");
				switch (msg.what) {
				case 1:
					try {
						// Code 1: any other non-empty response is treated as a URL, shown in a
						// browser dialog; the page is told through onMmusdkWebviewClose() when the
						// dialog is dismissed.
						UMBrowser dialog = new UMBrowser(mContext);
						redirctUrl = (String) msg.obj;
						dialog.loadAndShow(redirctUrl);
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
							@Override
							public void onDismiss(DialogInterface dialog) {
								Log.i("dialog onDismiss");
								contentWebView
										.loadUrl("javascript:onMmusdkWebviewClose()");
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case 2:// 调用Apputil
					String appUtilsString = getAppUtilsString();
					contentWebView.loadUrl("javascript:" + callback + "('"
							+ appUtilsString + "')");
					break;
				case 3:// webview嵌入态
					// Reports the container's size in pixels, for example cb('w=720.0&h=1280.0').
					contentWebView.loadUrl("javascript:" + callback
							+ "('w=" + (float) getWidth()
							+ "&h=" + (float) getHeight() + "')");
					break;
				case 4:// app是否已经安装
					if (msg.obj != null) {
						try {
							// The payload is a JSON array of objects with "android" and "key"
							// fields; a missing field throws JSONException, and the callback is
							// then never called.
							JSONArray ja = new JSONArray(msg.obj.toString());
							Log.i("ja:" + ja);
							JSONArray joArray = new JSONArray();
							if (ja.length() > 0) {
								PackageManager packageManager = mContext.getPackageManager();
								List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
								List<String> pName = new ArrayList<String>();
								List<String> pnvName = new ArrayList<String>();
								
								// Every installed package is stored twice: as its bare name, and
								// as name plus space plus versionName, so that both query forms
								// can be matched exactly.
								if(pinfo != null){
									for (int i = 0; i < pinfo.size(); i++) {
										String pn = pinfo.get(i).packageName;//包名
										String pnvn = pinfo.get(i).packageName + " " + pinfo.get(i).versionName;//包名空格版本名
										pName.add(pn);
										pnvName.add(pnvn);
									}
								}
								for (int i = 0; i < ja.length(); i++) {
										JSONObject jo = ja.optJSONObject(i);
										String packageName = jo .getString("android");
										String key = jo.getString("key");
										Log.i("packageName:" + packageName);
										Log.i("key:" + key);
										JSONObject dataObject = new JSONObject();
										dataObject.put("key", key);
										// A space marks a versioned query: {"android":"com.x
										// 1.2","key":"a"} yields {"key":"a","state":true} only if
										// com.x is installed with versionName exactly "1.2".
										if (packageName.contains(" "))//带版本名的包名
										{
											Log.i("pnvnPackageName--->" + packageName);
											dataObject.put("state", pnvName.contains(packageName));// 传入插件检查的包名和包名加版本号
										} else {
											Log.i("pnPackageName--->" + packageName);
											dataObject.put("state", pName.contains(packageName));// 只传入插件检查的包名
										}

										joArray.put(dataObject);
									}
							}
							Log.i("succCB--->" + joArray.toString());
							// An empty input array still calls back, with '[]'.
							contentWebView.loadUrl("javascript:" + callback + "('"
								+ joArray.toString() + "')");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case 9:// 接口不存在
					contentWebView.loadUrl("javascript:" + callback
							+ "('code=1&msg=接口不存在')");
					break;
				}

				// Code 0, from an empty string or from a request whose split count did not match,
				// falls through the switch and triggers no reply.
				super.handleMessage(msg);
			}
		};
		RedirctListener redirctListener = new RedirctListener() {
			@Override
			public void onResponse(JSONObject response) {
			}
			@Override
			public void onRedirctResponse(String response) {
				Log.i("onRedirctResponse ：" + response);
				Message message = new Message();
				// Simple requests have the form name&callback, so for example "webviewinfo&cb"
				// splits into exactly two parts, and any other count leaves the message at code 0.
				if (response.startsWith("h5embedf")) {

					String[] responseArray = response.split(PROTOCOL_PARAM_AND);
					if (responseArray != null && responseArray.length == 2) {
						message.getData().putString("callback", responseArray[1]);
						message.what = 2;
					}
				} else if (response.startsWith("webviewinfo")) {
					String[] responseArray = response.split(PROTOCOL_PARAM_AND);
					if (responseArray != null && responseArray.length == 2) {
						message.getData().putString("callback", responseArray[1]);
						message.what = 3;
					}
				} else if (response.startsWith("checkAppInstalled")) {
					// This request is split on "&&" rather than "&", so the JSON payload may
					// itself contain "&": "checkAppInstalled&&cb&&[...]" gives three parts.
					String[] responseArray = response
							.split(PROTOCOL_PARAM_AND + PROTOCOL_PARAM_AND);
					if (responseArray != null && responseArray.length == 3) {
						message.getData().putString("callback", responseArray[1]);
						message.obj = responseArray[2];
						message.what = 4;
					}
				} else if (response.startsWith("error")) {
					String[] responseArray = response.split(PROTOCOL_PARAM_AND);
					if (responseArray != null && responseArray.length == 2) {
						message.getData().putString("callback", responseArray[1]);
						message.what = 9;
					}
				} else {
					if (!response.equals("")) {
						message.obj = response;
						message.what = 1;
					}
				}
				// Sent even when no branch matched; the handler then ignores it as code 0.
				myHandler.sendMessage(message);

			}

			public void onErrorResponse(VolleyError error) {
			}
		};

		contentWebView.setContainerRedirctListener(redirctListener);
		// The requested URL is both the referer and the first page loaded.
		contentWebView.setReferer(strUrl);

		mContentParams.width = LayoutParams.FILL_PARENT;
		mContentParams.height = LayoutParams.FILL_PARENT;
		addView(contentWebView, mContentParams);
		contentWebView.loadUrl(strUrl);
	}

	public String getAppUtilsString() {
		// Reads mContext, which only loadUrl assigns, so calling this earlier leaves it null.
		AlimmContext am = AlimmContext.getAliContext();
		AppUtils appUtils = am.getAppUtils();

		String utdid = appUtils.getUtdid();
		String deviceId = appUtils.getDeviceID();
		// imei holds the same getDeviceID value as device_id.
		String IMEI = appUtils.getDeviceID();
		String IMSI = appUtils.getIMSI();
		// idfa is always sent empty.
		String idfa = "";
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager winManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		winManager.getDefaultDisplay().getMetrics(dm);
		int screenDensity = dm.densityDpi;
		int bright = appUtils.getScreenBright();
		int totalMemory = appUtils.getTotalMemory();
		int availMemory = appUtils.getAvailMemory();
		int battery = appUtils.getBattery();

		String packageName = appUtils.getPackageName();
		String appName = appUtils.getAppName();
		int appWidth = appUtils.getAppWidth();
		int appHight = appUtils.getAppHeight();

		// Nulls become empty strings so that neither URLEncoder nor concatenation sees null.
		packageName = packageName == null ? "" : packageName;
		utdid = utdid == null ? "" : utdid;
		IMEI = IMEI == null ? "" : IMEI;
		deviceId = deviceId == null ? "" : deviceId;
		appName = appName == null ? "" : appName;
		IMSI = IMSI == null ? "" : IMSI;

		String appUtilsString = "";
		try {
			// utdid, device_id, package_name and app_name are URL-encoded so that "&" or "="
			// inside them cannot split a pair; the other values are inserted as they are. If
			// encoding fails, the empty string is returned.
			appUtilsString = KEY_SDK_TYPE + PROTOCOL_PARAM_EQUAL + SDK_TYPE
					+ PROTOCOL_PARAM_AND + KEY_UTDID + PROTOCOL_PARAM_EQUAL
					+ URLEncoder.encode(utdid, encoding) + PROTOCOL_PARAM_AND
					+ KEY_DEVICE_ID + PROTOCOL_PARAM_EQUAL
					+ URLEncoder.encode(deviceId, encoding)
					+ PROTOCOL_PARAM_AND + KEY_IMEI + PROTOCOL_PARAM_EQUAL
					+ IMEI + PROTOCOL_PARAM_AND + KEY_IMSI
					+ PROTOCOL_PARAM_EQUAL + IMSI + PROTOCOL_PARAM_AND
					+ KEY_IDFA + PROTOCOL_PARAM_EQUAL + idfa
					+ PROTOCOL_PARAM_AND + KEY_DPI + PROTOCOL_PARAM_EQUAL
					+ screenDensity + PROTOCOL_PARAM_AND + KEY_BRIGHTNESS
					+ PROTOCOL_PARAM_EQUAL + bright + PROTOCOL_PARAM_AND
					+ KEY_TOTAL_MEM + PROTOCOL_PARAM_EQUAL + totalMemory
					+ PROTOCOL_PARAM_AND + KEY_AVAIL_MEM
					+ PROTOCOL_PARAM_EQUAL + availMemory + PROTOCOL_PARAM_AND
					+ KEY_BATTERY + PROTOCOL_PARAM_EQUAL + battery
					+ PROTOCOL_PARAM_AND + KEY_PACKAGE_NAME
					+ PROTOCOL_PARAM_EQUAL
					+ URLEncoder.encode(packageName, encoding)
					+ PROTOCOL_PARAM_AND + KEY_APP_NAME + PROTOCOL_PARAM_EQUAL
					+ URLEncoder.encode(appName, encoding) + PROTOCOL_PARAM_AND
					+ KEY_APP_WIDTH + PROTOCOL_PARAM_EQUAL + appWidth
					+ PROTOCOL_PARAM_AND + KEY_APP_HEIGHT + PROTOCOL_PARAM_EQUAL
					+ appHight;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return appUtilsString;
	}

	protected String redirctUrl;
	protected String callback;

}
