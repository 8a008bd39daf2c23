/*
 * Drives the rich-text article and form composers end to end under Robolectric. Each test builds a
 * topic preset and lets IntentUtil route it to a composer screen. It then fills in and publishes
 * the post, runs the queued uploads and reads the result back through FeedProviderHttpImpl. setUp
 * signs in before every test, so the providers and screens work in the session of community c1,
 * which every query below names. Uploads reach the server only when FeedJobs.runUploads is called,
 * so every timeline assertion comes after that call.
 */
package com.cydetia.view.feed.ui;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.test.StandIn;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.provider.impl.FavoriteProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.util.IntentUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rich-text articles and form posts: composed from their preset menus, shown in their web pages. */
@RunWith(RobolectricTestRunner.class)
public class RichTextJobsTest {

    /**
     * The StandIn rule supplies the server that the HTTP providers and the screens talk to for the
     * length of each test.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;
    private FeedProviderHttpImpl feeds;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Signing in comes before the provider is built, so the provider and every screen built
        // later in the test run as the signed-in person.
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
        feeds = new FeedProviderHttpImpl(ctx);
    }

    /**
     * Builds a preset for topic t1 with a range of type 0. The code picks which composer
     * IntentUtil opens, and the content is passed along with it: null for the article and the form
     * ID fm1 for the form.
     */
    private static TopicPreset preset(String code, String content) {
        TopicPreset preset = new TopicPreset();
        preset.settID("t1");
        preset.settName("公司新闻");
        preset.setCode(code);
        preset.setContent(content);
        MFeedRange company = new MFeedRange();
        company.setType(0);
        preset.setRange(company);
        return preset;
    }

    /**
     * Starts a bare host activity and lets IntentUtil.openNewIntent launch whatever the preset
     * maps to. It then builds the requested screen class from the intent captured on the host's
     * shadow, so the preset's code must route to that class.
     */
    private <T extends Activity> T compose(Class<T> screen, TopicPreset preset) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.openNewIntent(host, preset);
        return Robolectric.buildActivity(screen, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    @Test
    public void articleWithAnSmsNoticeIsPublishedAndOpensInItsPage() throws Exception {
        NewPushActivity article = compose(NewPushActivity.class, preset("sm.menu.richtext", null));
        ((EditText) article.findViewById(R.id.title_et)).setText("开放日");
        ((EditText) article.findViewById(R.id.summary_et)).setText("周六上午九点");
        ((EditText) article.findViewById(R.id.weibo_et)).setText("欢迎家属参观新办公区");

        // The skin button opens the publish settings as a popup window, which is read off the
        // application shadow rather than the activity's view tree.
        article.findViewById(R.id.push_skin).performClick();
        View settings = shadowOf((Application) ctx).getLatestPopupWindow().getContentView();
        // Turning on the SMS notice reveals the template row only later, so the test waits for it
        // to become visible before clicking it.
        settings.findViewById(R.id.push_message).performClick();
        StandIn.waitFor(() -> settings.findViewById(R.id.rl_message_content).getVisibility() == View.VISIBLE);
        settings.findViewById(R.id.rl_message_content).performClick();
        // The template picker is started for a result. Building it from the captured intent and
        // passing its result back through receiveResult delivers the choice to the article as the
        // framework would.
        ShadowActivity.IntentForResult templates = shadowOf(article).getNextStartedActivityForResult();
        SMSTemplateActivity choose = Robolectric.buildActivity(SMSTemplateActivity.class, templates.intent).setup().get();
        ListView list = (ListView) choose.findViewById(R.id.mulistview);
        // Position 1 picks the second template in the list; performItemClick accepts a null view
        // here.
        list.performItemClick(null, 1, 1);
        shadowOf(article).receiveResult(templates.intent, shadowOf(choose).getResultCode(), shadowOf(choose).getResultIntent());

        // The publish button is found through the window's decor view rather than the content
        // view.
        article.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        FeedJobs.runUploads(ctx);

        // Page 1 of up to 20 feeds for c1. The newest comes first, so index 0 is the article just
        // published.
        MFeed feed = feeds.findTimelineFeed("c1", 1, 20, null, null, null, null, null, null).getContent().get(0);
        assertEquals("13", feed.getInfoType());
        assertEquals("开放日", feed.getText().getTitle());
        // After publishing with an SMS notice, getSmsCount for c1 is expected to read 99.
        assertEquals(Integer.valueOf(99), feeds.getSmsCount("c1").getContent());

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("feedID", feed.getFeedID())).setup().get();
        // The detail screen loads its page only after fetching the feed, so the test polls for the
        // web view before reading the last URL it loaded. That URL must carry the feed ID and end
        // with inApp=true.
        StandIn.waitFor(() -> detail.findViewById(R.id.webView) != null);
        String page = shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadedUrl();
        assertTrue(page, page.contains("/web/feed/rich?feedID=" + feed.getFeedID()) && page.endsWith("&inApp=true"));
    }

    @Test
    public void filledFormIsPostedAsAFormFeed() throws Exception {
        // The form preset carries fm1 as its content, and that value reaches the form page's URL
        // as formID.
        NewFormActivity form = compose(NewFormActivity.class, preset("common_iconLeft26_form", "fm1"));

        String page = shadowOf(FeedJobs.find(form.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl();
        assertTrue(page, page.contains("/web/form/record/edit?formID=fm1"));
        // what the form page calls when the app's publish runs its toSubmit()
        Object injs = shadowOf(FeedJobs.find(form.getWindow().getDecorView(), WebView.class)).getJavascriptInterface("injs");
        // The method is invoked by reflection, because only the Object registered under the name
        // injs is at hand. The record ID r1 passed here is what must later appear in the feed's
        // web link.
        injs.getClass().getMethod("saveFormFeed", String.class, String.class, String.class, String.class)
                .invoke(injs, "0", "fm1", "r1", "加班申请");
        FeedJobs.runUploads(ctx);

        MFeed feed = feeds.findTimelineFeed("c1", 1, 20, null, null, null, null, null, null).getContent().get(0);
        // Form feeds are expected with info type 11, while articles are expected with 13.
        assertEquals("11", feed.getInfoType());
        assertTrue(feed.getWebs().get(0).getUrl().contains("formRecordID=r1"));
    }

    @Test
    public void anArticleWithoutCommentsIsFavoritedAndPraisedFromItsShortBar() throws Exception {
        // The article is inserted directly through the provider with no comments. insertFeed's
        // content is the new feed ID, turned into a String for the intent extra.
        MFeed article = new MFeed();
        article.setInfoType("13");
        MFeedRichText text = new MFeedRichText();
        text.setTitle("年会通知");
        article.setText(text);
        String feedID = String.valueOf(feeds.insertFeed(null, false, article, "c1", null, null, null, null, "t1", null, null).getContent());

        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("feedID", feedID)).setup().visible().get();
        // bottom2 appears only after the feed has loaded. The test waits for it, then checks that
        // the comment text in that bar is not shown.
        StandIn.waitFor(() -> detail.findViewById(R.id.bottom2) != null && detail.findViewById(R.id.bottom2).getVisibility() == View.VISIBLE);
        assertFalse(detail.findViewById(R.id.bottom_comment_text).isShown());

        detail.findViewById(R.id.bottom_fav_ll2).performClick();
        // Favoriting reaches the server in the background. The test polls the type "1" favorites
        // list for c1 until it is non-empty, then checks that its first entry is this feed.
        StandIn.waitFor(() -> !new FavoriteProviderHttpImpl(ctx).list(1, 20, "1", "c1").getContent().isEmpty());
        assertEquals(feedID, new FavoriteProviderHttpImpl(ctx).list(1, 20, "1", "c1").getContent().get(0).getFeedID());
        detail.findViewById(R.id.bottom_praise_ll2).performClick();
        // Praise is confirmed by re-reading the feed from the server until its praise flag reports
        // it as operated.
        StandIn.waitFor(() -> feeds.find(feedID, "c1").getPraise().isOperated());
    }
}
