/*
 * Robolectric tests of the comment screens. Each test signs in as the same user and drives
 * DetailActivity, CommentActivity or CommentListActivity. runUploads carries the send queue's jobs
 * through, and the feed's comments are then read back through CommentProviderHttpImpl to check
 * what was stored. The review-mode test instead listens for the "comment" broadcast, since that
 * path starts no upload.
 */
package com.cydetia.view.feed.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.common.MPageObject;
import com.cydetia.test.StandIn;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.provider.impl.CommentProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.fjd.R;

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

/** Comments: writing, replying, the review-mode form, the comment list and instructions. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;
    private CommentProviderHttpImpl comments;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
        comments = new CommentProviderHttpImpl(ctx);
    }

    private DetailActivity detail(String feedID) throws InterruptedException {
        final DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("feedID", feedID)).setup().visible().get();
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "评论 "));
        return detail;
    }

    private static void type(CommentActivity screen, String text) {
        ((EditText) screen.findViewById(R.id.comment_et)).append(text);
    }

    private static void publish(CommentActivity screen) {
        screen.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
    }

    private MPageObject<MComment> list(String feedID) {
        // The tests read index 0 as the comment just sent. The paging test bears out newest-first
        // order by finding the first inserted comment last.
        return comments.getComments("c1", "1", "20", feedID, "1");
    }

    @Test
    public void privateCommentWithAnAtPersonIsSent() throws Exception {
        DetailActivity detail = detail("f1");
        // The bottom bar's comment button starts CommentActivity, and that started intent is taken
        // from the queue to build the writer.
        FeedJobs.inDetail(detail, R.id.bottom_comment_ll).performClick();
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();

        type(write, "收到");
        write.findViewById(R.id.button_at).performClick();
        ShadowActivity.IntentForResult at = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(AtOptionActivity.class.getName(), at.intent.getComponent().getClassName());
        // The at-picker's request is answered with result code 2 and a JSON map keyed by person
        // id. The chosen name is then expected inside the sent message.
        shadowOf(write).receiveResult(at.intent, 2,
                new Intent().putExtra("result", "{\"1002\":{\"pID\":\"1002\",\"pName\":\"李娜\"}}"));
        // Ticking ispublishCK is what the test ties to messageHiding 1 on the stored comment.
        write.findViewById(R.id.ispublishCK).performClick();
        publish(write);
        // With no intents given, runUploads waits for the upload the screen queued.
        FeedJobs.runUploads(ctx);

        MComment sent = list("f1").getContent().get(0);
        assertTrue(sent.getMessage(), sent.getMessage().contains("收到") && sent.getMessage().contains("@李娜"));
        assertEquals(Integer.valueOf(1), sent.getMessageHiding());
    }

    @Test
    public void tappingACommentRepliesToItsAuthor() throws Exception {
        MComment first = new MComment();
        first.setObjID("f1");
        first.setMessage("几点开门？");
        // The comment is inserted through the provider, bypassing the screens. The reply later
        // targets its author id, 1001.
        comments.insertComment("c1", null, first);
        DetailActivity detail = detail("f1");
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "几点开门？"));
        ListView rows = (ListView) FeedJobs.inDetail(detail, R.id.mulistview);
        // Position getHeaderViewsCount is the first comment after the headers. The row is built
        // fresh and clicked itself, so its own listener starts the reply.
        rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).performClick();

        Intent reply = shadowOf(detail).getNextStartedActivity();
        assertEquals(CommentActivity.COMMENT_COMMENT, reply.getIntExtra("CATEGORY", -1));
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class, reply).setup().get();
        type(write, "九点");
        publish(write);
        FeedJobs.runUploads(ctx);

        MComment sent = list("f1").getContent().get(0);
        assertEquals("九点", sent.getMessage());
        // A reply is stored with replyType 1 and the replied-to author's id.
        assertEquals(Integer.valueOf(1), sent.getReplyType());
        assertEquals("1001", sent.getToAuthorId());
    }

    @Test
    public void reviewModeAnswersTheFormWithoutUploading() throws Exception {
        final Intent[] answered = {null};
        // The receiver is registered before the screen exists, so the answer broadcast cannot be
        // missed.
        ctx.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answered[0] = intent;
            }
        }, new IntentFilter("comment"));
        // The intent asks for COMMENT_WEB with isRview true. Its comments JSON pre-fills the edit
        // box with its message, and its showMenu JSON names one preset person.
        Intent form = new Intent(ctx, CommentActivity.class).putExtra("CATEGORY", CommentActivity.COMMENT_WEB)
                .putExtra("isRview", true).putExtra("title", "审核意见").putExtra("relatedID", "r1")
                .putExtra("comments", "{\"hideType\":false,\"message\":\"同意\"}")
                .putExtra("showMenu", "{\"hideTool\":false,\"showSetList\":{\"selectPeoples\":[{\"pid\":\"1002\",\"pname\":\"李娜\"}]}}");
        com.cydetia.view.feed.model.UploadCommentBean bean = new com.cydetia.view.feed.model.UploadCommentBean();
        bean.comment = new MComment();
        // replyType 3 on the bean comes back unchanged in the broadcast's replyType extra.
        bean.comment.setReplyType(3);
        form.putExtra("uploadCommentBean", bean);
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class, form).setup().get();

        assertEquals("同意", ((EditText) write.findViewById(R.id.comment_et)).getText().toString());
        publish(write);

        StandIn.waitFor(() -> answered[0] != null);
        assertEquals(3, answered[0].getIntExtra("replyType", 0));
        assertTrue(answered[0].getStringExtra("replyResult").contains("\"message\":\"同意\""));
        assertTrue(write.isFinishing());
        // No queued service start shows that nothing was handed to the upload service.
        assertTrue(shadowOf(write).peekNextStartedService() == null);
    }

    @Test
    public void theWebPagesCommentFormOpensWithoutAComment() throws Exception {
        CommentActivity form = Robolectric.buildActivity(CommentActivity.class,
                new Intent(ctx, CommentActivity.class).putExtra("CATEGORY", CommentActivity.COMMENT_WEB)).setup().visible().get();

        // Without a comments extra, the form neither finishes nor hides its edit box.
        assertFalse(form.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.comment_et).getVisibility());
    }

    @Test
    public void commentListPagesByTwenty() throws Exception {
        // Twenty-one comments make one full page of 20 plus one more.
        for (int i = 1; i <= 21; i++) {
            MComment c = new MComment();
            c.setObjID("f2");
            c.setMessage("第" + i + "条");
            comments.insertComment("c1", null, c);
        }
        final CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
                new Intent(ctx, CommentListActivity.class).putExtra("mFeed", new FeedProviderHttpImpl(ctx).find("f2", "c1")))
                .setup().visible().get();
        final ListView rows = (ListView) list.findViewById(R.id.mulistview);
        // Header and footer rows are subtracted, so only comment items are counted.
        StandIn.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 20);

        FeedJobs.scrollToEnd(rows);
        StandIn.waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 21);
        // Trace: items run newest first. After the second page loads, the item at header count
        // plus 20, the 21st, is the comment numbered 1, the first one inserted.
        assertEquals("第1条", ((MComment) rows.getAdapter().getItem(rows.getHeaderViewsCount() + 20)).getMessage());
    }
}
