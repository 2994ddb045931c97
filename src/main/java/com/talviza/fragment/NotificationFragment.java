package com.talviza.fragment;

import android.support.v4.app.Fragment;

/**
 * The Notifications and Message screens, named by their title: the first commit gives them a
 * name and a drawer item only, so each opens as a plain screen.
 */
public class NotificationFragment extends Fragment {

    public NotificationFragment(String title) {
    }
}
