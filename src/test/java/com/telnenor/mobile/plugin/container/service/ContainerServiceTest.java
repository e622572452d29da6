/*
 * Tests ContainerService and ContainerDispatcher on TestHost's parent. A slot of the list module
 * fills the ListView and hides the slot view. A WAP slot does the reverse and loads its landing
 * URL. A slot with no match or a failed answer changes neither view and only logs. It also checks
 * which parents the dispatcher accepts before any request, and that the progress wheel stays only
 * until an answer arrives.
 */
package com.telnenor.mobile.plugin.container.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.controller.XpListenersCenter;
import com.taobao.newxp.view.container.ContainerDispatcher;
import com.telnenor.mobile.sdk.shell.AlimmContainerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ContainerServiceTest {
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        host.slot("list", "{'module':'UMENG','pages':[[{'promoter':'a','title':'A','text':'a1'},"
                + "{'promoter':'b','title':'B','text':'b1'}]]}");
        host.slot("page", "{'module':'WAP','landingUrl':'http://m.example.com/p?s=1'}");
    }

    @Test
    public void umengSlotShowsItsPromotersInTheList() {
        host.inset("list", 0);

        // The unused view is set to GONE, so it takes no space in the parent.
        assertEquals(View.VISIBLE, host.list.getVisibility());
        assertEquals(View.GONE, host.web.getContainer().getVisibility());
        assertEquals("A | a1", ContainerExample.texts(host.list.getChildAt(0)));
        assertEquals("B | b1", ContainerExample.texts(host.list.getChildAt(1)));
    }

    @Test
    public void wapSlotLoadsTheLandingUrlWithTheMarker() {
        host.inset("page", 0);

        assertEquals(View.GONE, host.list.getVisibility());
        assertEquals(View.VISIBLE, host.web.getContainer().getVisibility());
        WebView page = (WebView) host.web.getContainer().getChildAt(0);
        // The landing URL already has a query, so the marker is appended with &.
        assertEquals("http://m.example.com/p?s=1&mmusdk=1", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void noMatchOrAFailedStatusOnlyLogs() throws Exception {
        // An empty page and a WAP slot without landingUrl both fail to match a style; a slot with
        // no file gives status 0.
        host.slot("empty", "{'module':'UMENG','pages':[[]]}");
        host.slot("nourl", "{'module':'WAP'}");
        for (String slot : new String[] {"empty", "nourl", "unknown"}) {
            ShadowLog.clear();
            host.inset(slot, 0);

            // Both views stay visible as the host left them, and no adapter is set.
            assertEquals(View.VISIBLE, host.list.getVisibility());
            assertEquals(View.VISIBLE, host.web.getContainer().getVisibility());
            assertEquals(null, host.list.getAdapter());
            String expected = slot.equals("unknown") ? "response status is 0" : "No match container style";
            assertTrue(slot, ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith(expected)));
        }
    }

    @Test
    public void parentWithoutBothChildrenSendsNoRequest() {
        final int[] requests = {0};
        // Counts calls without sending anything; the dispatcher is expected to call
        // requestDataAsyn once, and only when it accepts the parent.
        ExchangeDataService service = new ExchangeDataService("list") {
            @Override
            public void requestDataAsyn(Context c, XpListenersCenter.ExchangeDataRequestListener l, boolean b) {
                requests[0]++;
            }
        };
        LinearLayout onlyList = new LinearLayout(host.activity);
        onlyList.addView(new ListView(host.activity));
        LinearLayout onlyWeb = new LinearLayout(host.activity);
        onlyWeb.addView(new AlimmContainerView(host.activity));
        LinearLayout inner = new LinearLayout(host.activity);
        inner.addView(new ListView(host.activity));
        LinearLayout nested = new LinearLayout(host.activity);
        nested.addView(inner);
        nested.addView(new AlimmContainerView(host.activity));

        // The parent must hold a ListView and an AlimmContainerView as direct children: one alone,
        // a ListView a level deeper, or a null parent is refused before any request.
        assertFalse(new ContainerDispatcher().work(onlyList, service));
        assertFalse(new ContainerDispatcher().work(onlyWeb, service));
        assertFalse(new ContainerDispatcher().work(nested, service));
        assertFalse(new ContainerDispatcher().work(null, service));
        assertEquals(0, requests[0]);
        assertTrue(new ContainerDispatcher().work(host.parent, service));
        assertEquals(1, requests[0]);
    }

    @Test
    public void progressWheelCoversTheParentUntilAnyAnswer() {
        ExchangeDataService service = new ExchangeDataService("unknown");
        // Asks for the wheel; the unknown slot makes the answer a failure, which still removes it.
        service.show_progress_wheel = true;

        new ContainerDispatcher().work(host.parent, service);

        // The wheel is a third child added after the list and slot view, holding an animated image
        // 60 pixels wide.
        assertEquals(3, host.parent.getChildCount());
        RelativeLayout wheel = (RelativeLayout) host.parent.getChildAt(2);
        ImageView image = (ImageView) wheel.getChildAt(0);
        assertTrue(image.getDrawable() != null);
        assertEquals(60, image.getLayoutParams().width);
        assertTrue(image.getAnimation() != null);
        TestHost.idle();
        // After idling, the answer has arrived and the wheel is gone.
        assertEquals(2, host.parent.getChildCount());
    }
}
