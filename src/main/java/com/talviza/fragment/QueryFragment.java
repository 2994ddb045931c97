package com.talviza.fragment;

import android.support.v4.app.Fragment;

/** The Query screen, opened from the drawer as an empty screen. */
public class QueryFragment extends Fragment {
}
