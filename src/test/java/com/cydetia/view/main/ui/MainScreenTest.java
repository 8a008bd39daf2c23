/*
 * Drives MainActivity after a password login by tapping visible texts through Device, then reads
 * back what each screen shows and what the server store recorded. Each test starts with toLogin
 * and signIn and ends with stop, so no screen or service carries over. Notifications reach the
 * screen in two ways: posted through the HTTP providers under a person's token, or added straight
 * to the store's notes list before the Messages tab opens. The language test shows that a switch
 * made in the settings holds across a logout and a new login until it is switched back.
 */
package com.cydetia.view.main.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.mobile.android.framework.provider.BaseProviderFactory;
import com.cydetia.mobile.android.framework.model.oauth.AccessToken;
import com.cydetia.mobile.esn.model.comment.MComment;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MFeedRichText;
import com.cydetia.mobile.esn.model.notification.MNotification;
import com.cydetia.start.Device;
import com.cydetia.view.contact.Social;
import com.cydetia.view.feed.provider.impl.CommentProviderHttpImpl;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.stub.server.Store;
import com.cydetia.view.feed.ui.CommentActivity;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.adapter.NotificationAtAdapter;
import com.cydetia.view.main.adapter.NotificationRecentAdapter;
import com.cydetia.view.main.model.NotificationBean;
import com.cydetia.view.main.service.NotificationService;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.me.ui.PersonActivity;
import com.cydetia.view.other.db.NotificationDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The main screen after a password login: the bottom tab bar, the notification centre and the background poller. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private Device device;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.toLogin();
        // signIn returns the activity it lands on, and the cast fails setUp if that is not
        // MainActivity.
        main = (MainActivity) device.signIn("zhangwei", "zw123456");
    }

    @After
    public void tearDown() {
        device.stop();
    }

    /**
     * The notification centre's tab strip. Its child indexes 1 to 4 select the tabs the tests use
     * below.
     */
    private ViewGroup notificationTabs() {
        return device.find(R.id.notification_top);
    }

    @Test
    public void theTabBarHoldsThePortalsBottomMenusThatOpenAPage() throws Exception {
        List<String> texts = device.texts();
        // Passing texts() as the message prints every visible text when a tab label is missing.
        assertTrue(texts.toString(), texts.contains("工作圈") && texts.contains("消息") && texts.contains("我的"));

        device.tap("消息");

        // The shown fragment is found through the tab host's current tag, which proves that the
        // Messages tab opened NotificationFragment.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag(main.getTabHost().getCurrentTabTag()) instanceof NotificationFragment);
        assertTrue(device.texts().contains("最近"));
    }

    @Test
    public void theNotificationCentreListsRecentMentionsRepliesAndSystemNotifications() throws Exception {
        // 李娜 asks a question under 张伟's feed f2
        CacheUserData me = CacheUserData.getInstance();
        // The own token is saved, and the other user's token is kept while their comment is
        // posted. The own token is then put back, so the question comes from the other person and
        // the notification centre later loads for the signed-in one.
        AccessToken mine = me.readAccessToken();
        me.keepToken(BaseProviderFactory.getOauthProvider(main).oauth("lina", "ln123456", Configuration.getAuthHost(main)));
        MComment question = new MComment();
        question.setObjID("f2");
        question.setObjType("feed");
        question.setMessage("会议室在几楼？");
        new CommentProviderHttpImpl(main).insertComment("c1", null, question);
        me.keepToken(mine);
        device.tap("消息");
        List<String> recent = device.texts();
        // The recent list mixes the mention already in the store with the welcome system
        // notification.
        assertTrue(recent.toString(), recent.contains("在动态中@了你") && recent.contains("欢迎加入示例企业社区"));

        // Each tab filters by kind. Tab 1 holds one notice but not the welcome, tab 2 holds the
        // question just posted, and tab 4 holds the welcome but not tab 1's notice.
        device.click(notificationTabs().getChildAt(1));
        assertTrue(device.texts().contains("新办公区下周一启用"));
        assertFalse(device.texts().contains("欢迎加入示例企业社区"));

        device.click(notificationTabs().getChildAt(2));
        assertTrue(device.texts().toString(), device.texts().contains("会议室在几楼？"));

        device.click(notificationTabs().getChildAt(4));
        assertTrue(device.texts().contains("欢迎加入示例企业社区"));
        assertFalse(device.texts().contains("新办公区下周一启用"));
    }

    @Test
    public void theHotTabShowsFeedsInTheirCardsARichTextArticleAmongThem() throws Exception {
        MFeed article = new MFeed();
        // Info type "13" with an MFeedRichText title makes the feed a rich-text article, which is
        // posted to community c1.
        article.setInfoType("13");
        MFeedRichText text = new MFeedRichText();
        text.setTitle("新品发布会");
        article.setText(text);
        new FeedProviderHttpImpl(main).insertFeed(null, false, article, "c1", null, null, null, null, "t1", null, null);

        device.tap("热门");

        // Social.all collects the row texts, so both the new article's title and a feed already in
        // the store must appear.
        List<String> rows = Social.all(device.find(R.id.feed_list));
        assertTrue(rows.toString(), rows.contains("新品发布会") && rows.contains("产品评审材料已上传"));
    }

    @Test
    public void agreeingToAnInvitationAnswersTheServerAndMarksTheRow() throws Exception {
        // An invitation into community c2 from 1002 to 1001, added to the store's notes directly.
        // The test therefore holds the same object and can read dealResult after the tap.
        Store.Note invite = new Store.Note();
        invite.id = "n3";
        invite.pID = "1001";
        invite.cID = "c2";
        invite.fromID = "1002";
        invite.inviteType = 14;
        invite.groupName = "党员之家";
        invite.content = "一起来吧";
        invite.time = "2024-05-09 09:00:00";
        device.server.store().notes.add(invite);
        device.tap("消息");
        device.click(notificationTabs().getChildAt(3));
        // Either form of the postscript line is accepted.
        assertTrue(device.texts().toString(), device.texts().contains("附言：一起来吧") || device.texts().contains("一起来吧"));

        device.tap(main.getString(R.string.btn_agree));

        // Agreeing writes "1" into the note, adds 1001 to c2 as a member and changes the row's
        // button to the agreed label.
        assertEquals("1", invite.dealResult);
        assertEquals("member", device.server.store().community("c2").members.get("1001"));
        assertTrue(device.texts().contains(main.getString(R.string.btn_agreed)));
    }

    @Test
    public void tappingANewFollowerOpensTheirCardAndAnUntypedNotificationStillGetsARow() throws Exception {
        Store.Note follow = new Store.Note();
        follow.id = "n4";
        follow.pID = "1001";
        follow.cID = "c1";
        follow.fromID = "1002";
        // Type 6 is a new-follower notice from 1002.
        follow.type = 6;
        follow.time = "2024-05-09 09:00:00";
        device.server.store().notes.add(follow);
        device.tap("消息");

        // tap returns the activity the tap started. Here that is the sender's person card, with
        // their ID in the extras.
        Activity card = device.tap(main.getString(R.string.notif_util_one_fans));

        assertTrue(String.valueOf(card), card instanceof PersonActivity);
        assertEquals("1002", card.getIntent().getStringExtra("personID"));
        NotificationBean untyped = new NotificationBean();
        // An empty JSON object carries no notification type. Both adapters must still build a row:
        // the recent list for that bean, and the mention list for an MNotification with no fields
        // set.
        untyped.notificationJson = "{}";
        assertNotNull(new NotificationRecentAdapter(main, new ArrayList<>(Arrays.asList(untyped))).getView(0, null, new ListView(main)));
        assertNotNull(new NotificationAtAdapter(main, Arrays.asList(new MNotification())).getView(0, null, new ListView(main)));
    }

    @Test
    public void tappingAMentionOpensItsFeed() throws Exception {
        device.tap("消息");

        // The mention already in the store points at feed f1, which the detail screen receives as
        // its feedID extra.
        device.tap("在动态中@了你");

        Activity detail = device.started(DetailActivity.class);
        assertNotNull(detail);
        assertEquals("f1", detail.getIntent().getStringExtra("feedID"));
    }

    @Test
    public void aCommentSentFromAFeedsDetailShowsThereOnceUploaded() throws Exception {
        device.tap("我的");
        device.tap("我的动态");
        // The feed is picked by its time label in the person's own feed list.
        device.tap("2024-05-07 10:30");
        // a member's first guarded tap after a password login checks the membership first
        if (!(device.tap("写评论") instanceof CommentActivity)) device.tap("写评论");
        device.type(R.id.comment_et, "收到");
        // topbar_right sends the comment, and the click returns to DetailActivity.
        Activity detail = device.click(device.find(R.id.topbar_right));

        assertTrue(String.valueOf(detail), detail instanceof DetailActivity);
        // The upload is asynchronous, so waitFor polls until the count reads one comment and the
        // text shows. It gives up at the limit of 10 passed to it.
        assertTrue(device.texts().toString(), device.waitFor(() -> device.texts().contains("评论 1") && device.texts().contains("收到"), 10));
    }

    @Test
    public void theMainScreenStartsThePollerWhichStoresNewNotifications() throws Exception {
        // The poller counts as started once Device has recorded a service under its class name.
        assertTrue(device.services.containsKey(NotificationService.class.getName()));
        final NotificationDao dao = new NotificationDao(main);

        // The poller stores the two notifications in the store for 1001 in c1 and marks the first
        // store note as read.
        assertTrue(device.waitFor(() -> dao.findAllNotificationByUid("1001", "c1").size() == 2, 10));
        assertTrue(device.server.store().notes.get(0).read);
        // Passing true as the default makes a missing key fail, so the poller must have written
        // false.
        assertFalse(DJCacheUtil.readBoolean(main, "isMessagePause", true));
    }

    @Test
    public void englishChosenInTheSettingsRestartsTheAppInEnglishAndChineseComesBack() throws Exception {
        device.tap("我的");
        device.tap("设置");
        device.click(device.find(R.id.rl_language_switch));
        device.tap("English");
        // Saving the language restarts the app, so the tab labels that follow are read fresh in
        // English.
        device.tap("保存");

        assertTrue(device.texts().toString(), device.texts().containsAll(Arrays.asList("Work circle", "Messages", "Me")));
        device.tap("Me");
        device.tap("Settings");
        assertTrue(device.texts().toString(), device.texts().containsAll(Arrays.asList("Settings", "Switch language", "Log out")));
        // the login screen's agreement line is read through the application's resources
        device.tap("Log out");
        device.tap("Submit");
        assertTrue(device.texts().toString(), device.texts().contains("I have read and agree to 《用户服务协议》 and 《隐私政策》"));

        // After the new login English is still chosen. Switching back to 简体中文 brings back the
        // Chinese labels.
        device.signIn("zhangwei", "zw123456");
        device.tap("Me");
        device.tap("Settings");
        device.click(device.find(R.id.rl_language_switch));
        device.tap("简体中文");
        device.tap("Save");
        device.tap("我的");
        device.tap("设置");
        assertTrue(device.texts().toString(), device.texts().containsAll(Arrays.asList("设置", "语言切换", "退出登录")));
    }
}
