package com.telnenor.mobile.plugin.common.facade;

import android.content.res.Resources;
import android.view.ViewGroup;

import java.util.Map;

/**
 * Stand-in for the host shell's plug-in facade: the shell calls insetView to put a plug-in's view
 * into the app's screen.
 */
public abstract class AbstractInsetProvider {

    public abstract void insetView(ViewGroup viewGroup, Resources res, Map<String, Object> params);
}
