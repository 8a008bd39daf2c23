/*
 * Drives the settings screens with Robolectric for a user signed in before every test. Each test
 * builds SettingActivity, taps a row, and builds the next page from the intent its shadow
 * recorded, so every page runs its full lifecycle with the exact intent the app produced. Server
 * effects are checked against the server and store of the StandIn rule. Local effects are checked
 * against UploadDao and the views. tap idles the main looper after each click, so posted work has
 * run before anything is read.
 */
package com.cydetia.view.setting.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.tools.PhoneUtil;
import com.cydetia.test.Session;
import com.cydetia.stub.server.Store;
import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.test.StandIn;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.feed.model.UploadBean;
import com.cydetia.view.feed.model.UploadFeedBean;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.other.db.UploadDao;
import com.google.gson.Gson;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.model.MReturnWXUser;
import com.cydetia.view.login.model.WXUserInfo;
import com.cydetia.view.login.view.LockPatternView;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.webview.ui.WebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings page and the pages it opens, as a signed-in user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // UploadDao and the WeChat login service are both made from this application context.
        ctx = RuntimeEnvironment.getApplication();
        // The password given here is the one the gesture test later types into the check dialog.
        Session.signIn(ctx, "zhangwei", "zw123456");
    }

    /** Taps a view of the page (top bar included). */
    static void tap(Activity page, int id) {
        // Looking the id up in the decor view, not the content view, also finds views in the title
        // bar, such as topRightTV. An unknown id gives null, and performClick then throws.
        page.getWindow().getDecorView().findViewById(id).performClick();
        // Click handlers may post their work to the main looper, and idling runs it, so a started
        // intent or shown dialog can be read right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row of the current page and builds the page it starts. */
    static <T extends Activity> T open(Activity from, int rowId, Class<T> page) {
        tap(from, rowId);
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent off the shadow's queue, so each start is read
        // once. If the tap started nothing, this is null and the next line fails.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the page's views exist
        // when the caller reads them.
        return Robolectric.buildActivity(page, next).setup().get();
    }

    @Test
    public void aboutShowsTheVersionAndOpensTheServiceAgreement() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AboutActivity about = open(settings, R.id.about_rl, AboutActivity.class);

        // The name and the version are joined with nothing between them.
        assertEquals(about.getString(R.string.app_name) + PhoneUtil.getCurrentVersion(about),
                ((TextView) about.findViewById(R.id.app_name)).getText().toString());
        about.findViewById(R.id.tv_agreement).performClick();
        Intent web = shadowOf(about).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://" + standIn.server.address() + "/web/about/agreement", web.getStringExtra("web_url"));
    }


    @Test
    public void gestureLockIsSetUpAfterThePasswordCheckAndTurnedOff() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // A controller is kept rather than just the activity, so the page can be paused and
        // resumed later. That is why openIntent returns the intent unbuilt.
        ActivityController<securitySettingActivity> security = Robolectric.buildActivity(securitySettingActivity.class,
                openIntent(settings, R.id.alter_rl)).setup();
        Session.settle();
        ImageView lockSwitch = security.get().findViewById(R.id.lockPattern_switch_iv);
        assertFalse(lockSwitch.isSelected());

        // no gesture yet: the switch asks who it is, by password (the bound phone offers SMS too)
        tap(security.get(), R.id.lockPattern_switch_iv);
        ListView ways = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // Four ways are offered. Item 1 is the one that leads to the text input dialog where the
        // password is typed.
        assertEquals(4, ways.getAdapter().getCount());
        ways.performItemClick(null, 1, 0);
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_message)).setText("zw123456");
        input.findViewById(R.id.button_pos).performClick();
        Session.settle();

        Intent next = shadowOf(security.get()).getNextStartedActivity();
        LockSetupActivity setup = Robolectric.buildActivity(LockSetupActivity.class, next).setup().get();
        List<LockPatternView.Cell> pattern = Arrays.asList(LockPatternView.Cell.of(0, 0), LockPatternView.Cell.of(0, 1),
                LockPatternView.Cell.of(0, 2), LockPatternView.Cell.of(1, 2));
        // The same four-cell pattern is given twice, a drawing and a matching second one, before
        // the page is expected to finish and save it.
        setup.onPatternDetected(pattern);
        setup.onPatternDetected(pattern);
        Session.settle();
        assertTrue(setup.isFinishing());
        Store.Person me = standIn.server.store().person("1001");
        // The expected "1236" matches the four cells numbered row by row from 1 on a 3 by 3 grid:
        // (0,0)=1, (0,1)=2, (0,2)=3, (1,2)=6.
        assertEquals("1236", me.gesture);
        assertTrue(me.gestureOpen);

        // After the pause and resume, the switch found before the setup is expected to show the
        // saved gesture as on.
        security.pause().resume();
        assertTrue(lockSwitch.isSelected());
        // With a gesture set, the tap turns the lock off with no identity dialog, and the store's
        // flag follows.
        tap(security.get(), R.id.lockPattern_switch_iv);
        Session.settle();
        assertFalse(lockSwitch.isSelected());
        assertFalse(me.gestureOpen);
    }

    @Test
    public void boundPhoneIsShownAndChangedOnTheWebPage() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        BindAccountActivity bind = open(settings, R.id.bind_account_rl, BindAccountActivity.class);
        Session.settle();
        // tv_phone_done being visible is what the test reads as a phone already bound.
        assertEquals(View.VISIBLE, bind.findViewById(R.id.tv_phone_done).getVisibility());

        tap(bind, R.id.bind_phone_rl);
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // getView builds row 0 with no recycled view so its text can be read; that row shows the
        // bound number.
        String bound = ((TextView) choices.getAdapter().getView(0, null, choices).findViewById(R.id.popup_text)).getText().toString();
        assertTrue(bound, bound.contains("13800000001"));
        choices.performItemClick(null, 1, 0);
        ShadowActivity.IntentForResult web = shadowOf(bind).getNextStartedActivityForResult();
        assertEquals(0x1010, web.requestCode);
        // The expected URL takes whatever token DJCacheUtil holds at this point, so it tracks the
        // session's current token.
        assertEquals("http://" + standIn.server.address() + "/web/account/phone/change?access_token="
                + DJCacheUtil.readToken(), web.intent.getStringExtra("web_url"));
    }

    @Test
    public void weChatIsNotBoundByACodeNoWeChatServiceExchanged() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        BindAccountActivity bind = open(settings, R.id.bind_account_rl, BindAccountActivity.class);
        Session.settle();
        // the code WeChat's entry page hands over after the user's authorization
        bind.onBinded("071abcDEF");
        Session.settle();
        // 微信绑定失败 is the binding-failed toast. The code is never exchanged for a WeChat user, so
        // the WeChat row's done mark stays hidden.
        assertEquals("微信绑定失败", com.cydetia.start.Device.toast());
        assertEquals(View.GONE, bind.findViewById(R.id.tv_wx_done).getVisibility());

        StandIn.Outcome<MReturnWXUser<WXUserInfo>> unbind = new StandIn.Outcome<MReturnWXUser<WXUserInfo>>();
        ServiceFactory.getWXLoginInfoService(ctx).unBindWX("zhangwei", unbind);
        // Unbinding is also expected to fail, showing the failed bind left nothing bound on the
        // server.
        assertFalse(unbind.get().isSuccess());
    }

    static UploadBean queued(String communityID, String messageID, int status) {
        // Builds a row as the send queue stores it. The feed to send is kept in messageJson as a
        // Gson-serialized UploadFeedBean whose content names the message id.
        UploadBean bean = new UploadBean();
        bean.communityID = communityID;
        bean.messageID = messageID;
        bean.messageType = "0";
        bean.messageTime = String.valueOf(System.currentTimeMillis());
        UploadFeedBean feed = new UploadFeedBean();
        feed.feed = new MFeed();
        feed.feed.setContent("待发送 " + messageID);
        bean.messageJson = new Gson().toJson(feed);
        return bean;
    }

    @Test
    public void sendQueueListsThisCommunityAndDropsFailedEntries() throws Exception {
        UploadDao dao = new UploadDao(ctx);
        // Two entries for c1 and one for c2, all under user 1001. The checks below show that
        // status 2 marks m1, the entry that can be taken back, and status 1 the one still sending.
        dao.insertToUpload("1001", queued("c1", "m1", 2), 2);
        dao.insertToUpload("1001", queued("c1", "m2", 1), 1);
        dao.insertToUpload("1001", queued("c2", "m3", 2), 2);
        PresetMenu menu = new PresetMenu();
        menu.setCode("sm.menu.my.feed.send.queue");
        menu.setmName("发送队列");
        menu.setOpenType("native");
        Activity home = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The queue is entered through a native preset menu item, the way the home menu opens it.
        NormalUtils.doEnterActivity(home, menu);
        SendingActivity queue = Robolectric.buildActivity(SendingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        ListView list = queue.findViewById(R.id.sending_lv);
        // Only c1's two entries are listed; m3 of c2 is left out.
        assertEquals(2, list.getAdapter().getCount());
        // a failed entry can be taken back, one still sending cannot
        assertTrue(list.getAdapter().isEnabled(0) != list.getAdapter().isEnabled(1));
        // The row order is not assumed: whichever row is enabled is the failed one.
        int failed = list.getAdapter().isEnabled(0) ? 0 : 1;
        list.performItemClick(null, failed, 0);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.content_list);
        // Item 3 of the action dialog deletes the entry. The list drops to one row, and the lookup
        // for m1 then gives a bean with no messageID.
        actions.performItemClick(null, 3, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertNull(dao.findUploadById("1001", "c1", "m1").messageID);

        // clearing empties this community's queue only
        tap(queue, R.id.topRightTV);
        // Confirming the clear dialog empties the list, while c2's entry still counts one in the
        // database.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(1, dao.findUploadCountByUid("1001", "c2"));
    }

    static Intent openIntent(Activity from, int rowId) {
        tap(from, rowId);
        return shadowOf(from).getNextStartedActivity();
    }
}
