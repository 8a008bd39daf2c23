/*
 * Drives the app under Robolectric as a phone would. The constructor sets the device's locale,
 * screen and storage, starts a StubServer and clears the app's statics, and settle is the loop
 * that every other action ends in. Each settle step advances the main looper by 50 ms and handles
 * at most one event: bringing up a started activity, logging an intent for another app, starting a
 * service, ending finished activities, or noticing busy app threads or a page load to report. The
 * started list, the stopped set, the starts queue and the askers and resultTo maps mirror the
 * system's task stack and pending results. start, endFinished, nextStarted and the lifecycle
 * helpers all share them. Gestures (click, tap, draw, type) and lifecycle moves act on the
 * activity in front and then settle.
 */
package com.cydetia.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydetia.mobile.android.base.cache.CacheUserData;
import com.cydetia.view.main.util.ConfigManager;
import com.cydetia.stub.server.StubServer;
import com.cydetia.test.StandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the app on a Robolectric device, pointed at the backend stand-in. It starts the
 * manifest's launcher as the launcher app would, runs the main looper (and the real threads the
 * app's tasks use) until the app waits for the user, and brings up each activity the app starts.
 */
public class Device {

    /**
     * Its address goes into the "server.address" system property for the app to reach; stop clears
     * that property.
     */
    public final StubServer server;
    /**
     * Wall-clock time of the last tap, which click uses to space taps at least 1010 ms apart.
     */
    private long lastClick;
    /** Intents the app sent to other apps (browser, dialler...), in order. */
    public final List<Intent> elsewhere = new ArrayList<Intent>();
    /**
     * Holds every controller in start order. Entries stay after their activity finishes, so top,
     * current and started scan from the end and skip finishing or destroyed ones.
     */
    private final List<ActivityController<? extends Activity>> started = new ArrayList<ActivityController<? extends Activity>>();

    public Device() throws Exception {
        // a 480x800 phone set to simplified Chinese
        RuntimeEnvironment.setQualifiers("zh-rCN-w480dp-h800dp-mdpi");
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // an 8 GB card with 4 GB free
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 2 * 1024 * 1024, 1024 * 1024, 1024 * 1024);
        server = StubServer.start(0);
        System.setProperty("server.address", server.address());
        // what a new process would not hold: the app's statics that keep the last test's state
        for (String field : new String[] {"database", "context", "WriteConn", "ReadConn"}) {
            java.lang.reflect.Field f = com.cydetia.mobile.android.framework.database.DBHelper.class.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        }
        java.lang.reflect.Field daos = com.cydetia.view.other.db.DatabaseManager.class.getDeclaredField("singleton");
        daos.setAccessible(true);
        daos.set(null, null);
        java.lang.reflect.Field failures = com.cydetia.mobile.android.framework.provider.BaseHttpProvider.class.getDeclaredField("errorCount");
        failures.setAccessible(true);
        // Passing 0 autoboxes it to Integer, which reflection unboxes if the field is a plain int.
        failures.set(null, 0);
        CacheUserData.cacheUserData = null;
        StandIn.newProcess();
        ConfigManager.bottoms = null;
        ConfigManager.config = null;
    }

    public void stop() {
        // Services get onDestroy before the app threads end and before the server stops.
        for (android.app.Service service : services.values()) service.onDestroy();
        StandIn.finishAppThreads();
        server.stop();
        System.clearProperty("server.address");
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the activity the manifest declares for MAIN/LAUNCHER and settles. */
    public Activity launch() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
        List<ResolveInfo> found = app().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match and makes the intent explicit, because start needs a component to
        // load the class; this throws if the manifest declares no launcher.
        main.setComponent(new ComponentName(app(), found.get(0).activityInfo.name));
        start(main);
        return settle();
    }

    /** A first launch as far as the login screen: agrees to the privacy policy and grants the permissions. */
    public Activity toLogin() throws Exception {
        launch();
        // find looks in the showing dialog first, which is where button_pos is taken from.
        click(find(com.cydetia.view.fjd.R.id.button_pos));
        return answerPermissions(true);
    }

    /** Types the user name and password on the login screen, ticks the agreements if not yet ticked and taps the login button. */
    public Activity signIn(String user, String password) throws Exception {
        type(com.cydetia.view.fjd.R.id.user_name, user);
        type(com.cydetia.view.fjd.R.id.user_password, password);
        if (!find(com.cydetia.view.fjd.R.id.login).isEnabled()) click(find(com.cydetia.view.fjd.R.id.login_protocol_rl));
        Activity a = click(find(com.cydetia.view.fjd.R.id.login));
        if (!(a instanceof com.cydetia.view.setting.ui.LockSetupActivity)) return a;
        // with the gesture lock offered (OpenGestures), a first login passes its set-up page: skip it
        return click(a.getWindow().getDecorView().findViewById(com.cydetia.view.fjd.R.id.topRightTV));
    }

    /** Draws a pattern on a 3x3 lock view with one finger, through the cells numbered 1-9 row by row. */
    public void draw(View lock, int... cells) {
        // The 3x3 grid is a centred square built on the smaller padded side. For example, a
        // 300x400 view with no padding gives cells of 100, left 0 and top (400 - 300) / 2 = 50.
        float size = Math.min(lock.getWidth() - lock.getPaddingLeft() - lock.getPaddingRight(),
                lock.getHeight() - lock.getPaddingTop() - lock.getPaddingBottom()) / 3f;
        float left = (lock.getWidth() - size * 3) / 2f, top = (lock.getHeight() - size * 3) / 2f;
        // Sends cells.length + 1 events: DOWN on the first cell, MOVE through each following cell
        // and UP repeating the last one (the index is clamped); an empty cells array throws.
        for (int i = 0; i <= cells.length; i++) {
            int cell = cells[Math.min(i, cells.length - 1)] - 1;
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == cells.length ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            // Events are 50 ms apart. In the example, cell 5 (index 4) sits at column 4 % 3 = 1
            // and row 4 / 3 = 1, so x = 0 + 100 × 1.5 = 150 and y = 50 + 100 × 1.5 = 200.
            lock.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 50, action,
                    left + size * (cell % 3 + 0.5f), top + size * (cell / 3 + 0.5f), 0));
        }
    }

    /** Types the text into the field with this id. */
    public void type(int id, String text) {
        TextView field = find(id);
        // setText replaces the whole text at once, without key events; the field's text watchers
        // still see the change.
        field.setText(text);
    }

    /** The text of the last toast shown. */
    public static String toast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** Brings up an activity from an intent, as the system would for startActivity. */
    @SuppressWarnings("unchecked")
    public Activity start(Intent intent) throws Exception {
        // Needs an explicit intent, because a null component throws here.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = top();
        // Follows the system's order: the activity below pauses, the new one is created, started
        // and resumed, and then the one below stops and is marked stopped.
        if (below != null) below.pause();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        started.add(controller);
        if (below != null) {
            below.stop();
            stopped.add(below);
        }
        return controller.get();
    }

    /** Activities paused and stopped under another, as the system leaves them. */
    private final java.util.Set<ActivityController<? extends Activity>> stopped = new java.util.HashSet<ActivityController<? extends Activity>>();

    /** The controller of the live activity in front. */
    private ActivityController<? extends Activity> top() {
        // Finished or destroyed entries are skipped, so once an activity finishes, the one under
        // it counts as the front again.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) return started.get(i);
        }
        return null;
    }

    /**
     * Ends the activities that finished, as the system does (pause, stop, destroy), brings the one
     * below back to the front and gives the result of each one started for a result to the activity
     * that asked (after its restart, before its resume); whether there were any.
     */
    private boolean endFinished() {
        boolean ended = false;
        java.util.Map<Activity, ShadowActivity.IntentForResult> results = new java.util.LinkedHashMap<Activity, ShadowActivity.IntentForResult>();
        // Walks a copy of started in start order; activities that are not finishing, or are
        // already destroyed, are left alone.
        for (ActivityController<? extends Activity> c : new ArrayList<ActivityController<? extends Activity>>(started)) {
            if (!c.get().isFinishing() || c.get().isDestroyed()) continue;
            // An activity already stopped under another only needs destroying; one in front pauses
            // and stops first.
            if (!stopped.contains(c)) c.pause().stop();
            c.destroy();
            stopped.remove(c);
            ended = true;
            // Keyed by the finished activity, in ending order, so its result code and data can
            // still be read from its shadow.
            if (resultTo.containsKey(c)) results.put(c.get(), resultTo.remove(c));
        }
        ActivityController<? extends Activity> front = top();
        // Only a front activity that had been stopped is restarted; stopped.remove is both the
        // test and the update.
        boolean back = ended && front != null && stopped.remove(front);
        if (back) front.restart();
        for (java.util.Map.Entry<Activity, ShadowActivity.IntentForResult> r : results.entrySet()) {
            Activity from = askers.remove(r.getValue());
            // The result goes to the activity that was in front when the start was made, and is
            // dropped if that activity has been destroyed. For example, A starts B for a result
            // and B finishes: B pauses, stops and is destroyed, then A restarts, receives the
            // result and resumes.
            if (from != null && !from.isDestroyed()) shadowOf(from).internalCallDispatchActivityResult(null, r.getValue().requestCode,
                    shadowOf(r.getKey()).getResultCode(), shadowOf(r.getKey()).getResultIntent());
        }
        if (back) front.resume();
        return ended;
    }

    /**
     * Runs the main looper, in steps of 50 ms of device time, while the app's threads work, bringing
     * up the activities it starts, until nothing has happened for a second of device time and
     * nothing is due within the next second (for at most ten seconds of such waiting).
     */
    public Activity settle() throws Exception {
        int quiet = 0;
        // Runs at most 2000 steps (100 s of device time). It stops after 20 quiet steps (1 s), or
        // continues to 200 quiet steps (10 s) while a task is due within a second.
        for (int step = 0; step < 2000 && (quiet < 20 || quiet < 200 && dueWithinASecond()); step++) {
            // A real 5 ms sleep lets the app's own threads make progress between looper steps.
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            ShadowActivity.IntentForResult next = nextStarted();
            // Handles one event per step, in this order of priority. An explicit start resets
            // quiet, and a request code of 0 or more files the new controller in resultTo.
            if (next != null && next.intent.getComponent() != null) {
                start(next.intent);
                if (next.requestCode >= 0) resultTo.put(started.get(started.size() - 1), next);
                quiet = 0;
            } else if (next != null) {
                elsewhere.add(next.intent);
            } else if (startService() || endFinished()) {
                quiet = 0;
            } else if (StandIn.appThreadBusy() || finishPageLoads()) {
                quiet = 0;
            } else {
                quiet++;
            }
        }
        return current();
    }

    /** Activity starts not yet brought up, oldest first, with their request codes (-1: no result asked). */
    private final java.util.LinkedList<ShadowActivity.IntentForResult> starts = new java.util.LinkedList<ShadowActivity.IntentForResult>();
    /** The activity in front when each start for a result was made: the one that asked, to which the system gives the result. */
    private final java.util.Map<ShadowActivity.IntentForResult, Activity> askers = new java.util.HashMap<ShadowActivity.IntentForResult, Activity>();
    /** The start that brought up each activity started for a result. */
    private final java.util.Map<ActivityController<? extends Activity>, ShadowActivity.IntentForResult> resultTo = new java.util.HashMap<ActivityController<? extends Activity>, ShadowActivity.IntentForResult>();

    /** The oldest activity start not yet brought up, as the system takes them (Robolectric hands out the newest first). */
    private ShadowActivity.IntentForResult nextStarted() {
        List<ShadowActivity.IntentForResult> batch = new ArrayList<ShadowActivity.IntentForResult>();
        // Drains Robolectric's queue, which comes newest first, placing each entry at the front of
        // batch so the batch ends up oldest first.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(app()).getNextStartedActivityForResult()) != null; ) {
            // Taking the plain list's entry too keeps the two lists in step.
            shadowOf(app()).getNextStartedActivity(); // the same start in Robolectric's plain list
            batch.add(0, i);
            // The asker is the activity in front at the moment the start is drained, not when the
            // start was made.
            if (i.requestCode >= 0) askers.put(i, current());
        }
        starts.addAll(batch);
        // Returns null when no start is pending.
        return starts.poll();
    }

    /** Whether the main looper has a task due within a second (a delayed start, say). */
    private static boolean dueWithinASecond() {
        Duration next = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime();
        // A scheduled time of 0 means nothing is queued, and 1100 adds a 100 ms margin to the
        // second. For example, with uptime at 10,000 ms and a task at 10,900 ms, 900 ≤ 1100, so
        // the task is due.
        return next.toMillis() > 0 && next.toMillis() - android.os.SystemClock.uptimeMillis() <= 1100;
    }

    /** Services the app started, by class name, as the system created them. */
    public final java.util.Map<String, android.app.Service> services = new java.util.HashMap<String, android.app.Service>();

    /** Creates and starts the next service the app asked for (once per class, as the system would); whether there was one. */
    @SuppressWarnings("unchecked")
    private boolean startService() throws Exception {
        Intent intent = shadowOf(app()).getNextStartedService();
        // An implicit service intent is taken off the queue and dropped.
        if (intent == null || intent.getComponent() == null) return false;
        String name = intent.getComponent().getClassName();
        if (!services.containsKey(name)) {
            // Each class is built and created once; later starts reuse the instance.
            services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), intent).create().get());
        }
        // Every start gets flags 0 and start id 1.
        services.get(name).onStartCommand(intent, 0, 1);
        return true;
    }

    /** Waits, running the main looper, until the condition holds (the app's timers run in real time); whether it did. */
    public boolean waitFor(java.util.concurrent.Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        // The condition is checked first, so a condition that already holds returns at once. A
        // single settle can run past the deadline, which is checked only after it.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) return false;
            settle();
        }
        return true;
    }

    /** Loads each web view has finished, as the device's web engine reports them (Robolectric's never does). */
    private final java.util.Map<android.webkit.WebView, Object> finishedLoads = new java.util.WeakHashMap<android.webkit.WebView, Object>();

    /** Tells the web views' clients that their last load finished; whether there was one to tell. */
    private boolean finishPageLoads() {
        Activity a = current();
        if (a == null) return false;
        List<android.webkit.WebView> views = new ArrayList<android.webkit.WebView>();
        webViews(a.getWindow().getDecorView(), views);
        boolean told = false;
        for (android.webkit.WebView w : views) {
            org.robolectric.shadows.ShadowWebView sw = shadowOf(w);
            // A data load takes precedence over a URL load. It is compared by identity (==) with
            // the last load reported for this view, so the same object is never reported twice.
            Object load = sw.getLastLoadDataWithBaseURL() != null ? sw.getLastLoadDataWithBaseURL() : sw.getLastLoadedUrl();
            // a script run on the page (javascript: URL) is no page load
            if (load == null || load == finishedLoads.get(w) || sw.getWebViewClient() == null || String.valueOf(load).startsWith("javascript:")) continue;
            finishedLoads.put(w, load);
            // For a data load, the URL reported is its base URL.
            String url = sw.getLastLoadDataWithBaseURL() != null ? sw.getLastLoadDataWithBaseURL().baseUrl : sw.getLastLoadedUrl();
            sw.getWebViewClient().onPageFinished(w, url);
            told = true;
        }
        return told;
    }

    /**
     * Collects every WebView in the tree depth-first, nested ones included.
     */
    private static void webViews(View v, List<android.webkit.WebView> out) {
        if (v instanceof android.webkit.WebView) out.add((android.webkit.WebView) v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) webViews(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Answers the permission request the current activity made, as the user would in the system dialog. */
    public Activity answerPermissions(boolean grant) throws Exception {
        Activity a = current();
        // Throws if the activity made no permission request.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        // A new int array is all 0, which is PERMISSION_GRANTED, so only a denial needs filling
        // (with PERMISSION_DENIED, -1).
        int[] results = new int[request.requestedPermissions.length];
        if (grant) {
            // Granting on the shadow app as well makes later permission checks see the grant.
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        } else {
            java.util.Arrays.fill(results, android.content.pm.PackageManager.PERMISSION_DENIED);
        }
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        return settle();
    }

    /**
     * Taps the view with a finger (down and up at its centre, so touch listeners and the enabled
     * state count) and settles; a second passes first, as between a user's taps (the app drops
     * faster repeats).
     */
    public Activity click(View v) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Taps are also spaced in wall-clock time: a last tap at 5,000 ms with now at 5,400 ms
        // gives a 610 ms sleep.
        long wait = lastClick + 1010 - System.currentTimeMillis();
        if (wait > 0) Thread.sleep(wait);
        lastClick = System.currentTimeMillis();
        long t = android.os.SystemClock.uptimeMillis();
        // The centre is in the view's own coordinates, which is what dispatchTouchEvent on that
        // view expects.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Sending UP 80 ms after DOWN keeps the tap well short of a long press.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 80, android.view.MotionEvent.ACTION_UP, x, y, 0));
        return settle();
    }

    /** Taps the shown text (its nearest clickable container), in the dialog in front or else the current screen. */
    public Activity tap(String text) throws Exception {
        View root = dialog() != null ? dialog().getWindow().getDecorView() : current().getWindow().getDecorView();
        View v = withText(root, text);
        if (v == null) throw new AssertionError("no \"" + text + "\" on " + texts());
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        return click(v);
    }

    private static View withText(View v, String text) {
        // Hidden (invisible or gone) views and their subtrees are skipped. Text is compared
        // trimmed and in full, and the first match found depth-first wins.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view with this id in the dialog in front, else in the current activity. */
    @SuppressWarnings("unchecked")
    public <T extends View> T find(int id) {
        View v = dialog() == null ? null : dialog().findViewById(id);
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller; with no
        // current activity this throws.
        return (T) (v != null ? v : current().getWindow().getDecorView().findViewById(id));
    }

    /** The user leaves for the home screen: the activity in front pauses and stops. */
    public void toBackground() throws Exception {
        ActivityController<? extends Activity> front = top();
        // Marked stopped so that endFinished only destroys it if it finishes while in the
        // background.
        front.pause().stop();
        stopped.add(front);
        settle();
    }

    /** The user comes back to the app: the activity in front restarts. */
    public Activity toForeground() throws Exception {
        ActivityController<? extends Activity> front = top();
        // Unmarked so that endFinished will pause and stop it itself when it finishes.
        stopped.remove(front);
        front.restart().resume();
        return settle();
    }

    /** The live activity of this class that the app started last, else null. */
    public Activity started(Class<? extends Activity> cls) {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (cls.isInstance(a) && !a.isFinishing() && !a.isDestroyed()) return a;
        }
        return null;
    }

    /** Closes every screen, as when the user leaves the app and the system ends it. */
    public void closeAll() throws Exception {
        // Works from the front down the stack. Finishing activities not yet destroyed are
        // destroyed too, and ones already stopped only need destroying.
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (a.isDestroyed()) continue;
            if (!stopped.contains(started.get(i))) started.get(i).pause().stop();
            started.get(i).destroy();
        }
        started.clear();
        stopped.clear();
        // Services are destroyed and forgotten, so a later launch creates them afresh.
        for (android.app.Service service : services.values()) service.onDestroy();
        services.clear();
        settle();
    }

    /** The most recently started activity that is not finishing. */
    public Activity current() {
        for (int i = started.size() - 1; i >= 0; i--) {
            Activity a = started.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /** The dialog in front, if any. */
    public static Dialog dialog() {
        // Only the latest dialog counts: if it was dismissed, null is returned even when an
        // earlier dialog still shows.
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Visible texts of the screen: the activity's window, then the dialog in front. */
    public List<String> texts() {
        List<String> out = new ArrayList<String>();
        Activity a = current();
        if (a != null) collect(a.getWindow().getDecorView(), out);
        if (dialog() != null) collect(dialog().getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // Hidden views and their subtrees add nothing; blank texts are left out and the rest are
        // trimmed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) out.add(t.toString().trim());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }

    /** Draws the screen (and the dialog in front, centred) into a PNG. */
    public void screenshot(File file) throws Exception {
        android.util.DisplayMetrics screen = app().getResources().getDisplayMetrics();
        // Under the constructor's w480dp and mdpi qualifiers this gives, for example, 480 × 800
        // px.
        int w = screen.widthPixels, h = screen.heightPixels;
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.WHITE);
        Activity a = current();
        if (a != null) draw(a.getWindow().getDecorView(), c, w, h, 0, 0);
        if (dialog() != null) {
            View d = dialog().getWindow().getDecorView();
            // The dialog gets 20 px margins on each side and at most the screen's height. For
            // example, on 480 × 800 with a measured height of 300 it is drawn 440 wide at x 20, y
            // (800 - 300) / 2 = 250.
            d.measure(View.MeasureSpec.makeMeasureSpec(w - 40, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST));
            int dh = d.getMeasuredHeight();
            // Black at alpha 0x66 (about 40%) dims the activity under the dialog.
            c.drawColor(0x66000000);
            draw(d, c, w - 40, dh, 20, (h - dh) / 2);
        }
        // Creates any missing parent directories.
        file.getParentFile().mkdirs();
        FileOutputStream o = new FileOutputStream(file);
        try {
            // The quality of 100 is ignored for lossless PNG.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } finally {
            o.close();
        }
    }

    private static void draw(View v, Canvas c, int w, int h, int x, int y) {
        // Measures and lays out the live view at exactly w × h, which resizes it; save and restore
        // keep the translation from carrying into the next draw.
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        c.save();
        c.translate(x, y);
        v.draw(c);
        c.restore();
    }
}
