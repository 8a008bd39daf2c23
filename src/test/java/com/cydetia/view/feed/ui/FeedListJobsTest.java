/*
 * Checks how feed lists look and react. It covers the card class chosen for each kind of feed in
 * search results, pinned rows in a topic, bold titles for unread articles in the rich-text menu,
 * and marking a feed read. It also covers search history, the unread counters that topic timelines
 * clear, and the local feed cache. postForwardAndArticle adds two more feeds to the server. rows()
 * builds a list's body rows through its adapter, and search() opens FeedSearchActivity and can
 * submit a term. Service calls that answer through a callback are awaited with
 * StandIn.Outcome.get().
 */
package com.cydetia.view.feed.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.stub.server.FeedApi;
import com.cydetia.test.StandIn;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.TopicReceiveProvider;
import com.cydetia.view.app.provider.impl.TopicReceiveProviderDBImpl;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.provider.impl.FeedActionProviderImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.feed.service.FeedService;
import com.cydetia.view.feed.view.BFeedView;
import com.cydetia.view.feed.view.BaseFeedOnClickListener;
import com.cydetia.view.feed.view.NNFeedView;
import com.cydetia.view.feed.view.PFeedView;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feed lists: the card of each kind of feed, pinned feeds, reading a feed from its card, search and its history. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // bold titles are drawn by the paint
public class FeedListJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;
    private FeedProviderHttpImpl feeds;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
        feeds = new FeedProviderHttpImpl(ctx);
    }

    /** Posted from another device by the signed-in person: a forward of f1 and a rich-text article under topic t1. */
    private void postForwardAndArticle() {
        MFeed forward = new MFeed();
        forward.setContent("新办公区采光很好");
        forward.setFeedIDFwd("f1");
        // The forward sets only feedIDFwd, so its card shows f1's text inside its own.
        feeds.insertFeed(null, false, forward, "c1", null, null, null, null, null, null, null);
        MFeed article = new MFeed();
        article.setInfoType("13");
        MFeedRichText text = new MFeedRichText();
        text.setTitle("新品发布会");
        text.setSummary("周五下午两点，一楼大厅");
        text.setListStyle(3);
        article.setText(text);
        article.setCanComment(true);
        // The topic t1 goes in the ninth argument. This puts the article beside f1 and f2 in that
        // topic, giving the three rows the topic tests expect.
        feeds.insertFeed(null, false, article, "c1", null, null, null, null, "t1", null, null);
    }

    /** The list's rows (not its header or footer), as the list lays them out. */
    private static List<View> rows(ListView list) {
        List<View> out = new ArrayList<View>();
        // Adapter positions cover headers, rows and footers, so the range runs from
        // getHeaderViewsCount() up to count minus footers. Each row is a fresh view from getView,
        // not a child the list has on screen.
        int end = list.getAdapter().getCount() - list.getFooterViewsCount();
        for (int i = list.getHeaderViewsCount(); i < end; i++) out.add(list.getAdapter().getView(i, null, list));
        return out;
    }

    private static boolean bold(View row) {
        // This reads the fake-bold flag from the title's paint. That is why the class runs with
        // the native graphics mode.
        return ((TextView) row.findViewById(R.id.feed_push_rl3).findViewById(R.id.feed_push_title)).getPaint().isFakeBoldText();
    }

    private static FeedSearchActivity search(Context ctx, String key) throws InterruptedException {
        FeedSearchActivity screen = Robolectric.buildActivity(FeedSearchActivity.class).setup().visible().get();
        // With a null key the screen is only opened, which shows the saved search history instead
        // of results.
        if (key != null) {
            EditText field = screen.findViewById(R.id.search_et);
            field.setText(key);
            // Sending IME_ACTION_SEARCH submits the term the same way the keyboard's search key
            // does.
            field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        }
        return screen;
    }

    @Test
    public void searchResultsShowEachKindOfFeedInItsCardAndTheBlogCardOpensTheBlog() throws Exception {
        postForwardAndArticle();
        FeedSearchActivity screen = search(ctx, "新");
        ListView list = screen.findViewById(R.id.mulistview);
        // The term matches four feeds: the two posted by the helper, f1 and the blog.
        StandIn.waitFor(() -> rows(list).size() == 4);

        List<View> rows = rows(list);
        // newest first: the article, the forward, f1, then the blog
        assertTrue(rows.get(0) instanceof PFeedView);
        // An article with list style 3 uses the feed_push_rl3 layout.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.feed_push_rl3).getVisibility());
        assertEquals("新品发布会", ((TextView) rows.get(0).findViewById(R.id.feed_push_rl3)
                .findViewById(R.id.feed_push_title)).getText().toString());
        // In plain search results the article's title is not bold; the menu test below shows the
        // case where it is.
        assertFalse(bold(rows.get(0)));
        assertTrue(rows.get(1) instanceof NNFeedView);
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.feed_fwd).getVisibility());
        List<String> forward = FeedJobs.texts(rows.get(1));
        assertTrue(forward.toString(), FeedJobs.shows(forward, "新办公区采光很好") && FeedJobs.shows(forward, "新办公区下周一启用"));
        assertTrue(rows.get(2) instanceof NNFeedView);
        // A feed that forwards nothing hides the feed_fwd block.
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.feed_fwd).getVisibility());
        assertTrue(rows.get(3) instanceof BFeedView);
        assertTrue(FeedJobs.shows(FeedJobs.texts(rows.get(3)), "新员工入职指南"));

        rows.get(3).findViewById(R.id.blog_ll).performClick();
        // Tapping the blog card starts BlogDetailActivity with the blog's ID, its own feed ID
        // "blog-b1" and the blog content, and that page then loads the blog's title.
        Intent blog = FeedJobs.nextStarted(screen, BlogDetailActivity.class);
        assertEquals("b1", blog.getStringExtra("mBlogID"));
        assertEquals("blog-b1", blog.getStringExtra("feedID"));
        assertEquals("办公区、考勤与报销的常见问题", blog.getStringExtra("mBlogContent"));
        BlogDetailActivity page = Robolectric.buildActivity(BlogDetailActivity.class, blog).setup().get();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(page), "新员工入职指南"));
    }

    @Test
    public void anArticleInAListStyleTheAppDoesNotKnowShowsInTheLeftPictureCard() throws Exception {
        MFeed article = new MFeed();
        article.setInfoType("13");
        MFeedRichText text = new MFeedRichText();
        text.setTitle("新品发布会");
        text.setListStyle(5);
        article.setText(text);
        feeds.insertFeed(null, false, article, "c1", null, null, null, null, "t1", null, null);
        ListView list = search(ctx, "新品").findViewById(R.id.mulistview);
        StandIn.waitFor(() -> rows(list).size() == 1);

        // An unknown list style (5) does not fail; it falls back to the feed_push_rl1 card, unlike
        // the rl3 card used for style 3.
        assertEquals(View.VISIBLE, rows(list).get(0).findViewById(R.id.feed_push_rl1).getVisibility());
    }

    @Test
    public void searchesAreKeptAsHistoryNewestFirstAndCanBeDropped() throws Exception {
        search(ctx, "例会");
        search(ctx, "评审");
        search(ctx, "例会");
        StandIn.waitFor(() -> true);
        FeedSearchActivity screen = search(ctx, null);
        ListView history = screen.findViewById(R.id.history_list);
        // Three searches were run, but a repeated term is kept once, so two entries remain.
        StandIn.waitFor(() -> history.getAdapter().getCount() == 2);
        // repeating a search moves it up instead of adding it twice
        assertEquals("例会", FeedJobs.texts(history.getAdapter().getView(0, null, history)).get(0));
        assertEquals("评审", FeedJobs.texts(history.getAdapter().getView(1, null, history)).get(0));

        // a kept search runs again from its row
        history.performItemClick(history.getAdapter().getView(1, null, history), 1, 1);
        ListView results = screen.findViewById(R.id.mulistview);
        StandIn.waitFor(() -> results.getVisibility() == View.VISIBLE && rows(results).size() == 1);
        assertTrue(FeedJobs.shows(FeedJobs.texts(rows(results).get(0)), "产品评审材料已上传"));
        // an emptied box shows the history again
        ((EditText) screen.findViewById(R.id.search_et)).setText("");
        assertEquals(View.VISIBLE, history.getVisibility());

        // A new screen shows the same two entries, so the history is kept beyond a single
        // activity.
        FeedSearchActivity again = search(ctx, null);
        ListView kept = again.findViewById(R.id.history_list);
        StandIn.waitFor(() -> kept.getAdapter().getCount() == 2);
        // The delete icon on a row removes just that entry. history_clear then removes the rest
        // and hides itself once the list is empty.
        kept.getAdapter().getView(0, null, kept).findViewById(R.id.del_icon).performClick();
        StandIn.waitFor(() -> kept.getAdapter().getCount() == 1);
        again.findViewById(R.id.history_clear).performClick();
        StandIn.waitFor(() -> kept.getAdapter().getCount() == 0);
        assertEquals(View.GONE, again.findViewById(R.id.history_clear).getVisibility());
    }

    @Test
    public void pinnedFeedsShowAsOneLineAndOnlyTheLastOneDrawsTheBoldLine() throws Exception {
        postForwardAndArticle();
        // f1 is pinned with "1" and f2 with "2", and f1 comes out as the first row.
        FeedApi.pin(standIn.server.store(), "f1", "1");
        FeedApi.pin(standIn.server.store(), "f2", "2");
        TopicActivity topic = Robolectric.buildActivity(TopicActivity.class, new Intent(ctx, TopicActivity.class)
                .putExtra("topicID", "t1").putExtra("topicTitle", "公司新闻")).setup().get();
        ListView list = topic.findViewById(R.id.mulistview);
        StandIn.waitFor(() -> rows(list).size() == 3);

        List<View> rows = rows(list);
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.settop_ll).getVisibility());
        assertEquals("新办公区下周一启用", ((TextView) rows.get(0).findViewById(R.id.settop_content)).getText().toString());
        // Of the pinned rows, only the last one shows bold_line. The unpinned row after them shows
        // it too, and the first pinned row does not.
        assertEquals(View.GONE, rows.get(0).findViewById(R.id.bold_line).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.settop_ll).getVisibility());
        assertEquals(View.VISIBLE, rows.get(1).findViewById(R.id.bold_line).getVisibility());
        assertEquals(View.GONE, rows.get(2).findViewById(R.id.settop_ll).getVisibility());
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.bold_line).getVisibility());
    }

    @Test
    public void inTheRichTextMenuAnUnreadArticleIsBoldUntilItsCardIsTapped() throws Exception {
        postForwardAndArticle();
        TopicActivity menu = Robolectric.buildActivity(TopicActivity.class, new Intent(ctx, TopicActivity.class)
                .putExtra("topicID", "t1").putExtra("topicTitle", "公司新闻").putExtra("code", "sm.menu.richtext")).setup().get();
        ListView list = menu.findViewById(R.id.mulistview);
        StandIn.waitFor(() -> rows(list).size() == 3);
        View article = rows(list).get(0);
        assertTrue(bold(article));

        // One tap marks the article read before starting the detail. The feed passed on is already
        // marked operated, and a row built again is no longer bold.
        article.performClick();
        Intent detail = FeedJobs.nextStarted(menu, DetailActivity.class);
        MFeed opened = (MFeed) detail.getSerializableExtra("mFeed");
        assertTrue(opened.getRead().isOperated());
        assertFalse(bold(rows(list).get(0)));
        // The reading also reaches the server, which then lists exactly one reader for the
        // article.
        StandIn.waitFor(() -> new FeedActionProviderImpl(ctx).listReadPerson(opened.getFeedID(), "c1", 1, 20).getContent().size() == 1);
    }

    @Test
    public void readingAFeedCountsOnceTellsTheListsSavesItAndTellsTheServer() throws Exception {
        MFeed feed = feeds.find("f1", "c1");
        MFeed quiet = feeds.find("f2", "c1");
        FeedService cache = ServiceFactory.getFeedService(ctx);
        StandIn.Outcome<Boolean> kept = new StandIn.Outcome<Boolean>();
        // Both feeds are stored in the local cache first, so the test can check below which of
        // them the read was saved to.
        cache.insertAllMessageToDB("c1", Arrays.asList(feed, quiet), kept);
        kept.get();
        // A feed nobody has read yet can have a null read, which counts as 0 here.
        int before = feed.getRead() == null ? 0 : feed.getRead().getCount();
        final List<Intent> told = new ArrayList<Intent>();
        // The receiver records every broadcast sent with the "feed" action.
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                told.add(intent);
            }
        }, new IntentFilter("feed"));

        BaseFeedOnClickListener.readFeed(feed, ctx);
        // Reading the same feed twice still raises the count by only 1 and sends a single
        // broadcast.
        BaseFeedOnClickListener.readFeed(feed, ctx);
        StandIn.waitFor(() -> !told.isEmpty());
        assertEquals(before + 1, feed.getRead().getCount().intValue());
        assertEquals(1, told.size());
        // The type extra is compared by its string form, so this checks the text of whatever
        // serializable the sender put there.
        assertEquals("[feed_read]", String.valueOf(told.get(0).getSerializableExtra("type")));
        assertEquals("f1", ((MFeed) told.get(0).getSerializableExtra("feed")).getFeedID());
        // The read is saved to the cached feed right away; the server is updated in the
        // background, so that check polls.
        assertTrue(cache.find("f1", "c1").getRead().isOperated());
        StandIn.waitFor(() -> feeds.find("f1", "c1").getRead().isOperated());

        // a card that does not broadcast only tells the server
        BaseFeedOnClickListener.readFeed(quiet, ctx, false);
        StandIn.waitFor(() -> feeds.find("f2", "c1").getRead().isOperated());
        assertEquals(1, told.size());
        assertFalse(cache.find("f2", "c1").getRead().isOperated());
    }

    private MPageObject<MFeed> timeline(String tagID, String tagName) throws InterruptedException {
        // Runs the service's timeline query through a callback and blocks until the page arrives.
        StandIn.Outcome<MPageObject<MFeed>> page = new StandIn.Outcome<MPageObject<MFeed>>();
        ServiceFactory.getFeedService(ctx).findTimelineFeed("c1", 1, 20, null, null, null, null, tagID, tagName, page);
        return page.get();
    }

    private static List<String> ids(List<MFeed> list) {
        List<String> out = new ArrayList<String>();
        for (MFeed f : list) out.add(f.getFeedID());
        return out;
    }

    /**
     * Builds the smallest PresetMenu the unread tests need: an ID and an unread count.
     */
    private static PresetMenu menu(String id, int unread) {
        PresetMenu m = new PresetMenu();
        m.setmID(id);
        m.setUnReadNum(unread);
        return m;
    }

    @Test
    public void aTopicsTimelineClearsItsMenusUnreadCountAndTheWholeTimelineClearsThemAll() throws Exception {
        TopicReceiveProvider menus = new TopicReceiveProviderDBImpl(ctx);
        menus.save("c1", menu("t1", 3));
        menus.save("c1", menu("t2", 5));

        MPageObject<MFeed> topic = timeline("t1", null);
        // Topic t1 returns f2 then f1. Loading it sets t1's unread count to 0 and stamps it with
        // the page's query time, while t2 keeps its 5.
        assertEquals(Arrays.asList("f2", "f1"), ids(topic.getContent()));
        assertEquals(Integer.valueOf(0), menus.loadPresetMenuByID("c1", "t1").getUnReadNum());
        assertEquals(topic.getQueryTime(), menus.loadPresetMenuByID("c1", "t1").getUnreadUpdateTime());
        assertEquals(Integer.valueOf(5), menus.loadPresetMenuByID("c1", "t2").getUnReadNum());
        // by the topic's name, and the tag wins over a name
        assertEquals(Arrays.asList("f2", "f1"), ids(timeline(null, "公司新闻").getContent()));
        // When a tag ID and a name are both given, the tag decides, so the unknown tag t9 returns
        // nothing even with a matching name.
        assertTrue(timeline("t9", "公司新闻").getContent().isEmpty());

        // The timeline with no tag and no name holds every feed, and loading it clears the unread
        // count of every menu, t2 included.
        MPageObject<MFeed> all = timeline(null, null);
        assertTrue(ids(all.getContent()).containsAll(Arrays.asList("f1", "f2", "blog-b1")));
        assertEquals(Integer.valueOf(0), menus.loadPresetMenuByID("c1", "t2").getUnReadNum());
        assertEquals(all.getQueryTime(), menus.loadPresetMenuByID("c1", "t2").getUnreadUpdateTime());
    }

    @Test
    public void keptFeedsComeBackInTheirOrderAndOfflineTheDetailShowsTheKeptFeed() throws Exception {
        FeedService service = ServiceFactory.getFeedService(ctx);
        List<MFeed> shown = timeline(null, null).getContent();
        StandIn.Outcome<Boolean> kept = new StandIn.Outcome<Boolean>();
        service.insertAllMessageToDB("c1", shown, kept);
        kept.get();
        StandIn.Outcome<List<MFeed>> listed = new StandIn.Outcome<List<MFeed>>();
        service.listAllMessageInDB("c1", listed);
        // Listing the cache returns the feeds in the order they were stored.
        assertEquals(ids(shown), ids(listed.get()));

        // a feed gone from the cache drops out of the kept list
        service.removeFeed("c1", "f2");
        StandIn.Outcome<List<MFeed>> after = new StandIn.Outcome<List<MFeed>>();
        service.listAllMessageInDB("c1", after);
        assertFalse(ids(after.get()).contains("f2"));

        ConnectivityManager network = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline, so the detail can only show f1 from the
        // local cache.
        shadowOf(network).setActiveNetworkInfo(null);
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("feedID", "f1")).setup().visible().get();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "新办公区下周一启用"));
    }
}
