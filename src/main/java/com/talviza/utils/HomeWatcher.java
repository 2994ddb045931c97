/*
 * Turns the system's close-system-dialogs broadcast into home-key callbacks. startWatch registers
 * the inner receiver on the held context. The receiver reads the broadcast's "reason" extra and
 * calls the listener's short-press method for "homekey" or its long-press method for "recentapps".
 * stopWatch must follow a startWatch on the same context, because Android throws when
 * unregistering a receiver that is not registered.
 */
package com.talviza.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/** Reports presses of the home key (short, and long for recent apps) from the system-dialogs broadcast. */
public class HomeWatcher {

    public interface OnHomePressedListener {
        void onHomePressed();

        void onHomeLongPressed();
    }

    private final Context mContext;
    private OnHomePressedListener mListener;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // With no listener set, or a broadcast without a reason, nothing is called, so the
            // listener can be set before or after startWatch.
            if (mListener == null || reason == null) {
                return;
            }
            if (reason.equals("homekey")) {
                mListener.onHomePressed();
            } else if (reason.equals("recentapps")) {
                mListener.onHomeLongPressed();
            }
        }
    };

    public HomeWatcher(Context context) {
        mContext = context;
    }

    public void setOnHomePressedListener(OnHomePressedListener listener) {
        mListener = listener;
    }

    public void startWatch() {
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }

    public void stopWatch() {
        mContext.unregisterReceiver(mReceiver);
    }
}
