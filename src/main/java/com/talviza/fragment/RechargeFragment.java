package com.talviza.fragment;

import android.support.v4.app.Fragment;

public class RechargeFragment extends Fragment {
}
