package com.talviza.fragment;

import android.support.v4.app.Fragment;

/** The Today Task screen, opened from the drawer as an empty screen. */
public class TodayTaskFragment extends Fragment {
}
