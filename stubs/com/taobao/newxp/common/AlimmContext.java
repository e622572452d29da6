package com.taobao.newxp.common;

import android.content.Context;

import com.taobao.munion.base.AppUtils;

/**
 * Stand-in for the ad core's context holder: the host hands it the app context with init().
 */
public class AlimmContext {
    private static final AlimmContext INSTANCE = new AlimmContext();
    private Context appContext;
    private AppUtils appUtils;

    public static AlimmContext getAliContext() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        appUtils = new AppUtils(appContext);
    }

    public Context getAppContext() {
        return appContext;
    }

    public AppUtils getAppUtils() {
        return appUtils;
    }
}
