package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Bundle;

/** Stand-in for the Google Mobile Ads screen: a full-screen ad that shows its ad unit id. */
public class AdActivity extends Activity {

    static final String AD_UNIT_ID = "adUnitId";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getIntent().getStringExtra(AD_UNIT_ID));
        setContentView(adView);
    }
}
