/*
 * Covers the location screens: choosing a place for a comment, confirming the current position,
 * and showing a shared place with navigation. Each test builds a screen from an intent, clicks one
 * control and checks the toast, result or intent it produced. Results are passed back by hand
 * through the shadow activity.
 */
package com.cydetia.view.feed.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.cydetia.mobile.esn.model.feed.MFeed;
import com.cydetia.mobile.esn.model.feed.MLocation;
import com.cydetia.test.StandIn;
import com.cydetia.view.feed.FeedJobs;
import com.cydetia.view.feed.provider.impl.FeedProviderHttpImpl;
import com.cydetia.view.fjd.R;
import com.cydetia.view.main.view.AttachView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The location screens. AMap's location and place search need AMap's servers, which this machine
 * cannot reach: they end as on a device offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    @Rule
    public final StandIn standIn = new StandIn();
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        FeedJobs.signIn(ctx, "zhangwei", "zw123456");
    }

    /**
     * A fixed place whose name and coordinates recur in the geo URI the navigation test expects.
     */
    private static MLocation office() {
        MLocation location = new MLocation();
        location.setlID("B0FFG");
        location.setName("示例大厦");
        location.setAddr("科技园路1号");
        location.setLat("22.54");
        location.setLon("113.95");
        return location;
    }

    @Test
    public void placePickerOfflineSaysSoAndCanStillDropTheChosenPlace() throws Exception {
        // Opens CommentActivity for feed f1 and attaches a place before the picker opens, so the
        // picker has a chosen place to offer dropping.
        MFeed feed = new FeedProviderHttpImpl(ctx).find("f1", "c1");
        CommentActivity write = Robolectric.buildActivity(CommentActivity.class,
                new Intent(ctx, CommentActivity.class).putExtra("CATEGORY", 0).putExtra("mFeed", feed)).setup().get();
        AttachView attach = (AttachView) write.findViewById(R.id.view_attach);
        attach.setLocation(office());
        write.findViewById(R.id.button_nav).performClick();

        ShadowActivity.IntentForResult asked = shadowOf(write).getNextStartedActivityForResult();
        assertEquals(MapSelectActivity.class.getName(), asked.intent.getComponent().getClassName());
        MapSelectActivity picker = Robolectric.buildActivity(MapSelectActivity.class, asked.intent).setup().visible().get();
        // The failed lookup is reported only by toast, and the drop option must still be shown.
        StandIn.waitFor(() -> "获取位置信息失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(FeedJobs.shows(FeedJobs.texts(picker), "删除位置"));

        picker.getWindow().getDecorView().findViewById(R.id.topbar_right).performClick();
        // The picker's result code and intent are handed back to CommentActivity by hand; the
        // attached location must then be cleared.
        shadowOf(write).receiveResult(asked.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertNull(attach.getLocation());
    }

    @Test
    public void fixedLocationWaitsForAFixBeforeConfirming() throws Exception {
        MapLocationActivity here = Robolectric.buildActivity(MapLocationActivity.class,
                new Intent(ctx, MapLocationActivity.class)).setup().visible().get();

        // Pressed before any fix arrives, confirm only toasts and sets no result.
        here.findViewById(R.id.button_confirm).performClick();

        assertEquals("正在定位…", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(here).getResultIntent() == null);
    }

    @Test
    public void sharedPlaceOffersNavigationInAMapsApp() throws Exception {
        Activity place = Robolectric.buildActivity(MapViewActivity.class, new Intent(ctx, MapViewActivity.class)
                .putExtra("location", office()).putExtra("needNav", true)).setup().visible().get();

        // the marker's info window's navigate button
        View nav = new View(place);
        // The info window's button is not built here, so a plain view with the button_nav id is
        // passed to the activity, which is itself the click listener.
        nav.setId(R.id.button_nav);
        ((View.OnClickListener) place).onClick(nav);

        Intent maps = shadowOf(place).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, maps.getAction());
        // The URI joins the lat and lon of office() with the place name as its query.
        assertEquals("geo:22.54,113.95?q=示例大厦", maps.getData().toString());
    }
}
