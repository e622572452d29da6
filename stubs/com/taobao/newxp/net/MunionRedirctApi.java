package com.taobao.newxp.net;

import android.os.Handler;
import android.os.Looper;

import com.taobao.munion.base.volley.VolleyError;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the ad core's redirect API: a GET with the referer that follows the redirects, and
 * reports the final URL, or the error, on the main thread.
 */
public class MunionRedirctApi {

    public void requestAsync(final String url, final String referer, final RedirctListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setInstanceFollowRedirects(true);
                    if (referer != null) {
                        conn.setRequestProperty("Referer", referer);
                    }
                    int code = conn.getResponseCode();
                    final String finalUrl = conn.getURL().toString();
                    conn.disconnect();
                    if (code >= 400) {
                        throw new java.io.IOException("HTTP " + code + " for " + finalUrl);
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRedirctResponse(finalUrl);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onErrorResponse(new VolleyError(e));
                        }
                    });
                }
            }
        }).start();
    }
}
