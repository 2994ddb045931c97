package com.talviza;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviza.utils.Constants;

import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric, its Android host here, on the stand-in API server
 * (stubs/server) at the address that Constants names: starts activities from their intents as
 * the system would, waits for their background work, and reads or draws the screen. The start
 * command (StartApp) and the tests build on it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(URI.create(Constants.BASE_URL).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the app's background tasks are done and their results are shown. */
    public static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long end = System.currentTimeMillis() + 20000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = pool.getActiveCount() == 0 && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Starts the activity that the intent names, through its whole start, and settles. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the manifest's launcher activity. */
    public static Activity launchApp() {
        return launch(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.talviza"));
    }

    /** The intent of the latest started activity of the type, skipping the others started since; null if none. */
    public static Intent started(Class<? extends Activity> type) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    /** Starts the activity of the type that the app started last. */
    public static <T extends Activity> T open(Class<T> type) {
        Intent intent = started(type);
        if (intent == null) {
            throw new AssertionError(type.getSimpleName() + " was not started");
        }
        return launch(intent);
    }

    public static void click(View view) {
        view.performClick();
        settle();
    }

    /** The texts of the shown text views under the view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, String file) throws IOException {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
