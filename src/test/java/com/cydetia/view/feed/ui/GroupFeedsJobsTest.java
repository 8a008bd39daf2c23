/*
 * Checks that a group's feed list, shown by GroupActivity, keeps each feed card in step with what
 * is done in that feed's detail screen. It also checks that the mention and topic links in a
 * card's text open the right pages. setUp signs in as the author before each test. post() puts a
 * feed into group g1, group() opens the group screen and waits for a text, and card() finds a row
 * by its text anew on each call. Each detail screen is built from the intent the card's click
 * started, and it is destroyed before the card is checked.
 */
package com.cydetia.view.feed.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.esn.model.common.MReturnObject;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.test.StandIn;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.fjd.R;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.share.ui.ShareActivity;
import com.cydetia.view.share.ui.ShareUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A group's feed list (contact's group screen, on the feed list items) following what happens in a
 * feed's detail: praise, comments and deletion; and the links in a feed's text.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupFeedsJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;
    private FeedProviderHttpImpl feeds;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Signing in here makes every post() in a test authored by this user.
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
        feeds = new FeedProviderHttpImpl(ctx);
    }

    /**
     * Posts text into group g1 and returns the new feed's ID. at maps person ID to name for
     * mentions and may be null.
     */
    private String post(String text, HashMap<String, String> at) {
        HashMap<String, String> group = new HashMap<String, String>();
        group.put("g1", "产品组");
        MFeed feed = new MFeed();
        feed.setContent(text);
        MReturnObject posted = feeds.insertFeed(null, false, feed, "c1", at, null, group, null, null, null, null);
        return String.valueOf(posted.getContent());
    }

    /**
     * Opens the screen for group g1, made visible, and returns only once some text in it contains
     * shows.
     */
    private GroupActivity group(String shows) throws InterruptedException {
        GroupActivity group = Robolectric.buildActivity(GroupActivity.class,
                new Intent(ctx, GroupActivity.class).putExtra("groupID", "g1")).setup().visible().get();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(group), shows));
        return group;
    }

    /** The card of the feed with this text, as the list shows it now. */
    private static View card(GroupActivity group, String text) {
        // Rows are rebuilt from the adapter with a null convertView, so the view reflects the
        // adapter's current data. The method returns null when no row shows the text, which the
        // deletion check relies on.
        ListView list = group.findViewById(R.id.group_lv);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (FeedJobs.shows(FeedJobs.texts(row), text)) return row;
        }
        return null;
    }

    /**
     * Searches the view tree depth first for the first TextView whose Spanned text carries at
     * least one ClickableSpan. Returns null if there is none.
     */
    private static TextView linked(View root) {
        if (root instanceof TextView && ((TextView) root).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) root).getText();
            if (text.getSpans(0, text.length(), ClickableSpan.class).length > 0) return (TextView) root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = linked(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theGroupsCardFollowsPraiseCommentAndDeletionInTheDetail() throws Exception {
        post("周四评审延期", null);
        GroupActivity group = group("周四评审延期");

        card(group, "周四评审延期").performClick();
        ActivityController<DetailActivity> opened = Robolectric.buildActivity(DetailActivity.class,
                FeedJobs.nextStarted(group, DetailActivity.class)).setup().visible();
        DetailActivity detail = opened.get();
        // The comment bar's label, with its trailing space, marks that the detail has finished
        // loading.
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "评论 "));
        FeedJobs.inDetail(detail, R.id.bottom_praise_ll).performClick();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "已赞过"));
        // Praise is confirmed first; then the detail is torn down, and the group's card must show
        // 赞 1.
        opened.pause().stop().destroy();
        StandIn.waitFor(() -> FeedJobs.texts(card(group, "周四评审延期")).contains("赞 1"));

        card(group, "周四评审延期").performClick();
        ActivityController<DetailActivity> reopened = Robolectric.buildActivity(DetailActivity.class,
                FeedJobs.nextStarted(group, DetailActivity.class)).setup().visible();
        DetailActivity again = reopened.get();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(again), "评论 "));
        FeedJobs.inDetail(again, R.id.bottom_comment_ll).performClick();
        // The comment button starts CommentActivity, which is built from that intent.
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(again).getNextStartedActivity()).setup().get();
        ((EditText) write.findViewById(R.id.comment_et)).append("收到");
        write.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        // The card's comment count is only awaited after FeedJobs.runUploads, and it must then
        // read 评论 1.
        FeedJobs.runUploads(ctx);
        StandIn.waitFor(() -> FeedJobs.texts(card(group, "周四评审延期")).contains("评论 1"));

        again.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        // The top-right button opens ShareActivity for a result. Answering with
        // ShareUtils.RESULT_DELETE leads to a confirmation dialog, which is then submitted.
        ShadowActivity.IntentForResult share = shadowOf(again).getNextStartedActivityForResult();
        assertEquals(ShareActivity.class.getName(), share.intent.getComponent().getClassName());
        shadowOf(again).receiveResult(share.intent, ShareUtils.RESULT_DELETE, null);
        FeedJobs.tapInDialog("提交");
        StandIn.waitFor(again::isFinishing);
        reopened.pause().stop().destroy();
        // The card must vanish while another group feed still shows, so the list was reloaded
        // rather than emptied.
        StandIn.waitFor(() -> card(group, "周四评审延期") == null);
        assertTrue(FeedJobs.shows(FeedJobs.texts(group), "产品评审材料已上传"));
    }

    @Test
    public void theMentionedPersonAndTheTopicInAFeedsTextOpenTheirPages() throws Exception {
        HashMap<String, String> at = new HashMap<String, String>();
        at.put("1002", "李娜");
        // The text holds a mention and a topic; the at map ties the mention to person 1002.
        post("请 @李娜 看下#周报#", at);
        GroupActivity group = group("@李娜");

        TextView text = linked(card(group, "@李娜"));
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        ClickableSpan person = links[0], topic = links[1];
        // getSpans promises no order, so the two spans are sorted by start offset; the mention
        // comes before the topic in the text.
        if (spanned.getSpanStart(person) > spanned.getSpanStart(topic)) {
            person = links[1];
            topic = links[0];
        }

        // Clicking a span directly stands in for a tap and must start PersonActivity with the
        // personID extra.
        person.onClick(text);
        Intent personPage = FeedJobs.nextStarted(group, PersonActivity.class);
        assertEquals("1002", personPage.getStringExtra("personID"));
        topic.onClick(text);
        Intent topicPage = FeedJobs.nextStarted(group, TopicActivity.class);
        assertEquals("#周报#", topicPage.getStringExtra("topicTitle"));
        // The topic page must list feeds carrying that topic, including the one just posted.
        TopicActivity feedsOfTopic = Robolectric.buildActivity(TopicActivity.class, topicPage).setup().get();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(feedsOfTopic), "看下"));
    }
}
