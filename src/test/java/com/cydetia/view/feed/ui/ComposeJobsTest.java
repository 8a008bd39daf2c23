/*
 * Robolectric tests of the feed composer. Each test signs in and opens NewActivity the way an app
 * entry does: through IntentUtil.openNewIntent from a bare host, a detail screen's share result,
 * or a group intent. The pickers the composer starts for result are answered by hand, the feed is
 * published, and the queued upload is run with runUploads. The stored feed or comment is then read
 * back through the HTTP providers to check its content, audience range, topic and tag.
 */
package com.cydetia.view.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.android.base.util.JSONUtil;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRange;
import com.cydetia.mobile.esn.model.groupInfo.MGroup;
import com.cydetia.mobile.esn.model.personInfo.MContactPerson;
import com.cydetia.test.StandIn;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.model.FeedContent;
import com.cydetia.view.feed.model.TopicPreset;
import com.cydetia.view.feed.provider.impl.CommentProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.util.IntentUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Composing and publishing feeds in the composer's entry modes, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComposeJobsTest {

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

    /** The composer as the portal's preset menus and the main screen's "+" open it. */
    private <T extends Activity> T compose(Class<T> screen, TopicPreset preset) {
        // A bare Activity is enough as the host. openNewIntent only has to start the composer,
        // whose intent is checked for the expected class and then used to build it. A null preset
        // is the plain "+" entry.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IntentUtil.openNewIntent(host, preset);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private static void pick(Activity screen, int button, int code, Intent result) {
        screen.findViewById(button).performClick();
        // The for-result intent is taken from the queue and answered at once with the given code
        // and data, without building the picker.
        ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(asked.intent, code, result);
    }

    /**
     * The at-picker's answer is a JSON map from person id to person, holding the single person
     * 1002.
     */
    private static final Intent LINA = new Intent().putExtra("result", "{\"1002\":{\"pID\":\"1002\",\"pName\":\"李娜\"}}");

    private void publish(Activity screen) throws InterruptedException {
        // topRightTV sends the feed, and the upload it queues is run to its end before this
        // returns.
        screen.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        FeedJobs.runUploads(ctx);
    }

    private MFeed newest() {
        // The first item of page 1 of c1's timeline, with every filter null, is taken as the
        // newest feed.
        return feeds.findTimelineFeed("c1", 1, 20, null, null, null, null, null, null).getContent().get(0);
    }

    @Test
    public void feedWithAnAtPersonAndATopicIsPostedToTheCompany() throws Exception {
        NewActivity post = compose(NewActivity.class, null);
        FeedJobs.audience(post, 0);
        ((EditText) post.findViewById(R.id.weibo_et)).append("周报已发");
        pick(post, R.id.button_at, 2, LINA);
        // The topic picker is answered with RESULT_CANCELED but still carries topicStr. The
        // assertions below show the composer inserts the topic anyway.
        pick(post, R.id.button_topic, Activity.RESULT_CANCELED, new Intent().putExtra("topicStr", "#周报#"));
        publish(post);

        MFeed feed = newest();
        FeedContent content = JSONUtil.parseJSON(feed.getContent(), FeedContent.class);
        assertTrue(content.content, content.content.startsWith("周报已发"));
        // at keeps the picked person's id in value, topic keeps the topic text with its hashes in
        // key, and range type 0 goes with audience 0.
        assertEquals("1002", content.at[0].value);
        assertEquals("#周报#", content.topic[0].key);
        assertEquals(Integer.valueOf(0), feed.getRange().getType());
        // the topic's feeds, as the topic link opens them
        assertEquals(feed.getFeedID(), feeds.getTopicFeed(1, 20, null, "周报", "#周报#", null, "c1", null)
                .getContent().get(0).getFeedID());
    }

    @Test
    public void feedToChosenPersonsIsSeenByThemAndTheyBecomeRecentContacts() throws Exception {
        NewActivity post = compose(NewActivity.class, null);
        // persons is the composer's first audience: its row opens the picker
        post.findViewById(R.id.top_scope).performClick();
        // The picker is built from the composer's own request, so its result can be handed back
        // through that same intent.
        ShadowActivity.IntentForResult scope = shadowOf(post).getNextStartedActivityForResult();
        ScopeOptionActivity picker = Robolectric.buildActivity(ScopeOptionActivity.class, scope.intent).setup().get();
        ListView people = (ListView) picker.findViewById(R.id.personScopeSelectView).findViewById(R.id.contact_lv);
        // The wait lasts until the contact list has loaded a row with the name. That row is built
        // by the adapter and clicked as a view.
        StandIn.waitFor(() -> FeedJobs.row(people, "李娜") != null);
        FeedJobs.row(people, "李娜").performClick();
        picker.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        // Whatever code and intent the picker set on its done button are forwarded to the
        // composer.
        shadowOf(post).receiveResult(scope.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        ((EditText) post.findViewById(R.id.weibo_et)).append("下午三点碰头");
        publish(post);

        MFeedRange range = newest().getRange();
        // The range is type 1 and holds the picked person's id. That same person then heads the
        // first group of recent contacts.
        assertEquals(Integer.valueOf(1), range.getType());
        assertEquals("1002", range.getPersons().get(0).getPersonID());
        List<List<MContactPerson>> recent = ServiceFactory.getRecentContactService(ctx).queryContactList();
        assertEquals("李娜", recent.get(0).get(0).getpName());
    }

    @Test
    public void aTypedBracketIsErasedInThePickersChipBox() throws Exception {
        NewActivity post = compose(NewActivity.class, null);
        post.findViewById(R.id.top_scope).performClick();
        ScopeOptionActivity picker = Robolectric.buildActivity(ScopeOptionActivity.class,
                shadowOf(post).getNextStartedActivityForResult().intent).setup().get();
        EditText chips = (EditText) picker.findViewById(R.id.personScopeSelectView).findViewById(R.id.selected_et);
        // Trace: the text is x] with the cursor after the bracket. One DEL removes the bracket and
        // leaves x.
        chips.setText("x]");
        chips.setSelection(2);

        chips.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));

        assertEquals("x", chips.getText().toString());
    }

    @Test
    public void feedFromAGroupGoesToThatGroup() throws Exception {
        MGroup group = new MGroup();
        group.setgID("g1");
        group.setgName("产品组");
        // from 3 with a group extra opens the composer for that group, and the test picks no
        // audience.
        NewActivity post = Robolectric.buildActivity(NewActivity.class, new Intent(ctx, NewActivity.class)
                .putExtra("from", 3).putExtra("group", group)).setup().get();
        ((EditText) post.findViewById(R.id.weibo_et)).append("评审改到周四");
        publish(post);

        MFeed feed = feeds.getGroupFeed("c1", "1", "20", null, null, "g1").getContent().get(0);
        assertTrue(feed.getContent().contains("评审改到周四"));
        // The group id is stored as the first entry of the range's persons list.
        assertEquals("g1", feed.getRange().getPersons().get(0).getPersonID());
    }

    @Test
    public void feedUnderATopicPresetCarriesItsTopic() throws Exception {
        TopicPreset news = new TopicPreset();
        news.settID("t1");
        news.settName("公司新闻");
        // A preset with code sm.menu.topic; the feed it posts is expected to carry the preset's
        // tID as its tag.
        news.setCode("sm.menu.topic");
        NewActivity post = compose(NewActivity.class, news);
        FeedJobs.audience(post, 0);
        ((EditText) post.findViewById(R.id.weibo_et)).append("食堂周五加餐");
        publish(post);

        // The timeline is read with m5 as its eighth argument. The newest feed there carries the
        // typed text and tag t1.
        MFeed feed = feeds.findTimelineFeed("c1", 1, 20, null, null, null, null, "m5", null).getContent().get(0);
        assertTrue(feed.getContent().contains("食堂周五加餐"));
        assertEquals("t1", feed.getTag().gettID());
    }

    @Test
    public void instructionOnAFeedReachesItsAuthor() throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("feedID", "f1")).setup().visible().get();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "评论 "));
        detail.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        ShadowActivity.IntentForResult sheet = shadowOf(detail).getNextStartedActivityForResult();
        // The share sheet's request is answered with RESULT_INSTRUCTIONS and no data. The detail
        // screen then starts the composer, which is found among its started intents by class.
        shadowOf(detail).receiveResult(sheet.intent, com.cydetia.view.share.ui.ShareUtils.RESULT_INSTRUCTIONS, null);

        Intent ask = FeedJobs.nextStarted(detail, NewActivity.class);
        NewActivity post = Robolectric.buildActivity(NewActivity.class, ask).setup().get();
        ((EditText) post.findViewById(R.id.weibo_et)).append("请批示");
        publish(post);

        // The instruction is stored as a comment on f1, not as a feed, and it receives a comment
        // id.
        MComment sent = new CommentProviderHttpImpl(ctx).getComments("c1", "1", "20", "f1", "1").getContent().get(0);
        assertEquals("请批示", sent.getMessage());
        assertNotNull(sent.getCommentID());
    }

    @Test
    public void topicPickedFromTheHotTopicsIsInsertedAndKeptAsRecent() throws Exception {
        NewActivity post = compose(NewActivity.class, null);
        post.findViewById(R.id.button_topic).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(post).getNextStartedActivityForResult();
        ActivityController<TopicOptionActivity> topics = Robolectric.buildActivity(TopicOptionActivity.class, asked.intent).setup();
        ListView hot = (ListView) topics.get().findViewById(R.id.topic_lv);
        StandIn.waitFor(() -> FeedJobs.row(hot, "公司新闻") != null);
        // The row is clicked through the list with position and id 0, so the list's item listener
        // picks the topic.
        hot.performItemClick(FeedJobs.row(hot, "公司新闻"), 0, 0);
        shadowOf(post).receiveResult(asked.intent, shadowOf(topics.get()).getResultCode(), shadowOf(topics.get()).getResultIntent());
        // The first picker goes through pause, stop and destroy before a second one is built from
        // the same request.
        topics.pause().stop().destroy();

        assertTrue(((EditText) post.findViewById(R.id.weibo_et)).getText().toString().contains("#公司新闻#"));
        // the next time, before the hot topics come, the recent topic is there
        TopicOptionActivity again = Robolectric.buildActivity(TopicOptionActivity.class, asked.intent).setup().get();
        // The second picker is read without waiting, so its first item comes from what the earlier
        // pick kept, not from the hot topics.
        assertEquals("公司新闻", ((ListView) again.findViewById(R.id.topic_lv)).getAdapter().getItem(0));
    }
}
