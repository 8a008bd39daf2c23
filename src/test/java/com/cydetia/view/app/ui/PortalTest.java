package com.cydetia.view.app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.Fragment;

import com.cydetia.test.StandIn;
import com.cydetia.view.app.AppsRun;
import com.cydetia.view.app.service.impl.PortalServiceImpl;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.component.webview.manager.def.DJJavascriptImplOriginal;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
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
        AppsRun.signIn(ctx, "zhangwei", "zw123456");
        // an earlier start has kept the portal's bottom tabs, so the main screen builds them at once
        new PortalServiceImpl(ctx).loadSource("c1", false, null, null);
    }

    /** The portal home tab of the main screen once its downloaded page is shown. */
    static AppPrevFragment openPortal(final MainActivity main) throws Exception {
        final AppPrevFragment[] portal = new AppPrevFragment[1];
        AppsRun.waitFor("portal page loaded", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof AppPrevFragment && ((AppPrevFragment) f).appView != null) {
                    ShadowWebView.LoadDataWithBaseURL page = shadowOf(((AppPrevFragment) f).appView).getLastLoadDataWithBaseURL();
                    portal[0] = (AppPrevFragment) f;
                    return page != null && page.data.contains("示例企业社区") && page.data.contains("portal.js")
                            && new File(page.baseUrl.substring(7), "portal.js").exists();
                }
            }
            return false;
        });
        return portal[0];
    }

    @Test
    public void homeTabShowsTheDownloadedPortalPage() throws Exception {
        openPortal(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    @Test
    public void bridgeAnswersThePagesCallsAndOpensScreens() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final ShadowWebView web = shadowOf(openPortal(main).appView);
        DJJavascriptImplOriginal dj = (DJJavascriptImplOriginal) web.getJavascriptInterface("dj");

        assertTrue(dj.supportMethods().contains("\"requestJoinGroup\""));
        dj.requestFeed("{\"callbackId\":\"cb1\",\"tagID\":\"m5\",\"page\":1,\"count\":\"10\"}");
        AppsRun.waitFor("feeds handed back", () -> web.getLastLoadedUrl() != null
                && web.getLastLoadedUrl().startsWith("javascript:da.callback(\"cb1\"") && web.getLastLoadedUrl().contains("新办公区下周一启用"));

        dj.showFeedDetail("{\"feedID\":\"f1\"}");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("f1", detail.getStringExtra("feedID"));
    }

    @Test
    public void topBarSearchRunsOnThePageAndKeepsTheTerm() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppPrevFragment portal = openPortal(main);
        portal.getView().findViewById(R.id.ll_search).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(GlobalSearchActivity.class.getName(), open.getComponent().getClassName());

        final GlobalSearchActivity search = Robolectric.buildActivity(GlobalSearchActivity.class, open).setup().get();
        final com.tencent.smtt.sdk.WebView x5 = (com.tencent.smtt.sdk.WebView) search.findViewById(R.id.global_webView);
        final android.webkit.WebView page = (android.webkit.WebView) x5.getView();
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/search/global?companyID=c1"));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());

        EditText term = (EditText) search.findViewById(R.id.global_searchContentET);
        term.setText("办公区");
        term.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("javascript:constructSearchEnter('办公区')", shadowOf(page).getLastLoadedUrl());

        final GlobalSearchActivity again = Robolectric.buildActivity(GlobalSearchActivity.class, open).setup().get();
        AppsRun.waitFor("history shown", () -> {
            ViewGroup history = (ViewGroup) again.findViewById(R.id.warpContent);
            return history.getChildCount() == 1 && ((TextView) history.getChildAt(0)).getText().toString().equals("办公区");
        });
    }

    @Test
    public void customMainPageMenuOpensTheSubPortalInTheCommonScreen() throws Exception {
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        PresetMenu menu = new PresetMenu();
        menu.setmID("m12");
        menu.setmName("专题");
        menu.setCode("sm.menu.customMainPage");
        menu.setContent("p1");
        NormalUtils.doEnterActivity(home, menu);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(CommonActivity.class.getName(), open.getComponent().getClassName());

        final CommonActivity common = Robolectric.buildActivity(CommonActivity.class, open).setup().get();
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
}
