package com.taobao.munion.base.volley;

/**
 * Stand-in for the HTTP library's request failure.
 */
public class VolleyError extends Exception {

    public VolleyError(Throwable cause) {
        super(cause);
    }
}
