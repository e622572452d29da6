/*
 * Tests AdvertiserList and ExHeader. setUp writes a slot head with one display_type 1 promoter and
 * one ordinary one. Display_type 1 promoters must go to the header and never the rows. The list
 * sets its adapter at once only when its header's service has preloaded. Row clicks and bindings
 * must reach the listeners set on AdvertiserList.
 */
package com.taobao.newxp.view.container.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.taobao.newxp.Promoter;
import com.taobao.newxp.controller.ExchangeDataService;
import com.taobao.newxp.view.container.EmbededContainer;
import com.taobao.newxp.view.container.EmbededContainerTest;
import com.telnenor.mobile.plugin.container.service.ContainerExample;
import com.telnenor.mobile.plugin.container.service.TestHost;
import com.telnenor.mobile.sdk.container.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AdvertiserListTest {
    private TestHost host;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        host.slot("head", "{'module':'UMENG','pages':[[{'promoter':'h','title':'Head','display_type':1},"
                + "{'promoter':'x','title':'X'}]]}");
    }

    /**
     * Builds promoters in memory, with no slot file; only id and title are set.
     */
    private static List<Promoter> promoters(String... ids) {
        List<Promoter> list = new ArrayList<Promoter>();
        for (String id : ids) {
            Promoter p = new Promoter();
            p.promoter = id;
            p.title = id;
            list.add(p);
        }
        return list;
    }

    @Test
    public void headerShowsDisplayType1PromotersAboveTheRowsAndNeverAsRows() throws Exception {
        host.slot("rows", "{'module':'UMENG','pages':[" + EmbededContainerTest.page("a", "b")
                + ",[{'promoter':'h2','title':'H2','display_type':1},{'promoter':'c','title':'c'}]]}");

        // Rows come from slot rows and the header from its own service on slot head, so the two
        // are fetched separately.
        new EmbededContainer(host.activity, host.parent, host.list, new ExchangeDataService("rows"), null,
                null, null, 0, new ExHeader(new ExchangeDataService("head")));
        TestHost.idle();

        assertEquals(1, host.list.getHeaderViewsCount());
        // Child 0 is the header; it shows only Head because X is not display_type 1.
        assertEquals("Head", ContainerExample.texts(host.list.getChildAt(0)));
        // h2 is display_type 1 in the rows slot, so it is left out of the rows.
        assertEquals(List.of("a", "b", "c"), EmbededContainerTest.rows(host.list));
    }

    @Test
    public void preloadStateDecidesWhenTheListActivates() {
        ExchangeDataService preloaded = new ExchangeDataService("head");
        // The preload completes when the looper idles, before the list is built.
        preloaded.preload(host.activity, (status, data) -> { });
        TestHost.idle();
        // The header's service has already preloaded, so header and adapter are set during
        // construction.
        new AdvertiserList(host.list, host.activity, R.layout.taobao_xp_ca_item, new ExHeader(preloaded),
                promoters("a"), preloaded);
        assertEquals(1, host.list.getHeaderViewsCount());
        assertTrue(host.list.getAdapter() != null);

        ListView second = new ListView(host.activity);
        // This header's service never preloaded: the adapter appears only after idling, and no
        // header is added.
        new AdvertiserList(second, host.activity, R.layout.taobao_xp_ca_item,
                new ExHeader(new ExchangeDataService("unknown")), promoters("a"), preloaded);
        assertNull(second.getAdapter());
        TestHost.idle();
        assertEquals(0, second.getHeaderViewsCount());
        assertEquals(1, second.getAdapter().getCount());
    }

    @Test
    public void rowClicksAndBoundRowsReachTheirListeners() {
        List<String> clicked = new ArrayList<String>();
        List<String> bound = new ArrayList<String>();
        AdvertiserList list = new AdvertiserList(host.list, host.activity, R.layout.taobao_xp_ca_item, null,
                promoters("a", "b"), new ExchangeDataService("rows"));
        // Listeners set after construction but before idling still take effect.
        list.setListClickListener((p, v) -> clicked.add(p.promoter));
        list.setAdapterListener((position, v, p) -> bound.add(p.promoter));
        TestHost.idle();

        host.list.getChildAt(1).performClick();

        assertEquals(List.of("b"), clicked);
        // A row may be bound more than once during layout, hence distinct.
        assertEquals(List.of("a", "b"), bound.stream().distinct().collect(Collectors.toList()));
    }
}
