package com.taobao.munion.base;

/**
 * Stand-in for the ad core's logger, handing on to android.util.Log under one tag.
 */
public class Log {
    private static final String TAG = "munion";

    public static void i(String msg) {
        android.util.Log.i(TAG, msg);
    }

    public static void e(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
