/*
 * Exercises the IM layer built on RongIM and RongIMClient under Robolectric. setUp signs in,
 * repeats the IM steps done after login, and waits until the client reports the expected IM user
 * as connected. Tests open chats either through chat(), which goes through the kit's
 * startConversation, or by tapping a colleague in the list. They drive plugins by button title
 * using find, hand screen results back with receiveResult, and judge outcomes from the
 * conversation history. After each test, messages in the private chat with 01100110 and in the
 * group g1 are recalled and the IM logs out, because that state outlives a single test.
 */
package com.cydetia.view.contact;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.test.StandIn;
import com.cydetia.view.contact.ui.GroupActivity;
import com.cydetia.view.feed.ui.MapSelectActivity;
import com.cydetia.view.feed.ui.MapViewActivity;
import com.cydetia.view.feed.ui.ScopeOptionActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.model.GroupMessageContent;
import com.cydetia.view.im.ui.ConversationActivity;
import com.cydetia.view.im.ui.ImageMessageShowActivity;
import com.cydetia.view.im.ui.ConversationSettingActivity;
import com.cydetia.view.im.ui.InitiateChatListActivity;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.DjIMContext;
import com.cydetia.view.im.util.RongCloudEvent;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.multimage.ui.ImageFolerActivity;

import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.TakingPicturesActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.LocationMessage;
import io.rong.message.TextMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.cydetia.test.StandIn.waitFor;
import static com.cydetia.view.contact.Social.next;
import static com.cydetia.view.contact.Social.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** IM: token and connection, starting a chat, the chat screen, its menu, plugins and image viewer. */
@RunWith(RobolectricTestRunner.class)
public class ImTest {

    /**
     * A new StandIn is created for every test method, because JUnit builds a fresh test object per
     * method.
     */
    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // The IM steps below need a signed-in user, so sign-in has to come first. The token key
        // read later has the form "<pID>_RongIMtoken", and for this account that is 1002.
        Social.signIn(ctx, "lina", "ln123456");
        // what LoginActivity does once signed in
        RongCloudEvent.getInstance().initUserInfo(ctx);
        ConnectRongUtils.getTheIMToken(ctx);
        // Connecting is asynchronous; waiting for the current user ID means every test starts with
        // a connected client, so sends don't race the connection.
        waitFor(() -> "02100210".equals(RongIMClient.getInstance().getCurrentUserId()));
    }

    /**
     * The IM stand-in keeps its messages and connection for the whole process, as a device does;
     * what these tests sent is recalled from every side and the user logs out of the IM, so that
     * other tests find the IM as they would after a fresh start.
     */
    @After
    public void recallWhatWasSentAndLogOut() {
        // Covers every pairing of the two conversation types with the two targets the tests use,
        // so whatever a test sent, privately or to the group, is recalled.
        for (Conversation.ConversationType type : new Conversation.ConversationType[]{
                Conversation.ConversationType.PRIVATE, Conversation.ConversationType.GROUP}) {
            for (String target : new String[]{"01100110", "g1"}) {
                for (Message message : history(type, target)) {
                    RongIMClient.getInstance().recallMessage(message);
                }
            }
        }
        RongIM.getInstance().logout();
    }

    private static List<Message> history(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().getHistoryMessages(type, targetId);
    }

    /** The content of the conversation's last message, or null. */
    private static Object last(Conversation.ConversationType type, String targetId) {
        // On an empty history this returns null, and callers check it with instanceof, which is
        // false for null, so waitFor keeps polling until a message arrives.
        List<Message> all = history(type, targetId);
        return all.isEmpty() ? null : all.get(all.size() - 1).getContent();
    }

    /** The chat screen as the kit opens it for rong://<package>/conversation/<type>. */
    private ConversationActivity chat(Conversation.ConversationType type, String targetId) {
        RongIM.getInstance().startConversation(ctx, type, targetId, "会话");
        // The kit starts the screen from the application context, so the Intent is taken from the
        // application's shadow rather than from an activity's.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The kit's Intent is implicit, so the manifest lookup proves it resolves to
        // ConversationActivity before the screen is built from it.
        assertEquals(ConversationActivity.class.getName(),
                ctx.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return Social.start(ConversationActivity.class, intent);
    }

    private static View button(Activity screen, String title) {
        return find(screen.getWindow().getDecorView(), title);
    }

    /**
     * Depth-first search for the first Button whose text matches exactly. Plain TextViews never
     * match, and null comes back when nothing matches, so a missing button fails as a
     * NullPointerException at performClick.
     */
    private static View find(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void tokenIsTheImUserIdAndAStaleOneIsRefreshed() throws Exception {
        // After setUp the cached token for 1002 must equal the IM user ID, and the
        // customer-service ID must be loaded too.
        waitFor(() -> "02100210".equals(DJCacheUtil.read("1002_RongIMtoken"))
                && "KEFU10000".equals(ConnectRongUtils.getCustomerServiceID()));

        RongIM.getInstance().logout();
        // Storing a blank token after logout forces getTheIMToken to fetch a new one; the wait
        // checks that both the connection and the cache entry are restored.
        DJCacheUtil.keep("1002_RongIMtoken", " ");
        ConnectRongUtils.getTheIMToken(ctx);
        waitFor(() -> "02100210".equals(RongIMClient.getInstance().getCurrentUserId())
                && "02100210".equals(DJCacheUtil.read("1002_RongIMtoken")));
    }

    @Test
    public void colleagueFromTheListGetsAPrivateChat() throws Exception {
        InitiateChatListActivity list = Social.start(InitiateChatListActivity.class, new Intent());
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("张伟"));
        Social.tap(Social.textView(list.getWindow().getDecorView(), "张伟"));
        // The tap can start the chat asynchronously, so the test peeks until an Intent is queued
        // before taking it with next.
        waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent open = next(list);
        Uri uri = open.getData();
        assertEquals("private", uri.getLastPathSegment());
        // The chat Intent is a URI whose last segment is the conversation type and whose targetId
        // query holds the IM ID converted from pID 1001.
        assertEquals(IMUserUtil.convertPIDToIMUserID("1001"), uri.getQueryParameter("targetId"));

        ConversationActivity chat = Social.start(ConversationActivity.class, open);
        ((EditText) Social.editText(chat.getWindow().getDecorView())).setText("明天见");
        button(chat, "发送").performClick();
        // The history is read under 01100110, the target this conversation was opened with, and
        // the test waits until a TextMessage appears last.
        waitFor(() -> last(Conversation.ConversationType.PRIVATE, "01100110") instanceof TextMessage);
        List<Message> all = history(Conversation.ConversationType.PRIVATE, "01100110");
        Message sent = all.get(all.size() - 1);
        assertEquals("明天见", ((TextMessage) sent.getContent()).getContent());
        // Each sent message carries the community ID c1 in its extra.
        assertEquals("c1", sent.getExtra());
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("明天见"));

        // In a private chat the top-right button opens the settings screen directly; in a group
        // chat it opens a menu dialog instead (see groupChatMenuOpensTheGroupSpace).
        Social.view(chat, R.id.topbar_right).performClick();
        Intent settings = next(chat);
        assertEquals(ConversationSettingActivity.class.getName(),
                ctx.getPackageManager().resolveActivity(settings, 0).activityInfo.name);
        ConversationSettingActivity screen = Social.start(ConversationSettingActivity.class, settings);
        assertTrue(texts(screen.getWindow().getDecorView()).contains(ctx.getString(R.string.menu_setting)));
    }

    @Test
    public void aPrivateChatOpensOnAPhoneSetToTurkish() throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ConversationActivity chat = chat(Conversation.ConversationType.PRIVATE, "01100110");
            assertNotNull(button(chat, "发送"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void groupChatMenuOpensTheGroupSpace() throws Exception {
        ConversationActivity chat = chat(Conversation.ConversationType.GROUP, "g1");
        Social.view(chat, R.id.topbar_right).performClick();
        // The menu is a dialog, so its entries are read from the dialog rather than from the chat
        // window.
        List<String> items = Social.dialogTexts();
        assertTrue(items.contains(ctx.getString(R.string.title_group_space)));
        Social.tap(Social.textView(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                ctx.getString(R.string.title_group_space)));
        Intent space = next(chat);
        assertEquals(GroupActivity.class.getName(), space.getComponent().getClassName());
        assertEquals("g1", space.getStringExtra("groupID"));
    }

    @Test
    public void groupCardIsSentAndOpensTheGroupChat() throws Exception {
        ConversationActivity chat = chat(Conversation.ConversationType.PRIVATE, "01100110");
        button(chat, ctx.getString(R.string.title_groups)).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ScopeOptionActivity.class.getName(), pick.intent.getComponent().getClassName());
        // The groups plugin opens ScopeOptionActivity for a result, with category 3.
        assertEquals(3, pick.intent.getIntExtra("category", 0));

        // The picker's answer is JSON keyed by group ID, and each entry holds gID, gName and
        // userStatus.
        Intent chosen = new Intent().putExtra("result",
                "{\"g1\":{\"gID\":\"g1\",\"gName\":\"产品组\",\"userStatus\":1009}}");
        // Result code 2 is passed here, not RESULT_OK as the camera and gallery tests pass.
        shadowOf(chat).receiveResult(pick.intent, 2, chosen);
        waitFor(() -> last(Conversation.ConversationType.PRIVATE, "01100110") instanceof GroupMessageContent);
        GroupMessageContent card = (GroupMessageContent) history(Conversation.ConversationType.PRIVATE, "01100110")
                .get(history(Conversation.ConversationType.PRIVATE, "01100110").size() - 1).getContent();
        // The group card carries the group ID in its extra, and that is what the later tap uses to
        // open the group chat.
        assertEquals("g1", card.getExtra());
        waitFor(() -> texts(chat.getWindow().getDecorView()).contains("产品组"));

        // The card is tapped only after the UserGroupList cache entry exists, so the click runs
        // with the user's group list already stored.
        waitFor(() -> DJCacheUtil.read("UserGroupList") != null);
        Social.tap(Social.textView(chat.getWindow().getDecorView(), "产品组"));
        Intent open = next(chat);
        // Tapping the card opens a group conversation whose targetId is the card's group ID.
        assertEquals("group", open.getData().getLastPathSegment());
        assertEquals("g1", open.getData().getQueryParameter("targetId"));
    }

    @Test
    public void chosenPlaceIsSentAsALocationMessage() throws Exception {
        ConversationActivity chat = chat(Conversation.ConversationType.PRIVATE, "01100110");
        button(chat, ctx.getString(R.string.rc_plugins_location)).performClick();
        assertEquals(MapSelectActivity.class.getName(), next(chat).getComponent().getClassName());

        // what MapSelectActivity hands back once a place is chosen
        DjIMContext.getInstance().getLastLocationCallback().onSuccess(LocationMessage.obtain(39.98, 116.31, "中关村", null));
        waitFor(() -> last(Conversation.ConversationType.PRIVATE, "01100110") instanceof LocationMessage);
        List<Message> all = history(Conversation.ConversationType.PRIVATE, "01100110");
        Message sent = all.get(all.size() - 1);
        assertEquals("中关村", ((LocationMessage) sent.getContent()).getPoi());

        // onMessageClick returning true means the listener handled the click, here by opening the
        // map view; the view argument may be null.
        assertTrue(RongIM.getConversationBehaviorListener().onMessageClick(chat, null, sent));
        assertEquals(MapViewActivity.class.getName(), next(chat).getComponent().getClassName());
    }

    /** A photo file as the camera or the gallery leaves it. */
    private File photo(String name) throws Exception {
        // The file goes in the app's cache directory. The copy reads a drawable by a path relative
        // to the module root, so tests must run from there.
        File file = new File(ctx.getCacheDir(), name);
        Files.copy(new File("src/main/res/drawable/user_head_def.png").toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        return file;
    }

    @Test
    public void cameraPhotoIsSentAndTheViewerSavesIt() throws Exception {
        // The permission is granted first so the camera plugin goes straight to
        // TakingPicturesActivity instead of asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ConversationActivity chat = chat(Conversation.ConversationType.PRIVATE, "01100110");
        button(chat, ctx.getString(R.string.rc_plugins_camera)).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(TakingPicturesActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(chat).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(photo("shot.png"))));
        waitFor(() -> last(Conversation.ConversationType.PRIVATE, "01100110") instanceof ImageMessage);

        List<Message> all = history(Conversation.ConversationType.PRIVATE, "01100110");
        assertTrue(RongIM.getConversationBehaviorListener().onMessageClick(chat, null, all.get(all.size() - 1)));
        Intent show = next(chat);
        assertEquals(ImageMessageShowActivity.class.getName(), show.getComponent().getClassName());
        ImageMessageShowActivity viewer = Robolectric.buildActivity(ImageMessageShowActivity.class, show).setup().get();
        // The saved name is the source name with .jpg appended. Deleting it first means that when
        // it exists, this run's save made it.
        final File saved = FileUtil.findOpenFile("shot.png.jpg");
        saved.delete();
        // For up to ten seconds, the main looper is idled and save is clicked again until the file
        // appears, since the image may not be ready at the first click; the final assert fails if
        // it never appears or is empty.
        for (long end = System.currentTimeMillis() + 10000; !saved.exists() && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            viewer.findViewById(R.id.button_save).performClick();
        }
        assertTrue(saved.length() > 0);
    }

    @Test
    public void galleryImagesAreSentOneByOne() throws Exception {
        ConversationActivity chat = chat(Conversation.ConversationType.PRIVATE, "01100110");
        // The count is taken beforehand so the check counts only the two new messages, whatever
        // the conversation already held.
        final int before = history(Conversation.ConversationType.PRIVATE, "01100110").size();
        button(chat, ctx.getString(R.string.rc_plugins_image)).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ImageFolerActivity.class.getName(), gallery.intent.getComponent().getClassName());
        ArrayList<Uri> chosen = new ArrayList<Uri>(Arrays.asList(Uri.fromFile(photo("a.png")), Uri.fromFile(photo("b.png"))));
        // Both URIs go back in one result under the key "android.intent.extra.RETURN_RESULT", and
        // each is expected to become its own ImageMessage.
        shadowOf(chat).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("android.intent.extra.RETURN_RESULT", chosen));
        waitFor(() -> history(Conversation.ConversationType.PRIVATE, "01100110").size() == before + 2);
        // subList(before, before + 2) holds exactly the two messages this test added.
        for (Message sent : history(Conversation.ConversationType.PRIVATE, "01100110").subList(before, before + 2)) {
            assertTrue(sent.getContent() instanceof ImageMessage);
        }
    }
}
