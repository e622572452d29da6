/*
 * Splits a URL once into its part before "?", its scheme, its domain and a map of raw query
 * parameters, all held for later getter calls. Values are only URL-decoded when getParmValue reads
 * them.
 */
package com.taobao.newxp.view.container;

import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlParser {
	Map<String, String> mParams = new HashMap<String, String>();
	String mHost = "";
	private String mProtocol = "";
	private String mDomain = "";

	public UrlParser(String url) {
		super();
		// Only the first "?" counts; a "?" at index 0 gives an empty host and no parameters.
		int hostIndex = url.indexOf("?");
		mHost = hostIndex < 0 ? url : url.substring(0, hostIndex);
		if (hostIndex > 0) {
			String queryString = url.substring(hostIndex + 1);
			String[] queryArray = queryString.split("&");
			if (queryArray != null) {
				for (int i = 0; i < queryArray.length; i++) {
					// The limit of 2 keeps "=" inside values, so "y=b=c" maps y to "b=c"; a pair
					// with no "=" is dropped, and for a repeated key the last one wins.
					String[] queryMaps = queryArray[i].split("=", 2);
					if (queryMaps != null && queryMaps.length == 2) {
						mParams.put(queryMaps[0], queryMaps[1]);
					}
				}
			}
		}
		if (!TextUtils.isEmpty(mHost)) {
			int hostNameIndex = mHost.indexOf("://");
			if (hostNameIndex > 0) {
				mProtocol = mHost.substring(0, hostNameIndex);
				mDomain = mHost.substring(hostNameIndex + 3).split("/")[0];
			}
		}
	}

	public String getHost() {
		return mHost;
	}

	public String getProtocol() {
		return mProtocol;
	}

	public String getDomain() {
		return mDomain;
	}

	public String getParmValue(String key) {
		String s = mParams.get(key);
		try {
			// A missing key passes null to decode, which throws, so the method returns an empty
			// string.
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

}
