/*
 * Drives the feed screens under Robolectric against the server kept by the StandIn rule. It signs
 * in as one user to leave praise, a read mark or a comment, then signs in as another user and
 * checks what that second user sees. Each test builds an activity, clicks a view found through
 * FeedJobs, takes the intent the click started and builds the next screen from it. It polls with
 * StandIn.waitFor because screens load asynchronously. The provider made in setUp reads and writes
 * server data directly, and each provider call comes after the sign-in of the user it should act
 * for.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MActionPerson;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.notification.MNotificationAll;
import com.cydetia.test.StandIn;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.provider.impl.CommentProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedActionProviderImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedRangeProviderImpl;
import com.cydetia.view.feed.provider.impl.NotificationProviderHttpImpl;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Who read and praised a feed, who may see it, a person's feeds, the SMS count, comments to me and the unread summary. */
@RunWith(RobolectricTestRunner.class)
public class FeedPeopleJobsTest {

    /**
     * The rule wraps every test; its server's store is edited directly in the first test.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;
    /**
     * Calls the server directly, without any screen, so tests can seed data before a screen loads
     * and check it after a screen changes it.
     */
    private FeedProviderHttpImpl feeds;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        feeds = new FeedProviderHttpImpl(ctx);
    }

    /**
     * Runs DetailActivity for feedID through setup and makes it visible, then blocks until some
     * text in it contains shows. Callers therefore touch the screen only after its asynchronous
     * load has drawn the feed. Calling it again opens a fresh screen that reloads from the server.
     */
    private DetailActivity detail(String feedID, String shows) throws InterruptedException {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("feedID", feedID)).setup().visible().get();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), shows));
        return detail;
    }

    /**
     * Collects the texts of the data rows only, so header and footer views never count as names.
     */
    private static List<String> names(ListView list) {
        List<String> out = new ArrayList<String>();
        // The adapter's count includes headers and footers. For example, 1 header, 3 people and 1
        // footer give a count of 5 and an end of 4, so rows 1 to 3 are read.
        int end = list.getAdapter().getCount() - list.getFooterViewsCount();
        // Each row is built fresh with a null convertView, so every poll reads the adapter's
        // current data.
        for (int i = list.getHeaderViewsCount(); i < end; i++) out.addAll(FeedJobs.texts(list.getAdapter().getView(i, null, list)));
        return out;
    }

    @Test
    public void whoPraisedAndWhoReadAFeedAreListedFromItsDetail() throws Exception {
        // The praise and the read mark are recorded as the first user, before the viewer signs in.
        FeedJobs.signIn(ctx, "lina", "ln123456");
        feeds.insertPraise("f2", "c1");
        new FeedActionProviderImpl(ctx).setFeedRead("f2", "c1");
        // a company whose feeds show who read them (rather than a browse count)
        standIn.server.store().company.visitShowType = 2;
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
        // Waits for the praiser's name, which the detail shows once its praise data has loaded.
        DetailActivity detail = detail("f2", "李娜");

        FeedJobs.inDetail(detail, R.id.praise_persons_ll).performClick();
        // The list screen is built from exactly the intent the detail started, so it gets whatever
        // extras the detail put in.
        Intent praised = FeedJobs.nextStarted(detail, PraisePersonListActivity.class);
        PraisePersonListActivity praisers = Robolectric.buildActivity(PraisePersonListActivity.class, praised).setup().get();
        ListView praiseList = praisers.findViewById(R.id.mulistview);
        StandIn.waitFor(() -> FeedJobs.shows(names(praiseList), "李娜"));

        // opening the detail read it, so the readers are 李娜 and 张伟
        StandIn.waitFor(() -> feeds.find("f2", "c1").getRead().getCount() == 2);
        // The read mark from the first opening reaches the server asynchronously. Only once the
        // count is 2 is the detail reopened, so its read row is built from fresh data.
        DetailActivity again = detail("f2", "李娜");
        FeedJobs.inDetail(again, R.id.read_persons_ll).performClick();
        Intent read = FeedJobs.nextStarted(again, FeedReadActionActivity.class);
        FeedReadActionActivity readers = Robolectric.buildActivity(FeedReadActionActivity.class, read).setup().get();
        ListView readList = readers.findViewById(R.id.mulistview);
        StandIn.waitFor(() -> FeedJobs.shows(names(readList), "李娜") && FeedJobs.shows(names(readList), "张伟"));
    }

    @Test
    public void theAuthorChangesWhoSeesAFeedFromItsHeaderAndTheDetailFollows() throws Exception {
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
        HashMap<String, String> lina = new HashMap<String, String>();
        lina.put("1002", "李娜");
        MFeed feed = new MFeed();
        feed.setContent("下周出差名单");
        // The map in the sixth argument, person ID to name, becomes the set of people who may see
        // the feed, as the later 1人 check shows. The new feed's ID comes back as the return
        // object's content.
        MReturnObject posted = feeds.insertFeed(null, false, feed, "c1", null, lina, null, null, null, null, null);
        String feedID = String.valueOf(posted.getContent());
        DetailActivity detail = detail(feedID, "下周出差名单");
        assertTrue(FeedJobs.shows(FeedJobs.texts(detail), "1人"));

        FeedJobs.inDetail(detail, R.id.scope_ll).performClick();
        PersonListActivity range = Robolectric.buildActivity(PersonListActivity.class,
                FeedJobs.nextStarted(detail, PersonListActivity.class)).setup().get();
        ListView list = range.findViewById(R.id.mulistview);
        assertEquals(Arrays.asList("李娜"), names(list));

        // The range screen's top-right button starts ScopeOptionActivity for a result, and the
        // next line checks which screen was asked for.
        range.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(range).getNextStartedActivityForResult();
        assertEquals(ScopeOptionActivity.class.getName(), pick.intent.getComponent().getClassName());
        // Answers for the picker without running it, using result code 2 and a JSON map keyed by
        // person ID. The map holds the person already chosen plus one more, so the range should
        // grow from one person to two.
        shadowOf(range).receiveResult(pick.intent, 2, new Intent().putExtra("result",
                "{\"1002\":{\"pID\":\"1002\",\"pName\":\"李娜\"},\"1003\":{\"pID\":\"1003\",\"pName\":\"王强\"}}"));
        // The list refreshes asynchronously. The server's range is then checked directly, and the
        // still-open detail must update its count to 2人 without being reopened.
        StandIn.waitFor(() -> names(list).size() == 2);
        assertEquals(2, new FeedRangeProviderImpl(ctx).getFeedRange(feedID, "c1").getPersons().size());
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "2人"));
    }

    @Test
    public void aPersonsFeedsTheSmsLeftCommentsToMeTheCommentRightAndTheUnreadSummary() throws Exception {
        FeedJobs.signIn(ctx, "lina", "ln123456");
        MComment question = new MComment();
        question.setObjID("f2");
        question.setMessage("会议室在几楼？");
        // This comment on f2 is the one the second user must later find among comments to them.
        new CommentProviderHttpImpl(ctx).insertComment("c1", null, question);
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");

        List<String> hers = new ArrayList<String>();
        // Reads page 1, 20 per page, of the feeds of person 1002. The expected order is the order
        // the server returns.
        for (MFeed f : feeds.getUserFeed("1002", "c1", 1, 20, null, null).getContent()) hers.add(f.getFeedID());
        assertEquals(Arrays.asList("f3", "f1"), hers);
        assertEquals(Integer.valueOf(100), feeds.getSmsCount("c1").getContent());

        StandIn.Outcome<MPageObject<MComment>> toMe = new StandIn.Outcome<MPageObject<MComment>>();
        // The service answers through a callback; Outcome collects it, and get() waits for the
        // answer.
        ServiceFactory.getCommentService(ctx).getCommentsToMe(0, 1, 20, 1, "c1", toMe);
        assertEquals("会议室在几楼？", toMe.get().getContent().get(0).getMessage());
        assertTrue(new CommentProviderHttpImpl(ctx).getRight("c1", "1002").isSuccess());

        MNotificationAll unread = new NotificationProviderHttpImpl(ctx).getAllNotifications("c1");
        // The first fetch returns both unread notifications and the second returns none, so
        // fetching the summary also clears it.
        assertEquals(2, unread.getNotifications().size());
        assertTrue(new NotificationProviderHttpImpl(ctx).getAllNotifications("c1").getNotifications().isEmpty());
    }
}
