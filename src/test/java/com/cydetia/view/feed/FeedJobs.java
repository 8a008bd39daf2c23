/*
 * Helpers for the feed screen tests. signIn repeats the app's start-up in a fixed order and first
 * nulls static database state left by an earlier test. The waiting helpers poll through
 * StandIn.waitFor until a condition holds. runUploads pushes each upload-service start through a
 * real service instance and listens for its "message" broadcasts to tell when each job has ended.
 * The view helpers walk trees depth-first: texts and withText skip hidden subtrees, while find
 * does not.
 */
package com.cydetia.view.feed;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Dialog;
import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.android.framework.database.DBHelper;
import com.cydetia.test.Session;
import com.cydetia.test.StandIn;
import com.cydetia.view.main.util.Configuration;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.other.db.DatabaseManager;

import com.cydetia.view.feed.service.UploadService;
import com.cydetia.view.feed.ui.DetailActivity;
import com.cydetia.view.fjd.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Feed job tests: signing in as the app does, and waiting for screens that load from the stand-in. */
public final class FeedJobs {

    private FeedJobs() {
    }

    /**
     * What the start does before the main screen: the splash screen's configuration, the image
     * loader of its third-party setup, the synch, then a password login that keeps the token, the card, the community and, as the login
     * screen does for a member, the member status.
     */
    public static void signIn(Context ctx, String user, String password) throws InterruptedException {
        // Storage is reported as mounted before any of the setup below runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a new process's database: these statics would keep the last test's connections
        clear(DBHelper.class, "database", "context", "WriteConn", "ReadConn");
        // This is cleared together with DBHelper's statics, so no database object from an earlier
        // test survives into this one.
        clear(DatabaseManager.class, "singleton");
        Configuration.init(ctx);
        ImageLoader.initImageLoader(ctx);
        // A card without a community id stores null as the kept community id.
        DJCacheUtil.keepCommunityID(Session.login(ctx, user, password).getcID());
        DJCacheUtil.keepStatusInt(ctx, 0);
    }

    /**
     * Each named field is treated as a static field of owner and set to null. A name the class
     * does not declare becomes an AssertionError, so a renamed field fails the test at once
     * instead of leaving stale state behind.
     */
    private static void clear(Class<?> owner, String... fields) {
        try {
            for (String field : fields) {
                java.lang.reflect.Field f = owner.getDeclaredField(field);
                f.setAccessible(true);
                f.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a screen shows (visible text views), in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE cuts off its whole subtree, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /**
     * Runs the upload service (the background send queue) for the given starts, else for the
     * starts the screens made of it, waiting for at least one.
     */
    public static void runUploads(Context ctx, Intent... starts) throws InterruptedException {
        List<Intent> intents = new ArrayList<Intent>(Arrays.asList(starts));
        ShadowApplication app = shadowOf((Application) ctx.getApplicationContext());
        // With no intents given, this waits until some screen has queued a service start. Every
        // queued start is then drained and appended, so the given intents run first, followed by
        // those the screens queued.
        if (intents.isEmpty()) StandIn.waitFor(() -> app.peekNextStartedService() != null);
        for (Intent next; (next = app.getNextStartedService()) != null; ) intents.add(next);
        for (Intent intent : intents) {
            // The one-slot array lets the inner receiver hand its result out. It is new for each
            // intent, so the end of one job cannot satisfy the next wait.
            final Intent[] done = {null};
            BroadcastReceiver receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent result) {
                    String type = result.getStringExtra("type");
                    // A missing type, or one containing in_sending or in_resending, is a progress
                    // report and is ignored. Any other type counts as the end of this job.
                    if (type != null && !type.contains("in_sending") && !type.contains("in_resending")) done[0] = result;
                }
            };
            ctx.registerReceiver(receiver, new IntentFilter("message"));
            // A new service instance is created for each intent and given start id 1.
            Robolectric.buildService(UploadService.class, intent).create().startCommand(0, 1);
            StandIn.waitFor(() -> done[0] != null);
            // The receiver is unregistered after each job, so receivers do not pile up across the
            // loop.
            ctx.unregisterReceiver(receiver);
        }
    }

    /** Waits for the screen to start an activity with the given action, skipping the others it started. */
    public static Intent nextStarted(Activity activity, String action) throws InterruptedException {
        final Intent[] found = {null};
        StandIn.waitFor(() -> {
            // Each poll drains every started activity. Intents that don't match are consumed and
            // lost, and when several match, the last one is returned.
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (action.equals(next.getAction())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for the screen to start the given screen, skipping the others it started. */
    public static Intent nextStarted(Activity activity, Class<? extends Activity> screen) throws InterruptedException {
        final Intent[] found = {null};
        StandIn.waitFor(() -> {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                // Intents with no component never match.
                if (next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName())) found[0] = next;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The row of a list that shows the given text, made as the list makes it; null when none does. */
    public static View row(ListView list, String text) {
        ListAdapter adapter = list.getAdapter();
        // Each row is built by the adapter with no recycled view, so it is detached from the list.
        // Clicking it runs the row's own listeners, not the list's item click. The result is null
        // when there is no adapter or no row matches.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (withText(row, text) != null) return row;
        }
        return null;
    }

    /** A view of the feed detail's fragment, where DetailActivity shows the feed. */
    public static View inDetail(DetailActivity detail, int id) {
        Fragment fragment = detail.getSupportFragmentManager().findFragmentById(R.id.frame_content);
        // This looks inside the fragment's own view, so views in the activity's top bar are not
        // reached.
        return fragment.getView().findViewById(id);
    }

    /** Picks the compose screen's audience from its menu: 0 company, 1 persons, 2 groups. */
    public static void audience(Activity compose, int position) {
        View decor = compose.getWindow().getDecorView();
        // Tapping the title opens the audience menu. The item is then clicked with its position
        // used as both position and id.
        decor.findViewById(R.id.topbar_center).performClick();
        ListView menu = (ListView) decor.findViewById(R.id.new_point_list);
        menu.performItemClick(menu.getAdapter().getView(position, null, menu), position, position);
    }

    /** Scrolls a list to its end, as a user pulling up for more does. */
    public static void scrollToEnd(ListView list) throws InterruptedException {
        // The loop makes at most 20 steps of one list height each. Idling the main looper after
        // each step runs the work the scroll posted before the end is checked again. It stops once
        // the last visible position reaches count minus one.
        for (int i = 0; i < 20 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
            list.scrollListBy(list.getHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A second tap on the same control, after the screens' one-second guard against double taps. */
    public static void tapAgain(View view) throws InterruptedException {
        // Thread.sleep waits in real time, 100 ms past the guard, so the second tap is not
        // dropped.
        Thread.sleep(1100);
        view.performClick();
    }

    /** The first shown view whose text is the given text. */
    public static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        // The whole text must match, not just a part of it.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the item or button of the dialog now showing that has the given text. */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        // A list in the dialog is tried first. Its adapter items are compared with equals, so only
        // items that are that very String match, and a match is clicked with its position as its
        // id. Otherwise any visible view with that exact text is clicked, and the failure message
        // lists the dialog's texts.
        ListView list = find(root, ListView.class);
        if (list != null) {
            ListAdapter adapter = list.getAdapter();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (text.equals(adapter.getItem(i))) {
                    list.performItemClick(adapter.getView(i, null, list), i, i);
                    return;
                }
            }
        }
        View button = withText(root, text);
        if (button == null) fail("no \"" + text + "\" in the dialog: " + texts(root));
        button.performClick();
    }

    public static <T extends View> T find(View root, Class<T> type) {
        // The search is depth-first, includes the root, and does not check visibility.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Whether some shown text contains the part. */
    public static boolean shows(List<String> texts, String part) {
        // This is a substring match against each text in turn.
        for (String t : texts) if (t.contains(part)) return true;
        return false;
    }
}
