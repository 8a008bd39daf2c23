/*
 * Exercises attachment work against the rule's server. It covers uploads through
 * FileUploadService, opening and sharing an uploaded file in FileActivity, avatar and log uploads,
 * voice download caching, a deleted file and an expired upload. The static helpers write small
 * UTF-8 files to the cache directory and wrap them as FileBeans. They then run an upload whose
 * callback records an outcome name, spinning the main looper until a callback fires. Assertions
 * read the stored bytes back from the server store to show what arrived.
 */
package com.cydetia.view.other.component.attach;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.cydetia.mobile.esn.model.attachment.MAttachment;
import com.cydetia.stub.server.Store;
import com.cydetia.mobile.android.framework.service.BaseServiceFactory;
import com.cydetia.test.Session;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.test.StandIn;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.callback.IFileUploadCallback;
import com.cydetia.view.main.model.UploadFileList;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.component.attach.provider.FileUploadService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.net.SoundDownloadUtil;
import com.cydetia.view.other.model.FileBean;
import com.cydetia.view.share.ui.ShareActivity;
import com.cydetia.view.share.ui.ShareUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Attachments: uploading files, then opening and sharing one as the attachment page does. */
@RunWith(RobolectricTestRunner.class)
public class AttachJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        Session.signIn(ctx, "zhangwei", "zw123456");
    }

    /**
     * Polls every 10 ms, idling the main looper each turn so posted callbacks run, until done[0]
     * is set. It fails after about 10 seconds, so the caller's callback must set the flag on every
     * outcome.
     */
    static void settleUntil(boolean[] done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done[0]; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("not finished");
        }
    }


    /**
     * Writes the text as UTF-8 into the named file in the cache directory, replacing any earlier
     * content, and returns the file.
     */
    static File file(Context ctx, String name, String text) throws Exception {
        File f = new File(ctx.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return f;
    }

    /** Uploads the files as the composer's upload service does; the outcome's name. */
    static String upload(Context ctx, final UploadFileList<FileBean> files, boolean cdn) throws InterruptedException {
        // One-element arrays let the anonymous callback hand its result back to this method after
        // settling.
        final boolean[] done = {false};
        final String[] outcome = {null};
        IFileUploadCallback callback = new IFileUploadCallback() {
            public void onSuccess(UploadFileList<FileBean> f, boolean hint) { outcome[0] = "success"; done[0] = true; }
            public void onUploadError(UploadFileList<FileBean> f, Object e, boolean hint) { outcome[0] = "upload error"; done[0] = true; }
            public void onNoNetwork(UploadFileList<FileBean> f, String m, boolean hint) { outcome[0] = "no network"; done[0] = true; }
            public void onLocaleError(UploadFileList<FileBean> f, String m, boolean hint) { outcome[0] = "local error"; done[0] = true; }
        };
        // The cdn flag picks the CDN upload, which takes no leading "1" argument; the other path
        // passes it before the community.
        if (cdn) {
            new FileUploadService(ctx).uploadFileToCDN("c1", 1, files, callback);
        } else {
            new FileUploadService(ctx).uploadFile("1", "c1", 1, files, callback);
        }
        settleUntil(done);
        return outcome[0];
    }

    /**
     * A null fileID leaves the file to be uploaded, while a set one marks it as already on the
     * server.
     */
    static FileBean bean(File f, String fileID) {
        FileBean b = new FileBean();
        b.filePath = f.getAbsolutePath();
        b.fileID = fileID;
        return b;
    }

    @Test
    public void uploadedFileIsOpenedAndSharedByItsShortLink() throws Exception {
        File report = file(ctx, "周报.txt", "本周完成三项工作");
        UploadFileList<FileBean> files = new UploadFileList<FileBean>();
        files.add(bean(file(ctx, "a.txt", "已上传"), "f-earlier"));
        files.add(bean(report, null));
        // a resend holds files uploaded before: only the rest go, and the list still succeeds
        assertEquals("success", upload(ctx, files, false));
        // The upload wrote the new ID into the second bean, and the server holds the file's exact
        // text under it.
        String fileID = files.get(1).fileID;
        assertEquals("本周完成三项工作", new String(standIn.server.store().file(fileID).data, "UTF-8"));

        MAttachment attachment = new MAttachment();
        attachment.setFileID(fileID);
        // The name is stored URL-encoded, while the SMS body later begins with the plain name, so
        // the page must decode it.
        attachment.setFileName(URLEncoder.encode("周报.txt", "UTF-8"));
        attachment.setFileSize(report.length());
        Intent open = new Intent(ctx, FileActivity.class).putExtra("CATEGORY", FileActivity.FILE_TRANFORM)
                .putExtra("mAttachment", attachment);
        FileActivity page = Robolectric.buildActivity(FileActivity.class, open).setup().get();
        Session.settle();
        // For a live file, the open button is visible.
        assertEquals(View.VISIBLE, page.findViewById(R.id.file_open).getVisibility());

        // "more": the short link is fetched, then the share sheet opens; sharing by SMS sends it
        page.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        Session.settle();
        Intent sheet = shadowOf(page).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), sheet.getComponent().getClassName());
        // The sheet's result, platform 7, is fed back to the page, which then starts the intent
        // carrying sms_body.
        shadowOf(page).receiveResult(sheet, 1, new Intent().putExtra("platform", 7));
        Intent sms = shadowOf(page).getNextStartedActivity();
        String body = sms.getStringExtra("sms_body");
        assertNotNull(body);
        // The body must be the file name followed directly by a link on the server's /s/ path, and
        // it must not end in null.
        assertTrue(body, body.startsWith("周报.txt" + "http://" + standIn.server.address() + "/s/"));
        assertTrue(body, !body.endsWith("null"));
    }

    @Test
    public void avatarPictureGoesThroughTheObjectStore() throws Exception {
        File picture = file(ctx, "head.jpg", "jpeg bytes");
        UploadFileList<FileBean> files = new UploadFileList<FileBean>();
        files.add(bean(picture, null));
        // isPublic is set on the list before the CDN upload.
        files.isPublic = true;
        assertEquals("success", upload(ctx, files, true));
        FileBean up = files.get(0);
        // then the avatar pages hand the stored object to the server
        ProviderFactory.getCDNProvider(ctx).uploadCDNParamToServer("c1", picture.getName(),
                files.getCdnUploadToken().getCdnGateway().getDomainHTTPS(), up.key, String.valueOf(picture.length()), up.fileID);
        Store store = standIn.server.store();
        assertEquals("jpeg bytes", new String(store.file(store.person("1001").avatar).data, "UTF-8"));
    }

    @Test
    public void avatarAndLogAreUploaded() throws Exception {
        Outcome<String> avatar = new Outcome<String>();
        BaseServiceFactory.getAttachService(ctx).uploadAvatar(file(ctx, "me.png", "png bytes").getAbsolutePath(), avatar);
        String fileID = avatar.get();
        Store store = standIn.server.store();
        // uploadAvatar returns the new file ID, and the server must also set it as person 1001's
        // avatar.
        assertEquals(fileID, store.person("1001").avatar);
        assertEquals("png bytes", new String(store.file(fileID).data, "UTF-8"));

        Outcome<Boolean> log = new Outcome<Boolean>();
        BaseServiceFactory.getAttachService(ctx).uploadLog(file(ctx, "app.log", "open 3"), log);
        // The log upload reports its success as true.
        assertTrue(log.get());
    }

    @Test
    public void voiceIsDownloadedOnceThenPlayedFromTheDevice() throws Exception {
        // keepFile stores the bytes on the server and returns the file ID used for the download.
        String id = standIn.server.store().keepFile("v.mp3", "audio/mpeg", "mp3 bytes".getBytes("UTF-8"), "1002");
        final String[] loaded = {null};
        final boolean[] done = {false};
        SoundDownloadUtil.ISoundCallback callback = new SoundDownloadUtil.ISoundCallback() {
            public void onSoundLoaded(String path) { loaded[0] = path; done[0] = true; }
            public void onSoundError() { done[0] = true; }
        };
        // The first call has no copy on the device, so it returns null and delivers the path later
        // through the callback.
        assertEquals(null, SoundDownloadUtil.loadSound(ctx, DJCacheUtil.readToken(), "c1", id, callback));
        settleUntil(done);
        assertEquals("mp3 bytes", new String(Files.readAllBytes(new File(loaded[0]).toPath()), "UTF-8"));
        // The second call finds the saved file and returns its path at once.
        assertEquals(loaded[0], SoundDownloadUtil.loadSound(ctx, DJCacheUtil.readToken(), "c1", id, callback));
    }

    @Test
    public void deletedFileShowsTheDeletedPage() throws Exception {
        MAttachment gone = new MAttachment();
        gone.setFileID("f-deleted");
        gone.setFileName("旧方案.doc");
        FileActivity page = Robolectric.buildActivity(FileActivity.class,
                new Intent(ctx, FileActivity.class).putExtra("mAttachment", gone)).setup().get();
        Session.settle();
        // For the unknown ID f-deleted, the content area and the open button are both hidden.
        assertEquals(View.GONE, page.findViewById(R.id.contentLL).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.file_open).getVisibility());
    }

    @Test
    public void uploadRefusedByTheServerReportsItsError() throws Exception {
        // a month later the token has run out
        standIn.server.store().pass(31L * 24 * 3600 * 1000);
        UploadFileList<FileBean> files = new UploadFileList<FileBean>();
        files.add(bean(file(ctx, "b.txt", "晚了"), null));
        // The refusal arrives through onUploadError, not through the no-network or local-error
        // callbacks.
        assertEquals("upload error", upload(ctx, files, false));
    }
}
