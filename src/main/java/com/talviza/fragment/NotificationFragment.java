package com.talviza.fragment;

import android.support.v4.app.Fragment;

/** The Notifications and Message screens, named by their title, each opened as an empty screen. */
public class NotificationFragment extends Fragment {

    public NotificationFragment(String title) {
    }
}
