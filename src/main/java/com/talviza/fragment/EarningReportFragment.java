package com.talviza.fragment;

import android.support.v4.app.Fragment;

/** The Earning Report screen, opened from the drawer as an empty screen. */
public class EarningReportFragment extends Fragment {
}
