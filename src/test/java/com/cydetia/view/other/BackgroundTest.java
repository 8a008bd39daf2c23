/*
 * Follows a signed-in app as it goes to the background and back, using a Device that drives the
 * whole app from the login screen. setUp brings the device to login and signs in, keeping the
 * resulting main activity, and tearDown stops the device after every test. Tests switch the
 * foreground state or send broadcasts, then call device.settle() to let queued work run. Only
 * after that do they read the cache, the notifications, the push state or the IM client.
 */
package com.cydetia.view.other;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.cydetia.mobile.android.base.cache.CacheAppData;
import com.cydetia.start.Device;
import com.cydetia.mobile.esn.im.util.IMUserUtil;
import com.cydetia.view.login.ui.LockActivity;
import com.cydetia.view.login.ui.LoginActivity;
import com.cydetia.view.login.ui.SplashActivity;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.context.ActivityUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;
import io.rong.imkit.RongIM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in app in and out of the background: the watch, push, push messages, network changes. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest {

    private Device device;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        device = new Device();
        // The device must reach the login screen before signIn can fill it in.
        device.toLogin();
        main = device.signIn("zhangwei", "zw123456");
    }

    @After
    public void tearDown() {
        // Stopping the device after each test, pass or fail, keeps one test's app from carrying
        // into the next.
        device.stop();
    }

    @Test
    public void leavingAndComingBackIsWatchedWithoutAskingToLogInAgain() throws Exception {
        // activeActivity reads 1 while the app is in the foreground and 0 once it leaves.
        assertEquals(1, CacheAppData.readInt(main, "activeActivity", 0));

        device.toBackground();
        assertEquals(0, CacheAppData.readInt(main, "activeActivity", 0));
        // Going to the background stamps lastTime with a positive value.
        assertTrue(DJCacheUtil.readLong(main, "lastTime", 0) > 0);

        // Coming back must show the same main activity, with neither the login screen nor the lock
        // screen started.
        assertEquals(main, device.toForeground());
        assertEquals(main, ActivityUtil.getCurActivity());
        assertNull(device.started(LoginActivity.class));
        assertNull(device.started(LockActivity.class));
    }

    @Test
    public void pushRunsWhileSignedInAndStopsOnLogout() throws Exception {
        assertFalse(JPushInterface.isPushStopped(main));
        // the device's registration id is registered for the person, and the person's alias set
        String id = JPushInterface.getRegistrationID(main);
        // The server store maps this registration id to person 1001, the signed-in user, and the
        // same id is cached as PUSH_USER_TOKEN.
        assertEquals("1001", device.server.store().pushDevices.get(id));
        assertEquals(id, DJCacheUtil.read("PUSH_USER_TOKEN", ""));
        assertTrue(DJCacheUtil.readBoolean(main, "PUSH_USER_ALIAS", false));

        com.cydetia.view.im.util.NormalUtils.doLogout(main, (com.cydetia.view.other.context.GlobalApplication) main.getApplication(), true);
        // settle lets the logout's queued work finish before push is checked.
        device.settle();

        assertTrue(JPushInterface.isPushStopped(main));
    }

    @Test
    public void aPushMessageInTheBackgroundBecomesANotificationThatOpensTheApp() throws Exception {
        // A JPush message broadcast addressed to the app's package. Its extra is JSON naming feed
        // f1 in community c1, with pID 1001, a title and the text.
        Intent message = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").setPackage(main.getPackageName())
                .addCategory(main.getPackageName())
                .putExtra("cn.jpush.android.EXTRA", "{\"sID\":\"f1\",\"cID\":\"c1\",\"sType\":\"9\",\"pID\":\"1001\",\"title\":\"李娜\",\"context\":\"在动态中@了你\"}");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        main.sendBroadcast(message);
        device.settle();
        // While the app is in the foreground, the message produces no notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        device.toBackground();
        main.sendBroadcast(message);
        device.settle();

        // In the background, the same message posts a notification titled with the message's title
        // field.
        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("李娜", shadowOf(shown).getContentTitle().toString());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        // Tapping the notification reopens the app through SplashActivity with the feed id as
        // notifyfeedid and appfrom set to 1.
        assertEquals(SplashActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("f1", open.getStringExtra("notifyfeedid"));
        assertEquals(1, open.getIntExtra("appfrom", 0));
    }

    @Test
    public void aNetworkChangeReconnectsTheIm() throws Exception {
        assertEquals(IMUserUtil.convertPIDToIMUserID("1001"), RongIM.getInstance().getRongIMClient().getCurrentUserId());
        // After an IM logout, the client has no current user until something reconnects it.
        RongIM.getInstance().logout();

        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        device.settle();

        // After a connectivity broadcast, the IM user is again the one converted from 1001.
        assertEquals(IMUserUtil.convertPIDToIMUserID("1001"), RongIM.getInstance().getRongIMClient().getCurrentUserId());
    }
}
