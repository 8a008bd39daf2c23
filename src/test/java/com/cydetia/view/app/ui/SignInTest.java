/*
 * Drives the daily sign-in screen under Robolectric, with the StandIn rule serving the app's
 * requests. Each test grants location and logs in a fixture account. It then opens SigninActivity
 * through the intent IntentUtil.openSignIN builds from a sign-in menu entry and polls view
 * visibility while background loading finishes. The screens opened in one test share the server's
 * record of the day, so a later screen sees an earlier screen's sign-in. facesShown walks a whole
 * view tree to count calendar days whose face icon is visible.
 */
package com.cydetia.view.app.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cydetia.test.StandIn;
import com.cydetia.view.app.AppsRun;
import com.cydetia.view.app.model.PresetMenu;
import com.cydetia.view.app.provider.SignInProvider;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.provider.ProviderFactory;
import com.cydetia.view.other.util.IntentUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The daily sign-in and its history, opened from the sign-in menu. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Granting both location permissions up front keeps opening the screen from stopping at a
        // permission request; aFirstVisitFillsThePageOnceTheLocationIsGranted denies them again to
        // test that path.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Every test acts as this one account, so the first sign-in on a fresh server ranks first.
        AppsRun.signIn(app, "zhangwei", "zw123456");
    }

    /** The sign-in screen as IntentUtil.openSignIN starts it from the menu. */
    private SigninActivity open() {
        // The name set here comes back as the history intent's tagName extra, which the first test
        // checks.
        PresetMenu menu = new PresetMenu();
        menu.setmID("m11");
        menu.setmName("签到");
        menu.setCode("sm.menu.signon");
        // A plain activity that has been set up serves as the caller, so the intent openSignIN
        // starts can be read from its shadow instead of being launched.
        android.app.Activity caller = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        IntentUtil.openSignIN(caller, menu);
        // getNextStartedActivity removes the intent it returns, so each call to open() reads only
        // the intent it just caused.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // setup() runs the screen through create, start and resume, so its loading has already
        // begun when the tests start polling.
        return Robolectric.buildActivity(SigninActivity.class, intent).setup().get();
    }

    @Test
    public void signingShowsTheRankingAndTheDayStaysSigned() throws Exception {
        final SigninActivity first = open();
        // Clicking only after the unsigned view shows makes sure the screen has learned the day is
        // unsigned; a click made earlier could act before that state is known.
        AppsRun.waitFor("sign button shown", () -> first.findViewById(R.id.signin_unsign).getVisibility() == View.VISIBLE);
        first.findViewById(R.id.button_signin).performClick();
        AppsRun.waitFor("signed", () -> first.findViewById(R.id.signin_signed).getVisibility() == View.VISIBLE);
        // One account signing on a fresh server gets rank 1 in the ranking text.
        assertEquals("今日签到第1名", ((TextView) first.findViewById(R.id.signin_arange)).getText().toString());

        // opened again the same day: the result shows, the sign button does not
        final SigninActivity again = open();
        AppsRun.waitFor("signed view", () -> again.findViewById(R.id.signin_signed).getVisibility() == View.VISIBLE);
        // The check expects exactly INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.signin_unsign).getVisibility());

        again.findViewById(R.id.button_history).performClick();
        // The history button's intent is captured rather than launched, so it can be checked and
        // then driven by hand.
        Intent history = shadowOf(again).getNextStartedActivity();
        assertEquals(SignInHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("签到", history.getStringExtra("tagName"));
        // Only create() runs here, so the month's data can arrive before start and resume lay the
        // page out.
        ActivityController<SignInHistoryActivity> shown = Robolectric.buildActivity(SignInHistoryActivity.class, history).create();
        // the month's moods come in before its page is laid out (as on a fast network)
        for (long end = System.currentTimeMillis() + 10000; shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end; ) {
            // Sleeps while the main looper is idle and stops once work is queued, which is taken
            // to be the month's data arriving, or after 10 seconds; on timeout it ends silently
            // and the waitFor below decides the test.
            Thread.sleep(5);
        }
        // start, resume and visible attach the window so that isShown is true, which facesShown
        // requires.
        final SignInHistoryActivity calendar = shown.start().resume().visible().get();
        // this month's page shows one day with the chosen face: today
        AppsRun.waitFor("today's face", () -> facesShown(calendar.getWindow().getDecorView()) == 1);
    }

    @Test
    public void aFirstVisitFillsThePageOnceTheLocationIsGranted() throws Exception {
        // With both permissions denied, the screen requests them on open, and the test reads that
        // request back below.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final SigninActivity first = open();
        // the user grants the location in the system dialog
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        // A new int array is all zeros, and zero is PERMISSION_GRANTED, so every requested
        // permission is reported as granted.
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        // The Gallery gets its adapter only once the page is filled, so a set adapter shows that
        // the grant resumed loading.
        AppsRun.waitFor("faces shown", () -> ((android.widget.Gallery) first.findViewById(R.id.signin_flow)).getAdapter() != null);
    }

    @Test
    public void signingAgainTheSameDayShowsTheDaysSignIn() throws Exception {
        // two sign-in screens opened before either signs: the second signs when the day is already signed
        final SigninActivity first = open(), second = open();
        // Waiting on the second screen, which was opened last, makes it likely both screens loaded
        // as unsigned before either button is clicked.
        AppsRun.waitFor("sign buttons shown", () -> second.findViewById(R.id.signin_unsign).getVisibility() == View.VISIBLE);
        first.findViewById(R.id.button_signin).performClick();
        AppsRun.waitFor("signed", () -> first.findViewById(R.id.signin_signed).getVisibility() == View.VISIBLE);

        // This click comes after the server already holds the day's sign-in, so the screen must
        // show the existing result rather than fail.
        second.findViewById(R.id.button_signin).performClick();
        AppsRun.waitFor("signed again", () -> second.findViewById(R.id.signin_signed).getVisibility() == View.VISIBLE);
        // The rank stays 1, which shows that no second sign-in was counted.
        assertEquals("今日签到第1名", ((TextView) second.findViewById(R.id.signin_arange)).getText().toString());
    }

    @Test
    public void theGroupsSignInsListWhoSignedToday() throws Exception {
        SignInProvider signs = ProviderFactory.getSignInProvider(app);
        // Totals are Long, so they are compared with Long.valueOf; before any sign-in the person's
        // list for c1 is empty.
        assertEquals(Long.valueOf(0), signs.getPersonSignInList("g1", "c1", 1, 20).getTotalNumber());
        signs.addSignIn("签到", "c1", "0.0,0.0", "happy");

        // The one sign-in just added counts in both the group's list and the person's list.
        assertEquals(Long.valueOf(1), signs.getGroupSignInList("c1", null, 1).getTotalNumber());
        assertEquals(Long.valueOf(1), signs.getPersonSignInList("g1", "c1", 1, 20).getTotalNumber());
    }

    /** Days of the shown month's grids that show a face instead of their number. */
    private static int facesShown(View v) {
        int faces = 0;
        // Only shown GridViews with the calendarView id count, so hidden month pages add nothing;
        // for example, a 35-cell page where only today's sign_iv is visible gives 1.
        if (v instanceof android.widget.GridView && v.getId() == R.id.calendarView && v.isShown()) {
            android.widget.GridView grid = (android.widget.GridView) v;
            for (int i = 0; grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
                // Each cell is built fresh from the adapter with no view to reuse, so the count
                // reflects what the adapter would render, not which children happen to be
                // attached.
                if (grid.getAdapter().getView(i, null, grid).findViewById(R.id.sign_iv).getVisibility() == View.VISIBLE) faces++;
            }
        }
        // Recurses into the children of every ViewGroup and sums their counts; a view that is not
        // a group returns its own grid count, or 0.
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            faces += facesShown(((android.view.ViewGroup) v).getChildAt(i));
        }
        return faces;
    }
}
