package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/** Stand-in for the Google Mobile Ads banner (not served as a package): a plain strip that shows its ad unit id. */
public class AdView extends TextView {

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.parseColor("#FFF59D"));
        setTextColor(Color.BLACK);
        setGravity(Gravity.CENTER);
        setPadding(0, 24, 0, 24);
    }

    public void setAdUnitId(String adUnitId) {
        setText("Ad " + adUnitId);
    }
}
