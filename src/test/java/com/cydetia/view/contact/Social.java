/*
 * Helpers for Robolectric tests of the contact screens. They set up the app's image loader and IM
 * hooks, sign in through Session and keep the returned community in DJCacheUtil, then start
 * activities and read what their view trees show. The text walkers go depth-first and drop hidden
 * subtrees. rows and dialogTexts first measure and lay out at a fixed 1080 by 1920 size, so that
 * list and dialog children exist to be read.
 */
package com.cydetia.view.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cydetia.mobile.android.framework.component.imageloader.ImageLoader;
import com.cydetia.mobile.esn.model.personInfo.MPersonCard;
import com.cydetia.test.Session;
import com.cydetia.view.other.cache.DJCacheUtil;
import com.cydetia.view.im.util.DjIMContext;
import com.cydetia.view.im.util.RongCloudEvent;

import io.rong.imkit.RongIM;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the social tests: start-up synch, sign-in, screens as the app opens them, waiting. */
public final class Social {

    private Social() {
    }

    /**
     * The start-up synch, which points the app's hosts at the stand-in, and the parts of
     * GlobalApplication.initThirdParty these screens use (image loader, IM kit and its hooks).
     */
    public static void synch(Context ctx) throws InterruptedException {
        thirdParties(ctx);
        Session.synch(ctx);
    }

    private static void thirdParties(Context ctx) {
        ImageLoader.initImageLoader(ctx);
        RongIM.init(ctx);
        RongCloudEvent.init(ctx);
        DjIMContext.init(ctx);
    }

    /** Synch and password sign-in, keeping the person's community as LoginActivity does. */
    public static MPersonCard signIn(Context ctx, String user, String password) throws InterruptedException {
        // Unlike synch, only the third-party setup runs here before Session.login.
        thirdParties(ctx);
        MPersonCard card = Session.login(ctx, user, password);
        // The community id and name are kept only when the card has an id, so a person without a
        // community leaves whatever DJCacheUtil already holds.
        if (card.getcID() != null) {
            DJCacheUtil.keepCommunityID(card.getcID());
            DJCacheUtil.keep("communityName", card.getcName());
        }
        return card;
    }

    public static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass rewrites the caller's intent in place, so any component it named is replaced by
        // the screen class. setup then takes the activity through create, start and resume.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent.setClass(
                org.robolectric.RuntimeEnvironment.getApplication(), screen));
        return controller.setup().get();
    }

    /** The texts of the visible text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A view that is not VISIBLE ends the walk for its whole subtree, so visible children of a
        // hidden container are never collected. Empty texts are left out, and parents come before
        // their children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** The texts of the rows a list shows now. */
    public static List<String> all(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(list)) texts.addAll(texts(row));
        return texts;
    }

    /** The row views a list shows now (laid out), headers included. */
    public static List<View> rows(ListView list) {
        // Measuring exactly at 1080 by 1920 and laying out makes the ListView create its children.
        // Only the rows that fit that height become children, so rows further down are not
        // returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    /** The first text view under the view that shows exactly this text, or null. */
    public static TextView textView(View view, String text) {
        // The whole text must match exactly. Unlike collect, this does not check visibility, so a
        // hidden view can be returned.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The first edit box under the view, or null. */
    public static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A view of the whole window (the top bar included). */
    public static <T extends View> T view(Activity activity, int id) {
        // Searching from the decor view also reaches views outside the content layout. The result
        // is null when the id is absent.
        return activity.getWindow().getDecorView().findViewById(id);
    }

    /** The texts of the dialogs that are showing (laid out, so their lists show their rows). */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<String>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and no longer show are skipped.
            if (!dialog.isShowing()) continue;
            View decor = dialog.getWindow().getDecorView();
            // AT_MOST lets the window take its wrapped size up to 1080 by 1920. The layout then
            // uses that measured size, which makes the rows of any list inside the dialog exist.
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
            decor.layout(0, 0, decor.getMeasuredWidth(), decor.getMeasuredHeight());
            texts.addAll(texts(decor));
        }
        return texts;
    }

    /** A tap on the view: the click goes to the nearest view that takes clicks, or the row of its list. */
    public static void tap(View view) {
        View child = view;
        // The climb stops at the first clickable ancestor or at the root. If it meets an
        // AdapterView first, child trails view by one step, so it is the item directly under the
        // list. For example, a TextView in a row layout in a ListView gives child = the row, and
        // the list gets performItemClick with the row's position and id.
        while (!view.isClickable() && view.getParent() instanceof View) {
            child = view;
            view = (View) view.getParent();
            if (view instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view;
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        // This is reached with a clickable view, or with the topmost view when nothing up the
        // chain takes clicks.
        view.performClick();
    }

    /** The next activity the screen started. */
    public static Intent next(Activity activity) {
        // getNextStartedActivity removes the intent from the queue, so each call returns the
        // following start, and null once none are left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
