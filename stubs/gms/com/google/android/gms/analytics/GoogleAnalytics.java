package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Analytics (not served as a package): it sends nothing and keeps, in order,
 * every hit that a tracker of this application was sent.
 */
public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final Context context;
    private final List<Map<String, String>> hits = new ArrayList<>();

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new GoogleAnalytics(application);
        }
        return instance;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker(this);
    }

    /** The hits sent so far, oldest first. */
    public synchronized List<Map<String, String>> getHits() {
        return new ArrayList<>(hits);
    }

    synchronized void keep(Map<String, String> hit) {
        hits.add(hit);
    }
}
