package com.taobao.newxp.net;

import com.taobao.munion.base.volley.VolleyError;

import org.json.JSONObject;

/**
 * Stand-in for the ad core's answer listener of a redirect request.
 */
public interface RedirctListener {
    void onResponse(JSONObject response);

    /** The final URL of a followed link, or one of the container filter's bridge answers. */
    void onRedirctResponse(String response);

    void onErrorResponse(VolleyError error);
}
