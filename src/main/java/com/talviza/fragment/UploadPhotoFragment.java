package com.talviza.fragment;

import android.support.v4.app.Fragment;

/** The Upload Photo screen, opened from the drawer as an empty screen. */
public class UploadPhotoFragment extends Fragment {
}
