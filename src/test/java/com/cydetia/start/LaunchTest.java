/*
 * Drives the app's cold start on a simulated device, one per test. Each test launches from the
 * launcher and answers the privacy dialog and the permission prompt where needed. It then checks
 * which screen the start routes to and what it leaves in the app's caches, database and files. The
 * stub server's store is edited before launch to choose the company's entry type or a launch ad. A
 * new Device is made before each test and stopped after it, so no test reuses another's device.
 */
package com.cydetia.start;

import android.app.Activity;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.fjd.R;
import com.cydetia.mobile.android.tools.file.FileUtil;
import com.cydetia.view.contact.ui.CommunityCategoryActivity;
import com.cydetia.view.login.ui.AdShowActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.login.ui.SplashActivity;

import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch from the launcher: synch, privacy consent, permissions, third parties, DB, routing, launch ad, housekeeping. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        // Placed in @After, so it runs even when a test fails part-way.
        device.stop();
    }

    @Test
    public void freshInstallAgreesAndReachesLogin() throws Exception {
        Activity splash = device.launch();
        // A first start shows the privacy consent dialog before anything else, and its agree label
        // is looked for among the visible texts.
        assertTrue(device.texts().contains("同意"));

        device.click(device.find(R.id.button_pos));
        // Agreeing leads to the permission prompt. Granting it lets the start carry on to the
        // screen it routes to, which is returned here.
        Activity screen = device.answerPermissions(true);

        assertTrue(screen instanceof LoginActivity);
        assertEquals("YES", CacheAppData.read(splash, "PRIVACY_POLICY_ALERT_STATUS"));
        // The start-up synch keeps the mobile host as the stub server's address plus /mobile,
        // which shows the app is now pointed at that server.
        assertEquals("http://" + device.server.address() + "/mobile", CacheAppData.read(splash, "mobile.host"));
        // The start opens the app's database, so its file exists afterwards.
        assertTrue(splash.getDatabasePath("cydetia.db").exists());
    }

    @Test
    public void startingInitialisesTheThirdPartiesThroughTheServedSdksAndTheStandIns() throws Exception {
        device.toLogin();

        assertTrue(com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited());
        assertFalse(cn.jpush.android.api.JPushInterface.isPushStopped(Device.app()));
    }

    @Test
    public void aReturningUserWithALiveTokenGoesStraightToTheMainScreen() throws Exception {
        device.toLogin();
        device.signIn("zhangwei", "zw123456");
        // Closing every screen and launching again mimics a second start with the token from this
        // sign-in still cached.
        device.closeAll();

        Activity screen = device.launch();

        assertTrue(screen instanceof MainActivity);
        // A null here means no LoginActivity was ever started, so the login screen was skipped
        // entirely.
        assertNull(device.started(LoginActivity.class));
    }

    @Test
    public void theGuestEntryTypeOpensTheCompanysCommunityWithoutLogin() throws Exception {
        // Entry type 1 makes the start open the company's community as a guest instead of asking
        // for a login.
        device.server.store().company.enterType = 1;

        Activity screen = device.toLogin();

        assertTrue(screen instanceof MainActivity);
        assertEquals(1, CacheAppData.readInt(screen, "mobile.enter.type", -1));
        assertEquals("c1", DJCacheUtil.readCommunityID());
        assertNull(device.started(LoginActivity.class));
    }

    @Test
    public void theChooserEntryTypeOpensTheCommunityChooserForAGuest() throws Exception {
        // Entry type 2 routes a guest to the community chooser, with noLogin set to 1 in its
        // intent.
        device.server.store().company.enterType = 2;

        Activity screen = device.toLogin();

        assertTrue(screen instanceof CommunityCategoryActivity);
        assertEquals(1, screen.getIntent().getIntExtra("noLogin", 0));
    }

    @Test
    public void theLaunchAdIsFetchedThenShownAtTheNextStart() throws Exception {
        Map<String, Object> ad = new HashMap<String, Object>();
        ad.put("adID", "ad1");
        // The ad reuses person 1002's avatar ID, so it points at a picture the store can serve.
        ad.put("adImageID", device.server.store().person("1002").avatar);
        // An end date far ahead keeps the ad from counting as expired at the second start.
        ad.put("endDateTime", "2099-01-01 00:00:00");
        device.server.store().ad = ad;
        device.toLogin();
        // The first start only fetches the ad and caches it. It is shown from that cache at the
        // next start.
        assertTrue(CacheAppData.read(Device.app(), "ad_native_cache").contains("ad1"));
        device.closeAll();

        device.launch();

        Activity shown = device.started(AdShowActivity.class);
        assertNotNull(shown);
        assertNotNull(((ImageView) shown.findViewById(R.id.ad_image)).getDrawable());
    }

    @Test
    public void aDownloadFolderOver300MbLosesFilesOlderThanAMonth() throws Exception {
        File folder = FileUtil.getDownloadFolder();
        File old = new File(folder, "old.bin"), recent = new File(folder, "recent.bin");
        RandomAccessFile big = new RandomAccessFile(old, "rw");
        // 301 MB (315,621,376 bytes) puts the folder just over the 300 MB limit without writing
        // any content.
        big.setLength(301L * 1024 * 1024);
        big.close();
        // 62 days back is past the one-month cut-off. The long literals keep 62*24*3600*1000 =
        // 5,356,800,000 ms from overflowing int.
        old.setLastModified(System.currentTimeMillis() - 62L * 24 * 3600 * 1000);
        // An empty file modified now, which the clean-up must keep even though the folder is over
        // the limit.
        new FileOutputStream(recent).close();

        device.toLogin();

        assertFalse(old.exists());
        assertTrue(recent.exists());
    }

    @Test
    public void refusingThePrivacyPolicyLeavesTheApp() throws Exception {
        Activity splash = device.launch();

        device.click(device.find(R.id.button_neg));

        assertTrue(splash.isFinishing());
        // Refusing leaves no screen open and starts no other activity.
        assertNull(device.current());
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        // The default "NO" also covers the value never having been written.
        assertEquals("NO", CacheAppData.read(splash, "PRIVACY_POLICY_ALERT_STATUS", "NO"));
    }
}
