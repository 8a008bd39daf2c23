/*
 * Starts the stub server and launches the app as a device's launcher would. It then prints the
 * reached screen's class and visible texts and saves a PNG of that screen.
 */
package com.cydetia.start;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start command (see README): starts the backend stand-in, launches the app from the
 * manifest's launcher as a device would, prints the visible texts of the screen it reaches and
 * writes a PNG of it under target/screens/. Not a test: surefire's default run does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Device device = new Device();
        try {
            Activity screen = device.launch();
            // The file is named after the reached activity, e.g. target/screens/MainActivity.png.
            File png = new File("target/screens/" + screen.getClass().getSimpleName() + ".png");
            device.screenshot(png);
            System.out.println("== " + screen.getClass().getName());
            for (String text : device.texts()) System.out.println(text);
            System.out.println("== screenshot: " + png.getPath());
        } finally {
            // Stopped in finally, so the server shuts down even if the launch or screenshot
            // throws.
            device.stop();
        }
    }
}
