/*
 * Drives the settings and menu screens as a signed-in user and checks where each action leads.
 * Each test starts an activity through Social.start or Robolectric, then performs a click or hands
 * over a scan result. It then reads the next started intent, a dialog, the cache or the server
 * store. The menu helper loads community c1's preset menus from the topic service, waits for them,
 * then reads one by ID from the local database, so every menu dispatch uses what the service
 * stored. Both logout paths must end on LoginActivity with no token left in the cache.
 */
package com.cydetia.view.me;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.mobile.esn.model.command.MAction;
import com.cydetia.test.StandIn;
import com.cydetia.test.StandIn.Outcome;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.contact.Social;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.contact.ui.InviteActivity;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.model.Meeting;
import com.cydetia.view.im.service.impl.ZhuMuInfoServiceImpl;
import com.cydetia.view.im.ui.ConversationActivity;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.im.util.NormalUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.main.service.ServiceFactory;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.me.ui.PersonFavActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.component.qrcode.ui.QrcodeResultActivity;
import com.cydetia.view.other.component.qrcode.ui.QrcodeScanActivity;
import com.cydetia.view.other.ui.CommonActivity;
import com.cydetia.view.setting.ui.SettingActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.cydetia.test.StandIn.waitFor;
import static com.cydetia.view.contact.Social.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, logout, the portal menu and QR action dispatch, customer service, the meeting token. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndMenusTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // Every test starts signed in, and the logout tests depend on a token being present to
        // clear.
        Social.signIn(ctx, "lina", "ln123456");
    }

    /**
     * Finds a preset menu by ID. receive stores the community's menus, get() waits for that, and
     * the database lookup then reads the entry, so the lookup never runs before the menus are
     * stored.
     */
    private PresetMenu menu(String mID) throws Exception {
        Outcome<List<PresetMenu>> menus = new Outcome<List<PresetMenu>>();
        ServiceFactory.getTopicService(ctx).receive("c1", menus);
        menus.get();
        return ProviderFactory.getTopicReceiveProviderDB(ctx).loadPresetMenuByID("c1", mID);
    }

    @Test
    public void secureInputSwitchShowsWhatWasChosenAfterReopening() throws Exception {
        SettingActivity settings = Social.start(SettingActivity.class, new Intent());
        // With securityInputMode never written, the switch opens unselected.
        assertTrue(!settings.findViewById(R.id.input_switch_iv).isSelected());
        settings.findViewById(R.id.input_switch_iv).performClick();
        // One click stores mode 1 under securityInputMode in the app cache.
        assertEquals(1, CacheAppData.readInt(ctx, "securityInputMode", 0));

        // A second SettingActivity reads the stored mode and shows the switch selected without any
        // click.
        SettingActivity again = Social.start(SettingActivity.class, new Intent());
        assertTrue(again.findViewById(R.id.input_switch_iv).isSelected());
    }

    @Test
    public void logoutFromSettingsClearsTheUserAndOffersLoginForTheCommunity() throws Exception {
        SettingActivity settings = Social.start(SettingActivity.class, new Intent());
        settings.findViewById(R.id.logout_bt).performClick();
        // Logout asks for confirmation first, and only the dialog's positive button carries it
        // out.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick();

        Intent login = next(settings);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen receives the community name along with the intent.
        assertEquals("示例企业社区", login.getStringExtra("communityName"));
        // A null token shows the stored session was removed, not just that the screen changed.
        assertNull(DJCacheUtil.readToken());
    }

    @Test
    public void portalMenusOpenTheirScreens() throws Exception {
        // The InviteActivity serves only as a host whose started intents next() can read.
        Activity here = Robolectric.buildActivity(InviteActivity.class, new Intent()).setup().get();
        // Menu m7 is expected to open the favorites page with its title.
        NormalUtils.doEnterActivity(here, menu("m7"));
        Intent favorites = next(here);
        assertEquals(PersonFavActivity.class.getName(), favorites.getComponent().getClassName());
        assertEquals("我的收藏", favorites.getStringExtra("show_title"));

        // Menu m8 is expected to start InviteActivity.
        NormalUtils.doEnterActivity(here, menu("m8"));
        assertEquals(InviteActivity.class.getName(), next(here).getComponent().getClassName());

        NormalUtils.doEnterActivity(here, menu("m5"));
        // The intent from m5 is started as a CommonActivity, whose feed list must show the loaded
        // items.
        CommonActivity news = Social.start(CommonActivity.class, next(here));
        waitFor(() -> Social.all(news.findViewById(R.id.feed_list)).containsAll(Arrays.asList("新办公区下周一启用", "五月例会安排")));

        // customer service without the QiYu SDK: the IM customer-service conversation
        ConnectRongUtils.getTheIMToken(ctx);
        // getTheIMToken fills the customer-service ID asynchronously, and m9 dispatches to it, so
        // the test waits for KEFU10000 first.
        waitFor(() -> "KEFU10000".equals(ConnectRongUtils.getCustomerServiceID()));
        NormalUtils.doEnterActivity(here, menu("m9"));
        Intent service = next(here);
        // The intent names a URI rather than a class, so the package manager resolves which
        // activity handles it.
        assertEquals(ConversationActivity.class.getName(),
                ctx.getPackageManager().resolveActivity(service, 0).activityInfo.name);
        // The conversation URI ends in customer_service and carries the service ID as targetId.
        assertEquals("customer_service", service.getData().getLastPathSegment());
        assertEquals("KEFU10000", service.getData().getQueryParameter("targetId"));
    }

    @Test
    public void scannedJoinCodeOpensTheJoinScreenWhoseJoinAsksToJoinTheCommunity() throws Exception {
        QrcodeScanActivity scan = Social.start(QrcodeScanActivity.class, new Intent());
        // onScanned is called directly with a join code instead of a camera frame.
        scan.onScanned("cydetia://join/c2");
        // The scan page finishes after handing off, and waiting for that makes its result intent
        // available.
        waitFor(scan::isFinishing);
        Intent result = next(scan);
        assertEquals(QrcodeResultActivity.class.getName(), result.getComponent().getClassName());
        QrcodeResultActivity join = Social.start(QrcodeResultActivity.class, result);
        join.findViewById(R.id.qrcode_result_join).performClick();
        // The join click sends a request, which the server store records as member 1002 pending in
        // community c2.
        waitFor(() -> "pending".equals(standIn.server.store().community("c2").members.get("1002")));
        waitFor(join::isFinishing);
        // The latest toast must report that the request awaits review.
        assertEquals("加入申请审核中", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chooserScansToJoinAndLogsOut() throws Exception {
        CommunityCategoryActivity chooser = Social.start(CommunityCategoryActivity.class,
                new Intent().putExtra("category", 1));
        chooser.findViewById(R.id.scan_rl).performClick();
        // The chooser starts scanning for a result so that it can act on what the scanner returns.
        ShadowActivity.IntentForResult scan = shadowOf(chooser).getNextStartedActivityForResult();
        assertEquals(QrcodeScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The chooser must pass no_invite as true to the scanner.
        assertTrue(scan.intent.getBooleanExtra("no_invite", false));
        // A join-community action is built by hand, wrapped in an action command, and given to
        // processScanResult, which must accept it by returning true.
        MAction join = new MAction();
        join.setCode("action.uc.join.community");
        com.cydetia.mobile.esn.model.command.MCommand command = new com.cydetia.mobile.esn.model.command.MCommand();
        command.setCommandType(com.cydetia.mobile.esn.model.command.MCommand.COMMAND_TYPE_ACTION);
        command.setAction(join);
        assertTrue(chooser.processScanResult(command));
        // After result code 528 comes back for the scan intent, the chooser starts MainActivity.
        shadowOf(chooser).receiveResult(scan.intent, 528, new Intent());
        assertEquals(MainActivity.class.getName(), next(chooser).getComponent().getClassName());

        // The chooser's top-bar right button opens a confirm dialog, and confirming logs out.
        Social.view(chooser, R.id.topbar_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_pos).performClick();
        assertEquals(LoginActivity.class.getName(), next(chooser).getComponent().getClassName());
        assertNull(DJCacheUtil.readToken());
    }

    @Test
    public void meetingTokenComesFromTheMeetingHost() throws Exception {
        Map<String, Object> user = new HashMap<String, Object>();
        user.put("loginname", "lina");
        Outcome<Meeting> meeting = new Outcome<Meeting>();
        // The meeting service is called with a map holding only loginname; a non-null Meeting
        // shows the host answered.
        new ZhuMuInfoServiceImpl(ctx).getZhuMuTokenInfo(user, meeting);
        assertNotNull(meeting.get());
    }
}
