/*
 * Robolectric tests of the embedded list container, driven through TestHost. Each test writes a
 * slot file, insets it and runs the main looper. It then checks the inner adapter's promoter ids,
 * the footer text, the impressions written to the log and the parent's height. A slot's pages
 * array holds the pages, and the list is expected to take the later ones as it asks for more.
 */
package com.taobao.newxp.view.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.telnenor.mobile.plugin.container.service.ContainerExample;
import com.telnenor.mobile.plugin.container.service.TestHost;
import com.telnenor.mobile.sdk.config.ExchangeConstants;
import com.telnenor.mobile.sdk.container.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EmbededContainerTest {
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
    }

    @After
    public void tearDown() {
        // A static flag shared by all tests; reset so one test's setting does not reach the next.
        ExchangeConstants.CONTAINER_AUTOEXPANDED = false;
    }

    /** A page of promoters whose titles are their ids. */
    public static String page(String... ids) {
        List<String> items = new ArrayList<String>();
        for (String id : ids) {
            // Single quotes become double ones in TestHost.slot, so page("a") yields a JSON array
            // with one object whose promoter and title are a and whose text is "a text".
            items.add("{'promoter':'" + id + "','title':'" + id + "','text':'" + id + " text'}");
        }
        return "[" + String.join(",", items) + "]";
    }

    public static List<String> rows(AbsListView list) {
        // Assumes the list wrapped its adapter in a HeaderViewListAdapter, which ListView does
        // when header or footer views are present; ids come from the inner adapter, so header
        // views never count.
        ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(((Promoter) adapter.getItem(i)).promoter);
        }
        return ids;
    }

    private TextView footer() {
        return (TextView) host.list.findViewById(R.id.taobao_xp_banner_more_txt);
    }

    private List<String> impressions(String slot) {
        List<String> ids = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Impressions are read back from log messages that start with impression and the slot;
            // the id is the text after the last space.
            if (item.msg.startsWith("impression " + slot + " ")) {
                ids.add(item.msg.substring(item.msg.lastIndexOf(' ') + 1));
            }
        }
        return ids;
    }

    @Test
    public void rowsFillTheListAndTheNextPageAddsOnlyUnseenPromoters() throws Exception {
        host.slot("two", "{'module':'UMENG','pages':[" + page("a", "b") + "," + page("b", "c") + "]}");

        host.inset("two", 0);
        // Moves the looper clock 200 ms forward rather than only idling, so posted work delayed up
        // to that long also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

        // The second page repeats b, so only c is added and the rows stay a, b, c with no
        // duplicate.
        assertEquals(List.of("a", "b", "c"), rows(host.list));
        assertTrue(footer().getText().toString().startsWith("更新于:"));
        assertEquals(List.of("a", "b", "c"), impressions("two"));
        assertEquals(122, host.parent.getLayoutParams().height);
    }

    @Test
    public void autoExpandedListInTheHostLayoutLosesItsFooterWhenPagesRunOutAndAllShows() throws Exception {
        host.slot("one", "{'module':'UMENG','pages':[" + page("a") + "]}");
        // Set before inset; tearDown clears it again.
        ExchangeConstants.CONTAINER_AUTOEXPANDED = true;

        // A platform layout with text1 but none of the container's ids serves as the row layout,
        // so the rows must use it and the adapter must skip the missing views.
        host.inset("one", android.R.layout.simple_list_item_2);

        View row = host.list.getChildAt(0);
        assertTrue(row.findViewById(android.R.id.text1) != null);
        assertNull(row.findViewById(R.id.taobao_xp_name));
        // -1 is MATCH_PARENT: the auto-expanded list leaves the parent at full height instead of a
        // fixed one.
        assertEquals(-1, host.parent.getLayoutParams().height);
        assertEquals(List.of("a"), rows(host.list));
        // With a single page, the footer is gone once no further page remains.
        assertEquals(0, host.list.getFooterViewsCount());
    }

    @Test
    public void scrollingToTheEndPagesUntilTheFooterLeadsBackToTop() throws Exception {
        // The second page repeats a, so only i is new.
        host.slot("long", "{'module':'UMENG','pages':[" + page("a", "b", "c", "d", "e", "f", "g", "h")
                + "," + page("a", "i") + "]}");
        host.inset("long", 0);
        assertEquals(8, rows(host.list).size());

        // Two rounds: the first brings the second page, the second finds no more pages and turns
        // the footer into a back-to-top link.
        for (int i = 0; i < 2; i++) {
            host.list.setSelection(host.list.getCount() - 1);
            TestHost.idle();
            // The scroll listener is a private AbsListView field, so it is fetched by reflection
            // and called directly as if the user stopped scrolling at the end.
            AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(host.list, "mOnScrollListener");
            scroll.onScrollStateChanged(host.list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
            TestHost.idle();
        }

        assertEquals(9, rows(host.list).size());
        assertEquals("i", rows(host.list).get(8));
        // Once pages run out, the container drops its scroll listener.
        assertNull(ReflectionHelpers.getField(host.list, "mOnScrollListener"));
        assertEquals(host.activity.getString(R.string.taobao_xp_ca_back_to_top), footer().getText().toString());
        ((View) footer().getParent()).performClick();
        TestHost.idle();
        assertEquals(0, host.list.getFirstVisiblePosition());
    }

    @Test
    public void aContainerGivenOnlyItsListOrOnlyItsParentStillTakesTheAnswer() throws Exception {
        host.slot("one", "{'module':'UMENG','pages':[" + page("a") + "]}");
        // Only the list is passed, no parent, and the rows still arrive.
        new EmbededContainer(host.activity, null, host.list, new ExchangeDataService("one"), null, null, null, 0, null);
        TestHost.idle();
        assertEquals(List.of("a"), rows(host.list));

        ExchangeDataService service = new ExchangeDataService("one");
        int[] received = {-1};
        // With no list to fill, the answer shows through initializeListener, which is expected to
        // get the promoter count, 1 here.
        service.initializeListener = count -> received[0] = count;
        new EmbededContainer(host.activity, host.parent, null, service, null, null, null, 0, null);
        TestHost.idle();
        assertEquals(1, received[0]);
    }

    @Test
    public void noNetworkShowsTheToastOnlyWhenThePermissionIsHeld() throws Exception {
        host.slot("one", "{'module':'UMENG','pages':[" + page("a") + "]}");
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, but the network-state permission is not held yet, so the container
        // loads as usual.
        shadowOf(cm).setActiveNetworkInfo(null);

        host.inset("one", 0);
        assertEquals(List.of("a"), rows(host.list));

        shadowOf(host.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // A second host, inset after the permission is granted, shows the no-network toast and
        // gets neither adapter nor footer.
        TestHost offline = new TestHost();
        offline.slot("one", "{'module':'UMENG','pages':[" + page("a") + "]}");
        offline.inset("one", 0);
        assertEquals(host.activity.getString(R.string.taobao_xp_ca_network_break_alert),
                ShadowToast.getTextOfLatestToast());
        assertNull(offline.list.getAdapter());
        assertEquals(0, offline.list.getFooterViewsCount());
    }
}
