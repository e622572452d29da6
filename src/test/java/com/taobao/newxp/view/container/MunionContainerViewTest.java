/*
 * Tests the web container that a WAP slot opens. setUp insets a slot with a landing page and takes
 * the WebView and its WebViewClient. It also starts a local HttpServer that records the Referer
 * header and answers paths ending in /click with a 302 to /final. /final gets a 200 and any other
 * path a 404. The tests pass URLs to shouldOverrideUrlLoading, then read the last URL loaded in
 * the page or in the UMBrowser dialog it opens.
 */
package com.taobao.newxp.view.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;
import com.taobao.newxp.view.common.UMBrowser;
import com.telnenor.mobile.plugin.container.service.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MunionContainerViewTest {
    private static final String PAGE = "http://m.example.com/page?s=1";
    private TestHost host;
    private WebView page;
    private WebViewClient client;
    private HttpServer server;
    private String referer;

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        host.slot("page", "{'module':'WAP','landingUrl':'" + PAGE + "'}");
        host.inset("page", 0);
        page = (WebView) host.web.getContainer().getChildAt(0);
        client = shadowOf(page).getWebViewClient();
        // Port 0 lets the system pick a free port; local() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            referer = exchange.getRequestHeaders().getFirst("Referer");
            boolean hop = exchange.getRequestURI().getPath().endsWith("/click");
            if (hop) {
                exchange.getResponseHeaders().add("Location", "/final");
            }
            // A length of -1 sends no response body.
            exchange.sendResponseHeaders(hop ? 302 : exchange.getRequestURI().getPath().equals("/final") ? 200 : 404, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stops at once so the port is freed before the next test.
        server.stop(0);
    }

    private String follow(String url) {
        // Every URL here must be taken over by the client rather than loaded by the WebView
        // itself.
        assertTrue(client.shouldOverrideUrlLoading(page, url));
        TestHost.idle();
        return shadowOf(page).getLastLoadedUrl();
    }

    private static String enc(String s) throws Exception {
        return URLEncoder.encode(s, "UTF-8");
    }

    private String local(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Waits for the redirect API's answer; returns the dialog it opened, if any. */
    private UMBrowser browser() throws Exception {
        // The redirect answer arrives from another thread, so this polls up to 100 times, 20 ms
        // apart (about two seconds), draining the main looper each time; it gives null if no
        // dialog appears.
        for (int i = 0; i < 100 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(20);
            TestHost.idle();
        }
        return (UMBrowser) ShadowDialog.getLatestDialog();
    }

    private static String loadedIn(Dialog dialog) {
        // The dialog's WebView is the first child of its content frame.
        ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void openLinkShowsTheBrowserAndClosingItTellsThePage() throws Exception {
        assertTrue(page.getSettings().getUserAgentString().endsWith(" mmusdk:{os=android&ver=5.0}"));

        // An open link carries its target, URL-encoded, in the url parameter.
        follow("http://open?url=" + enc("http://m.example.com/item?id=7"));

        UMBrowser dialog = browser();
        assertEquals("http://m.example.com/item?id=7", loadedIn(dialog));
        dialog.dismiss();
        TestHost.idle();
        // Dismissing the dialog calls a close function in the page's script.
        assertEquals("javascript:onMmusdkWebviewClose()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void otherLinksGetTheMarkerAndLoadInTheSameView() throws Exception {
        // Ordinary links load in the same WebView with mmusdk=1 appended after ? or &, depending
        // on whether the URL already has a query.
        assertEquals("http://m.example.com/next?mmusdk=1", follow("http://m.example.com/next"));
        assertEquals("http://m.example.com/login.htm?a=1&mmusdk=1", follow("http://m.example.com/login.htm?a=1"));
        // A link to the mmuquery host loads nothing new; the page still shows the previous URL.
        assertEquals("http://m.example.com/login.htm?a=1&mmusdk=1", follow("http://mmuquery?x=1"));
        assertNull(ShadowDialog.getLatestDialog());

        // Inside a login URL, the marker is stripped from the tpl return address before the
        // browser opens it: the decoded tpl ends in a=1, not a=1&mmusdk=1.
        follow("http://open?url=" + enc("http://login.m.taobao.com/login.htm?tpl=" + enc("http://m.example.com/?a=1&mmusdk=1")));
        assertEquals("http://login.m.taobao.com/login.htm?tpl=http%3A%2F%2Fm.example.com%2F%3Fa%3D1", loadedIn(browser()));
    }

    @Test
    public void simbaAndMmusdkOpenLinksFollowRedirectsWithTheReferer() throws Exception {
        // The browser ends at /final after following the 302, and the server saw the page URL with
        // its marker as Referer.
        follow("http://open?url=" + enc(local("/simba.taobao.com/click")));
        assertEquals(local("/final"), loadedIn(browser()));
        assertEquals(PAGE + "&mmusdk=1", referer);

        ShadowDialog.reset();
        // The mmusdk scheme is treated like http for open links.
        follow("mmusdk://open?url=" + enc(local("/ad/click")));
        assertEquals(local("/final"), loadedIn(browser()));

        ShadowDialog.reset();
        follow("mmusdk://open?url=" + enc(local("/missing")));
        // A 404 at the end of the chain opens no dialog; browser() waits its full two seconds
        // before giving null.
        assertNull(browser());
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void bridgeAnswersDeviceInfoSizeInstallStatesAndUnknownCalls() throws Exception {
        // Bridge calls use the mmusdk scheme; the reply is a javascript: URL calling the function
        // named in success with a query-string argument.
        String info = follow("mmusdk://h5embedf?success=cb");
        assertTrue(info, info.startsWith("javascript:cb('sdk_type=Android&utdid="));
        assertTrue(info, info.contains("&package_name=" + host.activity.getPackageName() + "&"));
        int height = host.activity.getResources().getDisplayMetrics().heightPixels;
        assertTrue(info, info.endsWith("&app_height=" + height + "')"));

        // Lays the container out at 100 by 50, so webviewinfo reports that size as floats.
        host.web.getContainer().layout(0, 0, 100, 50);
        assertEquals("javascript:size('w=100.0&h=50.0')", follow("mmusdk://webviewinfo?success=size"));

        PackageInfo shop = new PackageInfo();
        shop.packageName = "com.example.shop";
        shop.versionName = "2.1";
        shadowOf(host.activity.getPackageManager()).installPackage(shop);
        // Each android field is a package name, optionally followed by a space and a version: b
        // names the installed 2.1 and is true, c names 3.0 and is false, d is not installed.
        String apps = "[{'android':'com.example.shop','key':'a'},{'android':'com.example.shop 2.1','key':'b'},"
                + "{'android':'com.example.shop 3.0','key':'c'},{'android':'com.example.none','key':'d'}]";
        assertEquals("javascript:apps('[{\"key\":\"a\",\"state\":true},{\"key\":\"b\",\"state\":true},"
                + "{\"key\":\"c\",\"state\":false},{\"key\":\"d\",\"state\":false}]')",
                follow("mmusdk://checkAppInstalled?success=apps&appStrs=" + enc(apps.replace('\'', '"'))));

        // An unknown method calls the error callback, with code 1 and a message, instead of the
        // success one.
        assertEquals("javascript:err('code=1&msg=接口不存在')", follow("mmusdk://nothing?success=ok&error=err"));
    }
}
