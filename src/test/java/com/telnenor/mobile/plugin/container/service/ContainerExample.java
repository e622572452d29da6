/*
 * Builds an Activity whose vertical parent holds a ListView and an AlimmContainerView, then passes
 * properties and a slot id to ContainerService.insetView and idles the looper. It prints each
 * row's texts, the web page's URL, or that nothing was shown. The slot id comes from the slot
 * system property and defaults to demo.
 */
package com.telnenor.mobile.plugin.container.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.newxp.common.AlimmContext;
import com.telnenor.mobile.sdk.config.ContainerProperties;
import com.telnenor.mobile.sdk.shell.AlimmContainerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/**
 * The host's part, and no more: shows one slot in an Activity and prints what the container shows.
 * mvn -q test -Dtest=ContainerExample -Dslot=demo [-Dslots=FOLDER]
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerExample {

    @Test
    public void show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AlimmContext gets the activity before any container view or service is made, as in
        // TestHost.
        AlimmContext.getAliContext().init(activity);
        LinearLayout parent = new LinearLayout(activity);
        parent.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(activity);
        AlimmContainerView web = new AlimmContainerView(activity);
        parent.addView(list);
        parent.addView(web);
        activity.setContentView(parent);

        Map<String, Object> params = new HashMap<String, Object>();
        // A row layout of 0 leaves the container's own row layout in use.
        params.put("properties", new ContainerProperties(activity, 0));
        params.put("slotid", System.getProperty("slot", "demo"));
        new ContainerService().insetView(parent, activity.getResources(), params);
        shadowOf(Looper.getMainLooper()).idle();

        // An adapter means the list was filled; otherwise the slot view's first child, if any, is
        // the WebView.
        if (list.getAdapter() != null) {
            // Only rows laid out as children are printed, not every item in the adapter.
            for (int i = 0; i < list.getChildCount(); i++) {
                System.out.println("row: " + texts(list.getChildAt(i)));
            }
        } else if (web.getContainer().getChildCount() > 0) {
            WebView page = (WebView) web.getContainer().getChildAt(0);
            System.out.println("web: " + shadowOf(page).getLastLoadedUrl());
        } else {
            System.out.println("nothing shown");
        }
    }

    /**
     * Collects text depth first: a TextView gives its text, and a group joins its children's
     * non-empty texts with " | ", so a row holding A and a1 gives "A | a1"; other views give an
     * empty string.
     */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() > 0 ? " | " : "").append(t);
                }
            }
        }
        return sb.toString();
    }
}
