/*
 * Sets the company's enterType to 1 in the server store, so the Device starts straight on
 * MainActivity without a login. One test taps the messages tab and expects LoginActivity with the
 * visited and communityID extras. The other signs in from that prompt and checks that the server
 * adds person 1003 to c1 as a member. It also checks that the cache switches to that person and
 * community.
 */
package com.cydetia.view.login.ui;

import android.app.Activity;

import com.cydetia.start.Device;
import com.cydetia.view.main.ui.MainActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A visitor of the company's community (entry type 1): prompted to log in for a members' tab, then joining on login. */
@RunWith(RobolectricTestRunner.class)
public class VisitorTest {

    private Device device;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        // The entry type is set before toLogin, so the app's start-up already sees it.
        device.server.store().company.enterType = 1;
        main = device.toLogin();
        assertTrue(main instanceof MainActivity);
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void aVisitorTappingAMembersTabIsAskedToLogIn() throws Exception {
        Activity login = device.tap("消息");

        assertTrue(login instanceof LoginActivity);
        assertTrue(login.getIntent().getBooleanExtra("visited", false));
        assertEquals("c1", login.getIntent().getStringExtra("communityID"));
    }

    @Test
    public void loggingInFromTheVisitorPromptJoinsTheCommunity() throws Exception {
        device.tap("消息");

        // past the gesture set-up page the app offers, it closes its screens and opens the main screen anew
        Activity back = device.signIn("wangqiang", "wq123456");

        assertTrue(back instanceof MainActivity);
        // Signing in finishes the first main screen, and a new one is the screen returned.
        assertTrue(main.isFinishing());
        // The server store must now list person 1003 as a member of c1, and the cached community
        // name must be the one that community carries.
        assertEquals("member", device.server.store().community("c1").members.get("1003"));
        assertEquals("c1", DJCacheUtil.readCommunityID());
        assertEquals("1003", DJCacheUtil.readPersonID());
        assertEquals("示例企业社区", DJCacheUtil.read("communityName"));
    }
}
