package com.talviza.fragment;

import android.support.v4.app.Fragment;

public class BankWithdrawFragment extends Fragment {
}
