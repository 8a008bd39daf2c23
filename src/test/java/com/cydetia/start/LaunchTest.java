package com.cydetia.start;

import android.app.Activity;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.view.fjd.R;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launch from the launcher: synch, privacy consent, permissions, third parties, DB, routing. */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void freshInstallAgreesAndReachesLogin() throws Exception {
        Activity splash = device.launch();
        assertTrue(device.texts().contains("同意"));

        device.click(device.find(R.id.button_pos));
        Activity screen = device.answerPermissions(true);

        assertTrue(screen instanceof LoginActivity);
        assertEquals("YES", CacheAppData.read(splash, "PRIVACY_POLICY_ALERT_STATUS"));
        assertEquals("http://" + device.server.address() + "/mobile", CacheAppData.read(splash, "mobile.host"));
        assertTrue(splash.getDatabasePath("cydetia.db").exists());
    }

    @Test
    public void refusingThePrivacyPolicyLeavesTheApp() throws Exception {
        Activity splash = device.launch();

        device.click(device.find(R.id.button_neg));

        assertTrue(splash.isFinishing());
        assertNull(device.current());
        assertNull(shadowOf(Device.app()).getNextStartedActivity());
        assertEquals("NO", CacheAppData.read(splash, "PRIVACY_POLICY_ALERT_STATUS", "NO"));
    }
}
