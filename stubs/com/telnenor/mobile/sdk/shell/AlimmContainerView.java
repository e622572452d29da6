package com.telnenor.mobile.sdk.shell;

import android.content.Context;
import android.widget.FrameLayout;

import com.taobao.newxp.view.container.MunionContainerView;

/**
 * Stand-in for the host shell's slot view: init() adds the web container that getContainer()
 * returns.
 */
public class AlimmContainerView extends FrameLayout {
    private MunionContainerView container;

    public AlimmContainerView(Context context) {
        super(context);
    }

    public void init() {
        if (container == null) {
            container = new MunionContainerView(getContext());
            addView(container);
        }
    }

    public MunionContainerView getContainer() {
        return container;
    }
}
