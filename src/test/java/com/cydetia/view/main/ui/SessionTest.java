/*
 * Signs in, then ends the session in two ways. Each way must bring up a prompt whose submit button
 * opens LoginActivity with the stored token cleared. The first way ages the token at the server
 * and keeps causing refused requests. The second way sends the login-elsewhere broadcast.
 */
package com.cydetia.view.main.ui;

import android.app.Activity;
import android.view.ViewGroup;

import com.cydetia.android.base.util.StringUtil;
import com.cydetia.start.Device;
import com.cydetia.view.fjd.R;
import com.cydetia.view.im.util.ConnectRongUtils;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Losing the session on the main screen: the token expires at the server, or the IM reports a login elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    private Device device;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        device.toLogin();
        main = device.signIn("zhangwei", "zw123456");
    }

    @After
    public void tearDown() {
        device.stop();
    }

    @Test
    public void anExpiredTokenAsksToLogInAgainAndOpensTheLoginScreen() throws Exception {
        // Moves the store's clock 31 days ahead. 31*24*3600*1000 is 2,678,400,000 ms, which is
        // more than an int holds, so the long literal 31L keeps the product from overflowing.
        device.server.store().pass(31L * 24 * 3600 * 1000);
        device.tap("消息");
        ViewGroup tabs = device.find(R.id.notification_top);
        // the app asks again after the fourth refusal in a row (the poller in the background counts too)
        for (int i = 0; i < 8 && Device.dialog() == null; i++) device.click(tabs.getChildAt(1 + i % 4));
        assertNotNull(Device.dialog());
        assertTrue(device.texts().contains(main.getString(R.string.prompt_relogin)));

        Activity login = device.tap(main.getString(R.string.btn_submit));

        assertTrue(login instanceof LoginActivity);
        // The login screen is pre-filled with the user who was signed in.
        assertEquals("zhangwei", login.getIntent().getStringExtra("Username"));
        assertTrue(StringUtil.isEmpty(DJCacheUtil.readToken()));
    }

    @Test
    public void aLoginOnAnotherDeviceSignsThisOneOut() throws Exception {
        // Sends the broadcast the IM layer raises for a login elsewhere. settle lets the main
        // screen handle it before its texts are read.
        ConnectRongUtils.kickdeBroadcast(Device.app());
        device.settle();
        String says = main.getString(R.string.tips_kicked_end);
        assertTrue(device.texts().toString(), device.texts().toString().contains(says));

        Activity login = device.tap(main.getString(R.string.btn_submit));

        assertTrue(login instanceof LoginActivity);
        assertTrue(StringUtil.isEmpty(DJCacheUtil.readToken()));
    }
}
