package com.telnenor.mobile.sdk.container;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
