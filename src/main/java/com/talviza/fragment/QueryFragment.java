package com.talviza.fragment;

import android.support.v4.app.Fragment;

/** The Query screen: the first commit gives it a name and a drawer item only, so it opens as a plain screen. */
public class QueryFragment extends Fragment {
}
