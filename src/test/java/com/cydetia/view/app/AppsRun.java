/*
 * Helpers for app-screen tests. signIn reproduces what the splash and login screens leave behind,
 * without running them. waitFor steps the paused main looper until a condition holds, and moves
 * its clock on only for work due very soon.
 */
package com.cydetia.view.app;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;

import com.cydetia.test.Session;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedLooper;

import java.util.concurrent.Callable;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Test support for the apps screens: a signed-in user as the start leaves one, and waiting on the main looper. */
public final class AppsRun {

    private AppsRun() {
    }

    /** What SplashActivity and LoginActivity leave behind: settings, synched hosts, a token and the current community. */
    public static void signIn(Context ctx, String user, String password) throws Exception {
        Configuration.init(ctx);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Session.login runs the synch and the password login, and the returned card's community
        // becomes the current one.
        DJCacheUtil.keepCommunityID(Session.login(ctx, user, password).getcID());
    }

    /**
     * Runs the main looper one task at a time until done holds; when it is idle, moves its clock on
     * to the next task due within 50 ms (frames, animations), never to the far timers.
     */
    public static void waitFor(String what, Callable<Boolean> done) throws Exception {
        ShadowPausedLooper main = (ShadowPausedLooper) shadowOf(Looper.getMainLooper());
        for (long end = System.currentTimeMillis() + 15000; !done.call(); ) {
            if (!main.isIdle()) {
                main.runOneTask();
            } else if (main.getNextScheduledTaskTime().toMillis() > 0
                    && main.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis() <= 50) {
                main.runToNextTask();
            } else {
                Thread.sleep(10);
            }
            // The 15 s limit is wall-clock time, not looper time.
            if (System.currentTimeMillis() > end) fail(what);
        }
    }
}
