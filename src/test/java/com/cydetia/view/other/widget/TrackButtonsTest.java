package com.cydetia.view.other.widget;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The track buttons draw their own rounded background from their track settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TrackButtonsTest {

    /** One frame, as the window draws it: measure, layout, draw. */
    private static Bitmap frame(View button) {
        button.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 200, 60);
        Bitmap shot = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(shot));
        return shot;
    }

    /** A solid blue button already on screen, given a red track: the red border shows round the blue fill. */
    @Test
    public void aNewTrackColorShowsAsTheBorderRoundTheFill() {
        Context ctx = RuntimeEnvironment.getApplication();
        TagButton tag = new TagButton(ctx);
        TrackBackGroundButton track = new TrackBackGroundButton(ctx);
        CydetiaButton cydetia = new CydetiaButton(ctx);
        tag.setTrackSolid(true);
        track.setTrackSolid(true);
        cydetia.setTrackSolid(true);
        View[] buttons = { tag, track, cydetia };
        for (View button : buttons) {
            assertEquals(Color.BLUE, frame(button).getPixel(0, 30));
        }

        tag.setTrackColor(Color.RED);
        track.setTrackColor(Color.RED);
        cydetia.setTrackColor(Color.RED);
        for (View button : buttons) {
            Bitmap shot = frame(button);
            String name = button.getClass().getSimpleName();
            assertEquals(name, Color.RED, shot.getPixel(0, 30));
            // the fill stays blue (under the tag button's faint tint of its track color)
            assertTrue(name, Color.blue(shot.getPixel(100, 30)) > 200);
        }
    }
}
