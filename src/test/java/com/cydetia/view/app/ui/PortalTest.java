/*
 * Opens the main screen signed in, waits for its portal home tab to show the downloaded page, and
 * drives the page's "dj" JavaScript bridge the way the page would. Through the bridge, tests ask
 * for feeds, open details, switch the tab bar off and change the avatar through the album and crop
 * apps. What the app hands back to the page appears as javascript: URLs loaded into the web view.
 * Tests therefore wait until the last loaded URL carries the expected callback ID and content.
 * Other tests cover the global search screen, the sub-portal opened from a custom main-page menu,
 * the unread poller's counts and full-screen video.
 */
package com.cydetia.view.app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.cydetia.stub.server.Store;
import com.cydetia.test.StandIn;
import com.cydetia.view.app.AppsRun;
import com.cydetia.view.app.model.GlobalSearch;
import com.cydetia.view.app.provider.impl.GlobalSearchDBProviderImpl;
import com.cydetia.view.app.model.GlobalSearch;
import com.cydetia.view.app.provider.impl.GlobalSearchDBProviderImpl;
import com.cydetia.view.app.service.impl.PortalServiceImpl;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The portal home page and its "dj" bridge, opened as the main screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Before
    public void signIn() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Each test starts signed in, with c1 as the current community.
        AppsRun.signIn(ctx, "zhangwei", "zw123456");
        // an earlier start has kept the portal's bottom tabs, so the main screen builds them at once
        new PortalServiceImpl(ctx).loadSource("c1", false, null, null);
    }

    /** The portal home tab of the main screen once its downloaded page is shown. */
    static AppPrevFragment openPortal(final MainActivity main) throws Exception {
        // A one-slot array lets the lambda hand out the fragment it found.
        final AppPrevFragment[] portal = new AppPrevFragment[1];
        AppsRun.waitFor("portal page loaded", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // appView is null until the fragment has built its web view, so a fragment still
                // starting is passed over until a later round.
                if (f instanceof AppPrevFragment && ((AppPrevFragment) f).appView != null) {
                    ShadowWebView.LoadDataWithBaseURL page = shadowOf(((AppPrevFragment) f).appView).getLastLoadDataWithBaseURL();
                    portal[0] = (AppPrevFragment) f;
                    return page != null && page.data.contains("示例企业社区") && page.data.contains("portal.js")
                            && new File(page.baseUrl.substring(7), "portal.js").exists();
                }
            }
            return false;
        });
        // Returns the last AppPrevFragment seen, which is the one the condition passed for.
        return portal[0];
    }

    @Test
    public void homeTabShowsTheDownloadedPortalPage() throws Exception {
        // setup() creates, starts and resumes the activity, as a real open does. The test passes
        // once openPortal's wait succeeds.
        openPortal(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void bridgeAnswersThePagesCallsAndOpensScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowWebView web = shadowOf(openPortal(main).appView);
        // The bridge is the object the fragment registered for the page under the name dj.
        DJJavascriptImplOriginal dj = (DJJavascriptImplOriginal) web.getJavascriptInterface("dj");

        // Method names are listed in quotes, so the name is matched together with its quotes.
        assertTrue(dj.supportMethods().contains("\"requestJoinGroup\""));
        // The page's request: callback ID cb1, topic m5, first page, ten feeds.
        dj.requestFeed("{\"callbackId\":\"cb1\",\"tagID\":\"m5\",\"page\":1,\"count\":\"10\"}");
        // The answer arrives as a javascript:da.callback("cb1", ...) URL carrying the feed's text.
        AppsRun.waitFor("feeds handed back", () -> web.getLastLoadedUrl() != null
                && web.getLastLoadedUrl().startsWith("javascript:da.callback(\"cb1\"") && web.getLastLoadedUrl().contains("新办公区下周一启用"));

        dj.showFeedDetail("{\"feedID\":\"f1\"}");
        // The start is checked at once, with no looper run in between.
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("f1", detail.getStringExtra("feedID"));
    }

    @Test
    public void pageTurnsTheTabBarOffFromItsScriptThread() throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final DJJavascriptImplOriginal dj = (DJJavascriptImplOriginal) shadowOf(openPortal(main).appView).getJavascriptInterface("dj");
        // getTabCount() - 1 picks the last tab in the bar.
        final View lastTab = main.getTabHost().getTabWidget().getChildTabViewAt(main.getTabHost().getTabWidget().getTabCount() - 1);
        // The thread is named like WebView's bridge thread, and the call runs off the main thread,
        // as a page's script call does.
        Thread bridge = new Thread(() -> dj.setBottomEnable("{\"disable\":\"1\"}"), "JavaBridge");
        bridge.start();
        // join makes the check below see everything that thread did.
        bridge.join();
        // the tab views are left alone on the page's thread (a device throws CalledFromWrongThreadException there)
        assertTrue(lastTab.isEnabled());
        // Running the looper delivers what the bridge posted, and only then is the tab disabled.
        AppsRun.waitFor("tab bar off on the UI thread", () -> !lastTab.isEnabled());
    }

    @Test
    public void topBarSearchRunsOnThePageAndKeepsTheTerm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPrevFragment portal = openPortal(main);
        // Tapping the top bar's search area starts the global search screen.
        portal.getView().findViewById(R.id.ll_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), open.getComponent().getClassName());

        // The screen is built with the very intent the tap started.
        final GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class, open).setup().get();
        final com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) search.findViewById(R.id.global_webView);
        // The X5 web view wraps a platform WebView, whose shadow records the loads.
        final android.webkit.WebView page = (android.webkit.WebView) x5.getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/search/global?companyID=c1"));
        // Robolectric loads nothing, so the finished load is reported by hand before the search is
        // used.
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());

        EditText term = (EditText) search.findViewById(R.id.global_searchContentET);
        term.setText("办公区");
        // The keyboard's search action passes the term to the page's constructSearchEnter script.
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("javascript:constructSearchEnter('办公区')", shadowOf(page).getLastLoadedUrl());

        // The term is kept in the search history in the background. The wait ends once a find with
        // a blank GlobalSearch returns something.
        AppsRun.waitFor("term kept", () -> !new GlobalSearchDBProviderImpl(search).find(new GlobalSearch()).isEmpty());
        AppsRun.waitFor("term kept", () -> !new GlobalSearchDBProviderImpl(search).find(new GlobalSearch()).isEmpty());
        // reopened with a tap, so the screen comes up in touch mode, where nothing takes the focus by itself
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        final GlobalSearchActivity again = Robolectric.buildActivity(GlobalSearchActivity.class, open).setup().get();
        // The reopened screen lists the history as exactly one entry: the term just searched.
        AppsRun.waitFor("history shown", () -> {
            ViewGroup history = (ViewGroup) again.findViewById(R.id.warpContent);
            return history.getChildCount() == 1 && ((TextView) history.getChildAt(0)).getText().toString().equals("办公区");
        });
    }

    @Test
    public void customMainPageMenuOpensTheSubPortalInTheCommonScreen() throws Exception {
        // A bare Activity is enough as the screen the menu is tapped on.
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PresetMenu menu = new PresetMenu();
        menu.setmID("m12");
        menu.setmName("专题");
        menu.setCode("sm.menu.customMainPage");
        // The code sm.menu.customMainPage, with p1 as content, routes to the common screen hosting
        // a sub portal.
        menu.setContent("p1");
        NormalUtils.doEnterActivity(home, menu);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), open.getComponent().getClassName());

        final CommonActivity common = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
        // The common screen's AppSubFragment loads the sub portal, and the wait ends once its web
        // view shows the community's page.
        AppsRun.waitFor("sub portal page loaded", () -> {
            for (Fragment f : common.getSupportFragmentManager().getFragments()) {
                if (f instanceof AppSubFragment && ((AppSubFragment) f).appView != null) {
                    ShadowWebView.LoadDataWithBaseURL page = shadowOf(((AppSubFragment) f).appView).getLastLoadDataWithBaseURL();
                    return page != null && page.data.contains("示例企业社区");
                }
            }
            return false;
        });
    }

    @Test
    public void pageAsksForADetailOfAMenuNotKeptOrForACustomPageWithoutTheCacheFlag() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowWebView web = shadowOf(openPortal(main).appView);
        DJJavascriptImplOriginal dj = (DJJavascriptImplOriginal) web.getJavascriptInterface("dj");

        // m99 is not among the kept menus, so the app shows a toast and opens nothing.
        dj.showPortalDetail("{\"tagID\":\"m99\",\"object\":{\"id\":\"x1\"}}");
        assertEquals("内容无法显示", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        // Asking for custom page p1 without a cache flag makes the app fetch it and answer cb3
        // with the path of the file it kept.
        dj.getCustomMainPage("{\"communityID\":\"c1\",\"mobileMainPageID\":\"p1\",\"callbackId\":\"cb3\"}");
        AppsRun.waitFor("custom page handed back", () -> last(web).startsWith("javascript:da.callback(\"cb3\"")
                && last(web).contains("filePath"));
    }

    @Test
    public void portalChangesTheAvatarWithAPictureFromTheAlbum() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowWebView web = shadowOf(openPortal(main).appView);
        DJJavascriptImplOriginal dj = (DJJavascriptImplOriginal) web.getJavascriptInterface("dj");
        // The stored avatar before the change, compared at the end.
        final String before = standIn.server.store().person("1001").avatar;
        // the image loader and IM kit as the start sets them up: they drop and reload the old avatar
        com.cydetia.mobile.android.framework.component.imageloader.ImageLoader.initImageLoader(main);
        io.rong.imkit.RongIM.init(main);
        com.cydetia.view.im.util.RongCloudEvent.init(main);

        // isAllowEdit 1 asks for cropping. Width 300 sets the crop size, which is checked below as
        // outputX.
        dj.updateUserHeadPortrait("{\"callbackId\":\"cb9\",\"isAllowEdit\":\"1\",\"width\":300}");
        // Tapping the album row in the choice dialog starts a pick intent for a result.
        tapInDialog("相册");
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        // Any real picture will do as the album's answer, so the app's default head image is
        // copied from the source tree.
        Files.copy(new File("src/main/res/drawable/user_head_def.png").toPath(), picked.toPath());
        // The album answers with the file's URI as its data.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // the crop app writes the cropped picture where it is told and answers without data
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(300, crop.intent.getIntExtra("outputX", 0));
        // The crop intent names its output file in EXTRA_OUTPUT. Copying the picture there plays
        // the crop app's part.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picked.toPath(), new File(out.getPath()).toPath());
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, null);

        // The callback carries person ID 1001 once the new picture has been handled.
        AppsRun.waitFor("avatar answered", () -> last(web).startsWith("javascript:da.callback(\"cb9\"")
                && last(web).contains("1001"));
        // The server's record now holds a different avatar, so the change reached it.
        assertNotEquals(before, standIn.server.store().person("1001").avatar);
    }

    /** Taps the row with this text in the list dialog in front. */
    private static void tapInDialog(String text) {
        // content_list is the list view inside the list dialog shown last.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built from the adapter rather than read from the list's children.
            View row = list.getAdapter().getView(i, null, list);
            // It does not stop at the first match: every row showing the text is clicked, with its
            // position as id.
            if (find(row, text)) list.performItemClick(row, i, i);
        }
    }

    private static boolean find(View v, String text) {
        // Searches depth-first: the view's own text first, then each child in turn.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (find(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** The last URL the web view was told to load, as text ("" before any). */
    private static String last(ShadowWebView web) {
        // String.valueOf means the waits never call startsWith on a null URL before the first
        // load.
        return String.valueOf(web.getLastLoadedUrl());
    }

    @Test
    public void newFeedsCountedByThePollerReachThePageAndTheTab() throws Exception {
        // the hot tab follows the company news topic and shows its red dot
        com.google.gson.JsonObject hot = standIn.server.store().menu("m3");
        // The hot tab m3 gets a red dot and takes m5's topic preset, so its badge counts company
        // news.
        hot.addProperty("showRedDot", 1);
        hot.add("topicPreset", standIn.server.store().menu("m5").get("topicPreset"));
        Context ctx = RuntimeEnvironment.getApplication();
        // Loading the portal and receiving the menus again keeps the changed m3 before the main
        // screen opens.
        new PortalServiceImpl(ctx).loadSource("c1", false, null, null);
        StandIn.Outcome<List<PresetMenu>> menus = new StandIn.Outcome<List<PresetMenu>>();
        ServiceFactory.getTopicService(ctx).receive("c1", menus);
        menus.get();

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowWebView web = shadowOf(openPortal(main).appView);
        Store.Feed news = new Store.Feed();  // 李娜 posts company news after the menus were received
        news.feedID = "f9";
        news.cID = "c1";
        news.authorID = "1002";
        news.tagID = "t1";
        news.content = "食堂今日开放";
        // A minute after the store's current time, so the feed is newer than the time the menus
        // were read up to.
        news.time = Store.time(standIn.server.store().now() + 60000);
        standIn.server.store().feeds.add(news);
        // Creating the notification service is what starts the unread count poll here.
        Robolectric.buildService(NotificationService.class).create();
        // The counts reach the page as a javascript:web.writeNew( call naming m5.
        AppsRun.waitFor("counts written to the page", () -> last(web).startsWith("javascript:web.writeNew(")
                && last(web).contains("\"tagID\":\"m5\""));
        // The regex keeps count inside m5's own object, because [^}]* crosses no closing brace. It
        // lets 1 be followed only by '.', ',' or '}', so "count":1 and 1.0 match but 10 does not.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().matches(".*\"tagID\":\"m5\"[^}]*\"count\":1[.,}].*"));
        AppsRun.waitFor("hot tab badge", () -> {
            // Each tab view is tagged with its menu ID, so the tag m3 finds the hot tab.
            View tab = main.getTabHost().getTabWidget().findViewWithTag("m3");
            TextView badge = tab.findViewById(R.id.unread_notification);
            return badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString());
        });
    }

    @Test
    public void aVideoTakesTheWholeScreenUntilThePageHidesIt() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPrevFragment portal = openPortal(main);
        android.webkit.WebChromeClient chrome = shadowOf(portal.appView).getWebChromeClient();
        View video = new View(main);
        final boolean[] hidden = new boolean[1];
        // The lambda is the custom-view callback. It records that the app asked the video to end.
        chrome.onShowCustomView(video, () -> hidden[0] = true);
        View full = portal.getView().findViewById(R.id.videoFullScreenContainer);
        assertEquals(View.VISIBLE, full.getVisibility());
        assertEquals(View.GONE, portal.getView().findViewById(R.id.mainContainer).getVisibility());
        // The video is placed in the full-screen container while the page's normal content is
        // hidden.
        assertEquals(full, video.getParent());

        // Hiding reverses the layout and calls the callback given when the video was shown.
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(View.GONE, full.getVisibility());
        assertEquals(View.VISIBLE, portal.getView().findViewById(R.id.mainContainer).getVisibility());
    }
}
