/*
 * Checks that drags across a 300x300 LockPatternView become the cell string the listener reports,
 * and that disableInput and enableInput gate that. setUp lays the view out and registers a
 * listener that keeps only the list passed to onPatternDetected. draw replays a list of points as
 * one touch gesture through onTouchEvent. The tests then read the kept list through
 * patternToPatternString.
 */
package com.cydetia.view.login.view;

import android.app.Application;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The gesture lock set-up and unlock send what the 3x3 view detects as a pattern string.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LockPatternViewTest {

    private LockPatternView view;
    private List<LockPatternView.Cell> detected;

    @Before
    public void setUp() {
        view = new LockPatternView(RuntimeEnvironment.getApplication());
        // 300x300: cell centres at 50, 150 and 250
        view.layout(0, 0, 300, 300);
        // Reset before each test, so a null after a gesture shows that no pattern was reported.
        detected = null;
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                detected = pattern;
            }
        });
    }

    /**
     * Takes x,y pairs: the first pair is a DOWN, the rest are MOVEs, and the last pair is sent
     * again as the UP. eventTime is the array index, so it rises through the gesture. The array
     * needs an even, non-zero length, or reading xy[i + 1] or xy[xy.length - 2] throws.
     */
    private void draw(float... xy) {
        for (int i = 0; i < xy.length; i += 2) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.onTouchEvent(MotionEvent.obtain(0, i, action, xy[i], xy[i + 1], 0));
        }
        view.onTouchEvent(MotionEvent.obtain(0, xy.length, MotionEvent.ACTION_UP,
                xy[xy.length - 2], xy[xy.length - 1], 0));
    }

    @Test
    public void drawnCellsBecomeThePatternStringWithSkippedMiddleCells() {
        // top-left straight to top-right passes over the top-middle cell, then down to the centre
        draw(50, 50, 250, 50, 150, 150);
        // Cells are numbered row by row from 1: (50,50) is 1, (250,50) is 3 and (150,150) is 5.
        // Going from 1 to 3 adds 2 between them, which gives "1235".
        assertEquals("1235", LockPatternView.patternToPatternString(detected));

        // the detected list stays as drawn after the view is cleared for the next try
        List<LockPatternView.Cell> first = new ArrayList<LockPatternView.Cell>(detected);
        view.clearPattern();
        assertEquals(first, detected);

        // a corner-to-corner diagonal takes the centre; a knight's move takes nothing between
        draw(250, 250, 50, 50, 150, 250);
        // (250,250) is 9, and the line to (50,50) adds 5 and then 1. (150,250) is 8, reached from
        // 1 with no cell on the line between.
        assertEquals("9518", LockPatternView.patternToPatternString(detected));
        assertEquals("", LockPatternView.patternToPatternString(null));
    }

    @Test
    public void disabledInputIgnoresTouchesUntilEnabled() {
        view.disableInput();
        draw(50, 50, 150, 50, 250, 50, 250, 150);
        assertNull(detected);

        view.enableInput();
        draw(50, 50, 150, 50, 250, 50, 250, 150);
        assertEquals("1236", LockPatternView.patternToPatternString(detected));
    }
}
