/*
 * Keeps a static reference to the running application, set in onCreate, and builds the analytics
 * tracker on first use. trackScreenView then reuses that single tracker for each screen view it
 * sends.
 */
package com.talviza;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * The application: a static handle for code without a context, and the analytics tracker that
 * screen views are sent through.
 */
public class DiwaliSpecialApplication extends Application {

    private static DiwaliSpecialApplication mInstance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line has run.
        mInstance = this;
    }

    public static synchronized DiwaliSpecialApplication getInstance() {
        return mInstance;
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two
     * trackers. The tracker is configured from the app_tracker XML resource.
     */
    private synchronized Tracker getGoogleAnalyticsTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.app_tracker);
        }
        return mTracker;
    }

    public void trackScreenView(String screenName) {
        Tracker tracker = getGoogleAnalyticsTracker();
        // The screen name stays set on the shared tracker, so the hit sent next carries it.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
