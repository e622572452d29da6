package com.telnenor.mobile.sdk.config;

import android.app.Activity;

/**
 * Stand-in for the host shell's container settings: the Activity that shows the slot, and the
 * host's own list item layout (0 for none).
 */
public class ContainerProperties {
    public Activity activity;
    private final int listitemResource;

    public ContainerProperties(Activity activity, int listitemResource) {
        this.activity = activity;
        this.listitemResource = listitemResource;
    }

    public int getListitemResource() {
        return listitemResource;
    }
}
