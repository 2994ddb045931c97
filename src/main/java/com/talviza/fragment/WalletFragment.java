package com.talviza.fragment;

import android.support.v4.app.Fragment;

/** The Wallet screen, opened from the drawer as an empty screen. */
public class WalletFragment extends Fragment {
}
