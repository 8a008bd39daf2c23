/*
 * Signs in through the Device harness and checks that the portal's theme colour reaches both the
 * ThemeEngine singleton and the top bar's background. It then edits the theme in the server's
 * store and restarts the app to check that the new colour is used. Each test gets a fresh Device
 * in setUp and stops it in tearDown, so no server or app state carries into the next test.
 */
package com.cydetia.view.other.component.skin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.cydetia.start.Device;
import com.cydetia.view.fjd.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The portal's theme, as the server hands it with the portal template, colours the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {

    private Device device;

    @Before
    public void setUp() throws Exception {
        device = new Device();
    }

    @After
    public void tearDown() {
        device.stop();
    }

    private int topBarColour(Activity main) {
        // Casts the top bar background to ColorDrawable, so a background that is not a plain
        // colour throws ClassCastException instead of failing an assertion.
        return ((ColorDrawable) main.findViewById(R.id.topbarView).getBackground()).getColor();
    }

    @Test
    public void thePortalsThemeColoursTheTopBarAndANewThemeShowsAtTheNextStart() throws Exception {
        device.toLogin();
        Activity main = device.signIn("zhangwei", "zw123456");
        assertEquals(Color.parseColor("#d32f2f"), ThemeEngine.getInstance().getColor("titleBackGroundColor"));
        assertEquals(Color.parseColor("#d32f2f"), topBarColour(main));
        // the text colour keys come through the portal's theme model too
        assertEquals(Color.parseColor("#d32f2f"), ThemeEngine.getInstance().getColor("titleColor"));

        // The new colour is asserted only after closeAll and launch, so the test checks what a
        // fresh start reads from the server, not a live update of the open screen.
        device.server.store().portal("p1").theme.addProperty("titleBackGroundColor", "#1e88e5");
        device.closeAll();
        main = device.launch();

        assertEquals(Color.parseColor("#1e88e5"), topBarColour(main));
    }
}
