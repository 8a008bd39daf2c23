/*
 * Exercises the upload queue kept by UploadDao. A composer publishes while the StandIn server is
 * stopped, and the entry left behind is read back from the queue. The server is then restarted on
 * the same port with the same Store, and SendingActivity either resends the entry or reopens it
 * for editing. Feeds and comments are checked on the server through the HTTP providers. The queue
 * is looked up for person 1001 in community c1, the account setUp signs in. Every send is followed
 * by FeedJobs.runUploads, because nothing is uploaded until that call.
 */
package com.cydetia.view.feed.ui;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.stub.server.Store;
import com.cydetia.stub.server.StubServer;
import com.cydetia.test.StandIn;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.feed.provider.impl.CommentProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.fjd.R;
import com.cydetia.view.other.db.UploadDao;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.setting.ui.SendingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The background send queue: what fails waits in the queue, and goes out again from it. */
@RunWith(RobolectricTestRunner.class)
public class SendQueueJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;
    private FeedProviderHttpImpl feeds;
    private UploadDao queue;
    private CommentProviderHttpImpl comments;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
        feeds = new FeedProviderHttpImpl(ctx);
        // UploadDao reads the same local queue that the composers write to and that
        // SendingActivity lists.
        queue = new UploadDao(ctx);
        comments = new CommentProviderHttpImpl(ctx);
    }

    /**
     * Reads page 1 of the c1 timeline and returns the newest feed, which is the one the test just
     * sent.
     */
    private MFeed newest() {
        return feeds.findTimelineFeed("c1", 1, 20, null, null, null, null, null, null).getContent().get(0);
    }

    /** Writes the text to the company in the composer and publishes it while the server is away. */
    private void postOffline(String text) throws Exception {
        // The server is stopped before publishing, so the upload fails and the entry stays in the
        // queue instead of being sent.
        standIn.server.stop();
        NewActivity post = Robolectric.buildActivity(NewActivity.class, new Intent(ctx, NewActivity.class)).setup().get();
        // Audience 0 is picked on the composer before the text is typed, as in every feed posted
        // here.
        FeedJobs.audience(post, 0);
        ((EditText) post.findViewById(R.id.weibo_et)).append(text);
        post.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        // Runs the queued upload against the stopped server, which leaves the entry in its failed
        // state.
        FeedJobs.runUploads(ctx);
    }

    private void serverBack() throws Exception {
        // Restarts on the old port with the old Store. The app's configured address still reaches
        // the server, and everything stored before the stop is kept. The rule's server field is
        // replaced, so later calls through standIn reach the new instance.
        Store store = standIn.server.store();
        standIn.server = StubServer.start(standIn.server.port(), store);
    }

    /**
     * Fails the test unless exactly one queue entry exists for 1001 in c1, then returns that
     * entry.
     */
    private UploadBean only() {
        List<UploadBean> all = queue.findAllUploadByUid("1001", "c1");
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void feedSentOfflineWaitsAsFailedAndGoesOutOnResend() throws Exception {
        postOffline("断网时写的周报");
        UploadBean failed = only();
        // The offline feed is expected at status 2 with message type "0". Comments queue as type
        // "1".
        assertEquals(2, failed.messageStatus);
        assertEquals("0", failed.messageType);

        serverBack();
        SendingActivity sending = Robolectric.buildActivity(SendingActivity.class).setup().get();
        ListView list = sending.findViewById(R.id.sending_lv);
        // The sending screen lists the queue, and here its single row is the failed feed.
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        // Tapping the row opens a dialog, and tapInDialog picks the choice whose text matches the
        // resend label.
        FeedJobs.tapInDialog(ctx.getString(R.string.sending_resend));
        FeedJobs.runUploads(ctx);

        assertTrue(newest().getContent().contains("断网时写的周报"));
        // After the resend, the same messageID reads status 3 and the list drops to 0 rows. The
        // sending screen therefore has to refresh from the queue while it stays open.
        assertEquals(3, queue.findUploadById("1001", "c1", failed.messageID).messageStatus);
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void failedFeedEditedFromTheQueueIsSentAsEditedAndLeavesTheQueue() throws Exception {
        postOffline("会议室改到三楼");
        String messageID = only().messageID;

        serverBack();
        SendingActivity sending = Robolectric.buildActivity(SendingActivity.class).setup().get();
        ((ListView) sending.findViewById(R.id.sending_lv)).performItemClick(null, 0, 0);
        FeedJobs.tapInDialog(ctx.getString(R.string.btn_edit));
        // Choosing edit starts the composer for a result, with the from extra expected to be 6.
        ShadowActivity.IntentForResult edit = shadowOf(sending).getNextStartedActivityForResult();
        assertEquals(6, edit.intent.getIntExtra("from", -1));

        // The controller is kept so the composer can be taken through pause, stop and destroy
        // after publishing. Its result intent is read from the shadow after that.
        ActivityController<NewActivity> composer = Robolectric.buildActivity(NewActivity.class, edit.intent).setup();
        EditText text = composer.get().findViewById(R.id.weibo_et);
        assertTrue(text.getText().toString().contains("会议室改到三楼"));
        text.append("，下午两点");
        composer.get().getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        FeedJobs.runUploads(ctx);
        composer.pause().stop().destroy();

        assertTrue(newest().getContent().contains("会议室改到三楼，下午两点"));
        ShadowActivity composed = shadowOf(composer.get());
        // The composer hands back the original messageID. receiveResult delivers it to the sending
        // screen as the framework would.
        assertEquals(messageID, composed.getResultIntent().getStringExtra("messageID"));
        shadowOf(sending).receiveResult(edit.intent, composed.getResultCode(), composed.getResultIntent());
        // After the result is received, no queue entry may still hold status 2, the status the
        // offline send left behind.
        for (UploadBean left : queue.findAllUploadByUid("1001", "c1")) {
            assertFalse(left.messageStatus == 2);
        }
    }

    /**
     * Writes the file's own name as its contents into the cache directory, so each file is
     * non-empty and different from the other.
     */
    private static File file(Context ctx, String name) throws Exception {
        File f = new File(ctx.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(name.getBytes("UTF-8"));
        out.close();
        return f;
    }

    @Test
    public void afterAFeedWithAPictureAndAVoiceIsSentThePictureIsKeptUnderItsFileAndTheVoiceDropped() throws Exception {
        NewActivity post = Robolectric.buildActivity(NewActivity.class, new Intent(ctx, NewActivity.class)).setup().get();
        FeedJobs.audience(post, 0);
        ((EditText) post.findViewById(R.id.weibo_et)).append("现场照片和录音");
        post.getWindow().getDecorView().findViewById(R.id.topRightTV).performClick();
        // Publishing starts the upload service instead of sending at once. The test waits until
        // that start intent is recorded, then consumes it.
        StandIn.waitFor(() -> shadowOf((Application) ctx).peekNextStartedService() != null);
        Intent start = shadowOf((Application) ctx).getNextStartedService();

        // The bean in the service intent is edited and put back. The upload then sees a picture
        // file of type 1 and a voice file of type 2 with an audio length of 3, though neither was
        // attached in the composer.
        UploadFeedBean bean = (UploadFeedBean) start.getSerializableExtra("uploadFeedBean");
        File picture = file(ctx, "scene.jpg");
        File voice = file(ctx, "scene.amr");
        FileBean pictureFile = new FileBean();
        pictureFile.fileType = 1;
        pictureFile.filePath = picture.getAbsolutePath();
        FileBean voiceFile = new FileBean();
        voiceFile.fileType = 2;
        voiceFile.filePath = voice.getAbsolutePath();
        voiceFile.audioLength = 3;
        bean.fileList = new ArrayList<FileBean>();
        bean.fileList.add(pictureFile);
        bean.fileList.add(voiceFile);
        // runUploads is handed the modified intent, so this upload runs with the two files.
        FeedJobs.runUploads(ctx, start.putExtra("uploadFeedBean", bean));

        MFeed sent = newest();
        assertTrue(sent.getContent().contains("现场照片和录音"));
        // Both files go up as attachments. The picture is then gone from its path and present
        // where findDownloadPictureOrig looks for the server's file ID, while the voice file is
        // removed.
        assertEquals(2, sent.getCdnAtts().size());
        String pictureID = sent.getPics().get(0).getFileID();
        assertFalse(picture.exists());
        assertTrue(FileUtil.findDownloadPictureOrig(pictureID).exists());
        assertFalse(voice.exists());
        // The entry still reads status 3 by its feedID, yet findAllUploadByUid returns nothing, so
        // the listing leaves out the sent entry.
        assertEquals(3, queue.findUploadById("1001", "c1", bean.feedID).messageStatus);
        assertTrue(queue.findAllUploadByUid("1001", "c1").isEmpty());
    }

    @Test
    public void commentSentOfflineIsEditedFromTheQueueAndHandsBackItsEntry() throws Exception {
        DetailActivity detail = Robolectric.buildActivity(DetailActivity.class,
                new Intent(ctx, DetailActivity.class).putExtra("feedID", "f1")).setup().visible().get();
        // The detail page for f1 is made visible, and the test waits until its texts show the
        // comment label before tapping the comment button.
        StandIn.waitFor(() -> FeedJobs.shows(FeedJobs.texts(detail), "评论 "));
        detail.findViewById(R.id.bottom_comment_ll).performClick();
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The server stops only after the comment screen has opened, so the page has loaded but
        // the comment itself fails.
        standIn.server.stop();
        ((EditText) write.findViewById(R.id.comment_et)).append("已转交");
        write.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        FeedJobs.runUploads(ctx);
        UploadBean failed = only();
        assertEquals("1", failed.messageType);
        assertEquals(2, failed.messageStatus);

        serverBack();
        SendingActivity sending = Robolectric.buildActivity(SendingActivity.class).setup().get();
        ((ListView) sending.findViewById(R.id.sending_lv)).performItemClick(null, 0, 0);
        FeedJobs.tapInDialog(ctx.getString(R.string.btn_edit));
        ShadowActivity.IntentForResult edit = shadowOf(sending).getNextStartedActivityForResult();
        CommentActivity again = Robolectric.buildActivity(CommentActivity.class, edit.intent).setup().get();
        EditText text = again.findViewById(R.id.comment_et);
        // Reopening from the queue restores the failed text exactly, so the appended text yields
        // the joined string checked on the server.
        assertEquals("已转交", text.getText().toString());
        text.append("行政部");
        again.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        FeedJobs.runUploads(ctx);

        // The edited comment returns the queue entry's messageID, and the newest comment on f1 on
        // the server is the edited text.
        assertEquals(failed.messageID, shadowOf(again).getResultIntent().getStringExtra("messageID"));
        assertEquals("已转交行政部", comments.getComments("c1", "1", "20", "f1", "1").getContent().get(0).getMessage());
    }
}
