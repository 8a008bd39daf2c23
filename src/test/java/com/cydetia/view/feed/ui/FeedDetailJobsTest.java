/*
 * Uses DetailActivity for each action it offers (praise, favourite, deleting a comment or the
 * feed, report, share out, forward as a post or into a chat, and recommend). Each result is
 * checked through the HTTP providers or the IM client, not only on screen. open() starts the
 * detail with a feedID and waits until it has loaded. menu() taps the top-bar button and feeds a
 * chosen operation back to the detail as the result from ShareActivity. Work that happens in the
 * background is awaited with StandIn.waitFor, and queued posts are sent with FeedJobs.runUploads.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.test.StandIn;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.provider.impl.CommentProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FavoriteProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.fjd.R;
import com.cydetia.view.share.ui.ShareActivity;
import com.cydetia.view.share.ui.ShareUtils;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.view.im.model.FeedMessageContent;
import com.cydetia.view.other.component.webview.model.TipoffParam;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The feed detail and what is done from it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedDetailJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;
    /**
     * Provider used to read back a feed's state on the server after each action, with find()
     * returning null once the feed is gone.
     */
    private FeedProviderHttpImpl feeds;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
        feeds = new FeedProviderHttpImpl(ctx);
    }

    /** The detail as a push notification opens it (feedID only), once it has loaded. */
    private DetailActivity open(String feedID) throws InterruptedException {
        // Both conditions must hold: the fragment in frame_content exists and the comment-count
        // text is shown. Only then do taps and assertions act on a detail that has loaded.
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("feedID", feedID)).setup().visible().get();
        StandIn.waitFor(() -> detail.getSupportFragmentManager().findFragmentById(R.id.frame_content) != null
                && FeedJobs.shows(FeedJobs.texts(detail), "评论 "));
        return detail;
    }

    /**
     * Adds a comment straight to the server before any screen is opened, and fails the test at
     * once if the insert is refused.
     */
    private MComment comment(String feedID, String text) {
        MComment c = new MComment();
        c.setObjID(feedID);
        c.setMessage(text);
        assertTrue(new CommentProviderHttpImpl(ctx).insertComment("c1", null, c).isSuccess());
        return c;
    }

    /** Opens the detail's share menu and hands back the operation picked there (ShareUtils.RESULT_…). */
    private void menu(DetailActivity detail, int operation) {
        // The top-bar right button starts ShareActivity for a result. The operation the user
        // picked comes back as the result code with no data intent, which is how every menu()
        // caller models the user's choice.
        detail.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(detail).receiveResult(started.intent, operation, null);
    }

    @Test
    public void detailOpenedByFeedIDShowsTheFeedItsCountsAndComments() throws Exception {
        // The comment is added before the detail opens, so the first load already includes it and
        // the count reads "评论 1".
        comment("f1", "周一见");
        DetailActivity detail = open("f1");

        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "周一见"));
        List<String> texts = FeedJobs.texts(detail);
        assertTrue(texts.toString(), FeedJobs.shows(texts, "新办公区下周一启用"));
        assertTrue(FeedJobs.shows(texts, "李娜"));
        assertTrue(FeedJobs.shows(texts, "评论 1"));
    }

    @Test
    public void praiseAndUnpraiseReachTheServer() throws Exception {
        DetailActivity detail = open("f1");

        FeedJobs.inDetail(detail, R.id.bottom_praise_ll).performClick();
        // The praise reaches the server in the background, so the test polls the provider's count
        // instead of asserting right after the click.
        StandIn.waitFor(() -> feeds.find("f1", "c1").getPraise().getCount() == 1);
        assertTrue(FeedJobs.shows(FeedJobs.texts(detail), "已赞过"));
        assertTrue(FeedJobs.shows(FeedJobs.texts(detail), "张伟"));

        // A second tap on the same praise bar undoes the praise. The check below wants both the
        // count and the operated flag reset on the server.
        FeedJobs.tapAgain(FeedJobs.inDetail(detail, R.id.bottom_praise_ll));
        StandIn.waitFor(() -> feeds.find("f1", "c1").getPraise().getCount() == 0);
        assertFalse(feeds.find("f1", "c1").getPraise().isOperated());
    }

    @Test
    public void aFeedThatNoOneHasPraisedYetIsPraisedFromItsDetail() throws Exception {
        // The feed is handed over whole as mFeed, not by feedID, and its list of praisers is set
        // to null. This covers a praise bar that starts with no list at all; the tap must still
        // add the signed-in person to it.
        MFeed feed = feeds.find("f1", "c1");
        feed.getPraise().setPersonList(null);
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("mFeed", feed)).setup().visible().get();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "评论 "));

        FeedJobs.inDetail(detail, R.id.bottom_praise_ll).performClick();

        StandIn.waitFor(() -> feeds.find("f1", "c1").getPraise().getCount() == 1);
        assertTrue(FeedJobs.shows(FeedJobs.texts(detail), "张伟"));
    }

    @Test
    public void favoriteAddsTheFeedToTheFavoritesAndCancelTakesItOut() throws Exception {
        DetailActivity detail = open("f1");
        FavoriteProviderHttpImpl favorites = new FavoriteProviderHttpImpl(ctx);

        FeedJobs.inDetail(detail, R.id.bottom_fav_ll).performClick();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "已收藏"));
        // The favourites page on the server lists f1 first once it has been added.
        List<MFeed> kept = favorites.list(1, 20, "1", "c1").getContent();
        assertEquals("f1", kept.get(0).getFeedID());

        FeedJobs.tapAgain(FeedJobs.inDetail(detail, R.id.bottom_fav_ll));
        // Cancelling is awaited until the "已收藏" text disappears. After that, the server's
        // favourites must be empty.
        StandIn.waitFor(() -> !FeedJobs.shows(FeedJobs.texts(detail), "已收藏"));
        assertTrue(favorites.list(1, 20, "1", "c1").getContent().isEmpty());
    }

    @Test
    public void ownCommentIsDeletedFromItsLongPressMenu() throws Exception {
        comment("f2", "会议室待定");
        DetailActivity detail = open("f2");
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "会议室待定"));
        ListView list = (ListView) FeedJobs.inDetail(detail, R.id.mulistview);
        // Adapter positions include headers, so this is the first comment row.
        int row = list.getHeaderViewsCount();

        list.getAdapter().getView(row, null, list).performLongClick();
        // A long press opens a menu; picking "删除" then asks for confirmation, and "提交" confirms.
        // Both dialogs must be answered in this order.
        FeedJobs.tapInDialog("删除");
        FeedJobs.tapInDialog("提交");

        // The server's count is awaited first, then the screen, because the list refreshes after
        // the delete has gone through.
        StandIn.waitFor(() -> feeds.find("f2", "c1").getCommentsNum() == 0);
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "评论 0"));
        assertFalse(FeedJobs.shows(FeedJobs.texts(detail), "会议室待定"));
    }

    @Test
    public void ownFeedIsDeletedFromTheShareMenu() throws Exception {
        DetailActivity detail = open("f2");

        menu(detail, ShareUtils.RESULT_DELETE);
        FeedJobs.tapInDialog("提交");

        // Deleting the feed closes the detail, so the test waits for it to finish before checking
        // that the server no longer returns f2.
        StandIn.waitFor(detail::isFinishing);
        assertNull(feeds.find("f2", "c1"));
    }

    @Test
    public void reportOpensTheReportPageForTheFeed() throws Exception {
        DetailActivity detail = open("f1");

        menu(detail, ShareUtils.RESULT_TIPOFF);

        // The report choice opens WebActivity straight away, with the reported feed's ID stored in
        // a serialized TipoffParam.
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(14, report.getIntExtra("category", 0));
        assertTrue(report.getStringExtra("web_url").endsWith("/web/tipoff"));
        assertEquals("f1", ((TipoffParam) report.getSerializableExtra("tipoff")).getTipoffedMsgID());
    }

    @Test
    public void shareOutSendsTheStandInSharePage() throws Exception {
        DetailActivity detail = open("f1");
        detail.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        ShadowActivity.IntentForResult sheet = shadowOf(detail).getNextStartedActivityForResult();

        // the share sheet hands back the platform picked: text message (7)
        shadowOf(detail).receiveResult(sheet.intent, 1, new Intent().putExtra("platform", 7));

        // Picking text message starts an intent with ACTION_SENDTO, whose sms_body includes the
        // feed's page path with feedID=f1.
        Intent sms = FeedJobs.nextStarted(detail, Intent.ACTION_SENDTO);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("/web/feed/page?feedID=f1"));
    }

    @Test
    public void forwardAsAPostSendsAFeedThatPointsAtTheOriginal() throws Exception {
        DetailActivity detail = open("f1");
        menu(detail, ShareUtils.RESULT_TRANFORM);
        // After the forward option is picked, a dialog chooses where it goes; "消息" posts it as a
        // new feed through NewActivity.
        FeedJobs.tapInDialog("消息");

        Intent compose = shadowOf(detail).getNextStartedActivity();
        assertEquals(1, compose.getIntExtra("from", 0));
        NewActivity post = Robolectric.buildActivity(NewActivity.class, compose).setup().get();
        // An audience is chosen before sending, and the queued post is then uploaded explicitly.
        FeedJobs.audience(post, 0);
        post.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        FeedJobs.runUploads(ctx);

        // The newest feed on the timeline is the forward just posted; it points at f1 and raises
        // f1's forward count to 1.
        MFeed forward = feeds.findTimelineFeed("c1", 1, 20, null, null, null, null, null, null).getContent().get(0);
        assertEquals("f1", forward.getFeedIDFwd());
        assertEquals("1", forward.getFeedStatusFwd());
        assertEquals(Integer.valueOf(1), feeds.find("f1", "c1").getForwardNum());
    }

    @Test
    public void forwardIntoAPrivateChatSendsAFeedCard() throws Exception {
        // The IM client is connected as person 1001 first, so that a chat message can be sent and
        // read from its history afterwards.
        RongIMClient.getInstance().connect(IMUserUtil.convertPIDToIMUserID("1001"), null);
        DetailActivity detail = open("f1");
        menu(detail, ShareUtils.RESULT_TRANFORM);
        FeedJobs.tapInDialog("私聊");

        ShadowActivity.IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ScopeOptionActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The person picker returns its choice as JSON keyed by pID; here that is the single
        // person 1002.
        shadowOf(detail).receiveResult(pick.intent, 2,
                new Intent().putExtra("result", "{\"1002\":{\"pID\":\"1002\",\"pName\":\"李娜\"}}"));

        String lina = IMUserUtil.convertPIDToIMUserID("1002");
        // A one-element array lets the polling lambda store the card it finds, because a lambda
        // cannot assign a local variable.
        FeedMessageContent[] card = {null};
        StandIn.waitFor(() -> {
            for (Message m : RongIMClient.getInstance().getHistoryMessages(Conversation.ConversationType.PRIVATE, lina)) {
                if (m.getContent() instanceof FeedMessageContent) card[0] = (FeedMessageContent) m.getContent();
            }
            return card[0] != null;
        });
        // The feed card sent into the chat stores the feed's ID in its extra.
        assertEquals("f1", card[0].getExtra());
    }

    @Test
    public void recommendIsSentOnceConfirmed() throws Exception {
        DetailActivity detail = open("f1");
        menu(detail, ShareUtils.RESULT_RECOMMEND);
        FeedJobs.tapInDialog("推荐");

        // Confirming the recommendation starts the upload service with messageType 3. The test
        // runs that exact intent, not the whole queue.
        Intent upload = shadowOf(detail).getNextStartedService();
        assertEquals(3, upload.getIntExtra("messageType", -1));
        FeedJobs.runUploads(ctx, upload);
        // the stand-in keeps one recommendation per feed: a second one is refused
        assertFalse(new CommentProviderHttpImpl(ctx).insertRecommend("1001", "c1", "f1").isSuccess());
    }
}
