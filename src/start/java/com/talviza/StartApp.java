package com.talviza;

import android.app.Activity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): the app's launcher screen on the stand-in server, its texts
 * printed and its picture saved as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppHost {

    @Test
    public void start() throws Exception {
        Activity activity = launchApp();
        System.out.println("== " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
        for (String text : texts(activity.getWindow().getDecorView())) {
            System.out.println("   " + text);
        }
        screenshot(activity, "target/start.png");
        System.out.println("== screenshot: target/start.png");
    }
}
