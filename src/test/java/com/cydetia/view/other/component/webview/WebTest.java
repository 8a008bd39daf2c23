/*
 * Exercises the web page host in three ways. It opens WebActivity against the StandIn rule's
 * server and waits until the X5 view has loaded the given URL. It drives the view client's
 * URL-override logic with tel, weixin, mailto, scan and app-scheme links. It also calls the
 * JavaScript bridge's clipboard method directly. Every test is signed in first by the @Before
 * method. Results are read from Robolectric shadows: the next started activity for links that
 * leave the page, and the last loaded URL for the bridge's answer to the page.
 */
package com.cydetia.view.other.component.webview;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.cydetia.test.StandIn;
import com.cydetia.view.app.AppsRun;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;
import com.cydetia.view.other.component.webview.ui.WebActivity;
import com.cydetia.view.other.component.webview.util.DefaultWebViewClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The web page host, its URL handling and the page's clipboard call. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void signIn() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        AppsRun.signIn(ctx, "zhangwei", "zw123456");
    }

    /** The web page screen opened on the global search page, once its X5 view has asked for it. */
    private com.tencent.smtt.sdk.WebView open() throws Exception {
        Intent intent = new Intent(ctx, WebActivity.class);
        String url = "http://" + standIn.server.address() + "/web/search/global?companyID=c1";
        intent.putExtra("web_url", url);
        intent.putExtra("title", "搜索");
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // A one-element array lets the lambda given to waitFor hand the found view back out, since
        // a captured local must be effectively final.
        final com.tencent.smtt.sdk.WebView[] x5 = new com.tencent.smtt.sdk.WebView[1];
        // Polls until the view exists and its URL starts with the requested one. startsWith allows
        // the page to append parameters after the given URL.
        AppsRun.waitFor("page requested", () -> {
            x5[0] = (com.tencent.smtt.sdk.WebView) web.findViewById(com.cydetia.view.fjd.R.id.webView);
            return x5[0] != null && x5[0].getUrl() != null && x5[0].getUrl().startsWith(url);
        });
        return x5[0];
    }

    @Test
    public void webActivityOpensTheUrlItIsGiven() throws Exception {
        open();
    }

    @Test
    public void x5PageLinksToOtherAppsLeaveThePage() throws Exception {
        // getView exposes the underlying android WebView, so the Robolectric shadow can return the
        // client that the X5 view installed.
        WebView page = (WebView) open().getView();
        android.webkit.WebViewClient client = shadowOf(page).getWebViewClient();
        // The query after the tel number is dropped. The dial intent carries only the number, as
        // the assertion two lines down checks.
        assertTrue(client.shouldOverrideUrlLoading(page, "tel:13800000001?x=1"));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13800000001", dial.getDataString());
        // Other non-web schemes such as weixin go out as a plain ACTION_VIEW intent with the link
        // unchanged.
        assertTrue(client.shouldOverrideUrlLoading(page, "weixin://dl/scan"));
        Intent weixin = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertEquals("weixin://dl/scan", weixin.getDataString());
        // an app link without clientID opens its feature at once
        assertTrue(client.shouldOverrideUrlLoading(page, "djapp://feed/detail?id=1"));
        assertEquals("djapp://feed/detail?id=1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void linksGoToTheirAppsAndPageLinksStayInThePage() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(page);
        // The client is built by hand on a plain Activity, so the intents it starts land on that
        // activity's shadow rather than the application's.
        DefaultWebViewClient client = new DefaultWebViewClient(view, "http://example.invalid/a", false, null, null, page);

        assertTrue(client.shouldOverrideUrlLoading(view, "tel:13800000001"));
        assertEquals(Intent.ACTION_DIAL, shadowOf(page).getNextStartedActivity().getAction());
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:lina@example.com?subject=hi"));
        // For mailto links the started intent carries the real mail intent in EXTRA_INTENT, with
        // the address and subject taken out of the link into their own extras.
        Intent mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("lina@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("hi", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // A cc parameter goes to EXTRA_CC, so each mailto field is parsed on its own rather than
        // only the subject.
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:lina@example.com?cc=wang@example.com"));
        mail = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("wang@example.com", mail.getStringArrayExtra(Intent.EXTRA_CC)[0]);
        assertTrue(client.shouldOverrideUrlLoading(view, "scan://back"));
        assertEquals(QrcodeScanActivity.class.getName(), shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // a page link without clientID stays in the web view
        assertFalse(client.shouldOverrideUrlLoading(view, "http://example.invalid/b"));
    }

    @Test
    public void pageCopiesToTheClipboardAndHearsBack() throws Exception {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        WebView view = new WebView(page);
        // The bridge is called the way a page would call it: one JSON string holding the callback
        // id and the text to copy.
        DJJavascriptImplOriginal dj = new DJJavascriptImplOriginal(page, view);
        final ShadowWebView web = shadowOf(view);
        dj.writeToClipboard("{\"callbackId\":\"cb7\",\"text\":\"邀请码 8848\"}");
        // The answer arrives asynchronously as a loaded URL that names the callback id. The test
        // therefore waits for cb7 to appear before it checks for success.
        AppsRun.waitFor("answered", () -> web.getLastLoadedUrl() != null && web.getLastLoadedUrl().contains("\"cb7\""));
        assertTrue(web.getLastLoadedUrl().contains("success"));
        // The clipboard is read from the same activity the bridge was built with.
        ClipboardManager clip = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("邀请码 8848", clip.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
