package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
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
    private FeedProviderHttpImpl feeds;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
        feeds = new FeedProviderHttpImpl(ctx);
    }

    /** The detail as a push notification opens it (feedID only), once it has loaded. */
    private DetailActivity open(String feedID) throws InterruptedException {
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("feedID", feedID)).setup().visible().get();
        FeedJobs.until(new FeedJobs.Condition() {
            @Override
            public boolean met() {
                return detail.getSupportFragmentManager().findFragmentById(R.id.frame_content) != null
                        && FeedJobs.shows(FeedJobs.texts(detail), "评论 ");
            }
        });
        return detail;
    }

    private static View fragmentView(DetailActivity detail, int id) {
        Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        return fragment.getView().findViewById(id);
    }

    private MComment comment(String feedID, String text) {
        MComment c = new MComment();
        c.setObjID(feedID);
        c.setMessage(text);
        assertTrue(new CommentProviderHttpImpl(ctx).insertComment("c1", null, c).isSuccess());
        return c;
    }

    /** Opens the detail's share menu and hands back the operation picked there (ShareUtils.RESULT_…). */
    private void menu(DetailActivity detail, int operation) {
        detail.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), started.intent.getComponent().getClassName());
        shadowOf(detail).receiveResult(started.intent, operation, null);
    }

    @Test
    public void detailOpenedByFeedIDShowsTheFeedItsCountsAndComments() throws Exception {
        comment("f1", "周一见");
        DetailActivity detail = open("f1");

        List<String> texts = FeedJobs.texts(detail);
        assertTrue(texts.toString(), FeedJobs.shows(texts, "新办公区下周一启用"));
        assertTrue(FeedJobs.shows(texts, "李娜"));
        assertTrue(FeedJobs.shows(texts, "评论 1"));
        assertTrue(FeedJobs.shows(texts, "周一见"));
    }

    @Test
    public void praiseAndUnpraiseReachTheServer() throws Exception {
        DetailActivity detail = open("f1");

        fragmentView(detail, R.id.bottom_praise_ll).performClick();
        FeedJobs.until(() -> feeds.find("f1", "c1").getPraise().getCount() == 1);
        assertTrue(FeedJobs.shows(FeedJobs.texts(detail), "已赞过"));
        assertTrue(FeedJobs.shows(FeedJobs.texts(detail), "张伟"));

        FeedJobs.tapAgain(fragmentView(detail, R.id.bottom_praise_ll));
        FeedJobs.until(() -> feeds.find("f1", "c1").getPraise().getCount() == 0);
        assertFalse(feeds.find("f1", "c1").getPraise().isOperated());
    }

    @Test
    public void favoriteAddsTheFeedToTheFavoritesAndCancelTakesItOut() throws Exception {
        DetailActivity detail = open("f1");
        FavoriteProviderHttpImpl favorites = new FavoriteProviderHttpImpl(ctx);

        fragmentView(detail, R.id.bottom_fav_ll).performClick();
        FeedJobs.until(() -> FeedJobs.shows(FeedJobs.texts(detail), "已收藏"));
        List<MFeed> kept = favorites.list(1, 20, "1", "c1").getContent();
        assertEquals("f1", kept.get(0).getFeedID());

        FeedJobs.tapAgain(fragmentView(detail, R.id.bottom_fav_ll));
        FeedJobs.until(() -> !FeedJobs.shows(FeedJobs.texts(detail), "已收藏"));
        assertTrue(favorites.list(1, 20, "1", "c1").getContent().isEmpty());
    }

    @Test
    public void ownCommentIsDeletedFromItsLongPressMenu() throws Exception {
        comment("f2", "会议室待定");
        DetailActivity detail = open("f2");
        ListView list = (ListView) fragmentView(detail, R.id.mulistview);
        int row = list.getHeaderViewsCount();

        list.getAdapter().getView(row, null, list).performLongClick();
        FeedJobs.tapInDialog("删除");
        FeedJobs.tapInDialog("提交");

        FeedJobs.until(() -> feeds.find("f2", "c1").getCommentsNum() == 0);
        FeedJobs.until(() -> FeedJobs.shows(FeedJobs.texts(detail), "评论 0"));
        assertFalse(FeedJobs.shows(FeedJobs.texts(detail), "会议室待定"));
    }

    @Test
    public void ownFeedIsDeletedFromTheShareMenu() throws Exception {
        DetailActivity detail = open("f2");

        menu(detail, ShareUtils.RESULT_DELETE);
        FeedJobs.tapInDialog("提交");

        FeedJobs.until(detail::isFinishing);
        assertNull(feeds.find("f2", "c1"));
    }
}
