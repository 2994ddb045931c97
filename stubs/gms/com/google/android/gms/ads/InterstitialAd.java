package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

/** Stand-in for the Google Mobile Ads full-screen ad: loads when it has an ad unit id and shows AdActivity. */
public class InterstitialAd {

    private final Context context;
    private String adUnitId = "";
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        loaded = !adUnitId.isEmpty();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (loaded) {
            loaded = false;
            context.startActivity(new Intent(context, AdActivity.class)
                    .putExtra(AdActivity.AD_UNIT_ID, adUnitId)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
