/*
 * Drives the gesture lock on a Device that starts at the login screen. Each test signs in, opens
 * LockSetupActivity and draws patterns by grid cell numbers. It calls settle after each drawing so
 * the screens can act on it. The first test checks what set-up keeps on the server and in
 * CacheAppData. The second checks that LockActivity reports a wrong gesture and finishes on the
 * right one. tearDown stops the device after every test.
 */
package com.cydetia.view.login.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.start.Device;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.setting.ui.LockSetupActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gesture lock: set up as the security settings open it, and unlocked as the app opens the lock screen. */
@RunWith(RobolectricTestRunner.class)
public class LockTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.toLogin();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void aGestureDrawnTwiceIsKeptOnTheServerAndLocksTheAccount() throws Exception {
        assertTrue(device.signIn("zhangwei", "zw123456") instanceof MainActivity);
        Activity setup = device.start(new Intent(Device.app(), LockSetupActivity.class));

        // A three-cell pattern is rejected as too short, and the prompt says so before settle
        // runs.
        device.draw(setup.findViewById(R.id.setup_pattern), 1, 2, 3);
        assertEquals(setup.getString(R.string.lockpattern_recording_incorrect_too_short), ((TextView) setup.findViewById(R.id.tv_prompt)).getText().toString());
        device.settle();
        // Four cells are accepted as the first drawing, and the prompt then asks for the same
        // pattern again to confirm it.
        device.draw(setup.findViewById(R.id.setup_pattern), 1, 2, 3, 6);
        device.settle();
        assertEquals(setup.getString(R.string.draw_unlock_pattern_again), ((TextView) setup.findViewById(R.id.tv_prompt)).getText().toString());
        device.draw(setup.findViewById(R.id.setup_pattern), 1, 2, 3, 6);
        device.settle();

        assertTrue(setup.isFinishing());
        // The server keeps the drawn cells as the string 1236. Locally, the 1001_lock_key flag is
        // set and the 1001 lockPattern entry reads 1.
        assertEquals("1236", device.server.store().person("1001").gesture);
        assertTrue(CacheAppData.readBoolean(setup, "1001_lock_key", false));
        assertEquals(1, CacheAppData.readInt(setup, StringUtil.makeupStringWithUnderline("1001", "lockPattern"), 0));
    }

    @Test
    public void theLockScreenCountsWrongGesturesAndOpensOnTheRightOne() throws Exception {
        assertTrue(device.signIn("zhangwei", "zw123456") instanceof MainActivity);
        Activity setup = device.start(new Intent(Device.app(), LockSetupActivity.class));
        // Set-up is repeated with the five-cell pattern that is then used to unlock.
        device.draw(setup.findViewById(R.id.setup_pattern), 1, 4, 7, 8, 9);
        device.settle();
        device.draw(setup.findViewById(R.id.setup_pattern), 1, 4, 7, 8, 9);
        device.settle();
        Activity lock = device.start(new Intent(Device.app(), LockActivity.class));

        device.draw(lock.findViewById(R.id.lock_pattern), 1, 2, 3, 6);
        device.settle();
        // A wrong pattern keeps the lock screen open, with the error prompt formatted with "4".
        assertEquals(lock.getString(R.string.lockpattern_error, "4"), ((TextView) lock.findViewById(R.id.tv_prompt)).getText().toString());
        assertFalse(lock.isFinishing());

        device.draw(lock.findViewById(R.id.lock_pattern), 1, 4, 7, 8, 9);
        device.settle();

        // The right pattern finishes the lock screen, keeps person 1001 signed in and leaves the
        // main screen on top.
        assertTrue(lock.isFinishing());
        assertEquals("1001", DJCacheUtil.readPersonID());
        assertTrue(device.current() instanceof MainActivity);
    }
}
