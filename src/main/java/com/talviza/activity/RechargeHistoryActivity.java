/*
 * Shows the recharge history for the user id stored in Preferences, fetched from the server when
 * the screen opens and on each tap of the refresh button. onCreate wires the views, the home-key
 * watcher and the ads, then starts RedeemHistoryListTask if a network is available. The task posts
 * the user id in the background and, back on the UI thread, either swaps in a new adapter or shows
 * the no-data panel. The home watcher, onPause, onResume and onDestroy share static flags on Utils
 * with the rest of the app: impression tracking is stopped on leaving, and checkFullscreen is set
 * on resume and cleared on destroy.
 */
package com.talviza.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.talviza.DiwaliSpecialApplication;
import com.talviza.R;
import com.talviza.adapter.AlphaInAnimationAdapter;
import com.talviza.adapter.RechargeHistoryAdapter;
import com.talviza.adapter.SlideInRightAnimationAdapter;
import com.talviza.utils.Constants;
import com.talviza.utils.HomeWatcher;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONStringer;

public class RechargeHistoryActivity extends AppCompatActivity {

    private RecyclerView historyListView;
    private RecyclerView.LayoutManager myLayoutManager;
    private LinearLayout llytNodata;
    private SlideInRightAnimationAdapter slideInAdapter;
    /**
     * Starts empty in findViews and is replaced, never appended to, by each successful fetch;
     * onPostExecute reads its size to choose between the list and the no-data panel.
     */
    private ArrayList<String> historyList;
    private ImageButton ibtnRefresh;

    private LinearLayout banner;
    private LinearLayout banner1;
    /**
     * Created in homeButtonClick and stopped in onDestroy, so onDestroy relies on onCreate having
     * run homeButtonClick.
     */
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_history);
        setTitle(getString(R.string.RechargeHistory));

        DiwaliSpecialApplication.getInstance().trackScreenView(getString(R.string.RechargeHistory));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before the fetch below, because onPostExecute uses the views and the
        // historyList that findViews sets up.
        findViews();
        homeButtonClick();

        Utils.FullScreenAdLoad(3, getApplicationContext(), true);
        Utils.BannerAdLoad(8, banner, banner1, getApplicationContext(), true);
        // With no network nothing is fetched, and the list stays empty with no adapter until
        // refresh is tapped. THREAD_POOL_EXECUTOR runs the task on the shared pool instead of the
        // default serial executor, so it doesn't wait behind other AsyncTasks.
        if (Utils.isNetworkAvailable(this, true))
            new RedeemHistoryListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        // Turning the screen off while impression timing runs resets it the same way a home press
        // does: the flag is cleared and the counter goes back to 1.
        if ((!isScreenOn) && (Utils.isImpressionRun)) {
            Utils.isImpressionRun = false;
            Utils.impressionSecond = 1;
        }
    }

    private void homeButtonClick() {
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        // Short and long home presses both stop a running impression count and set it back to 1;
        // when none is running, nothing changes.
        mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
            @Override
            public void onHomePressed() {
                if (Utils.isImpressionRun) {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
            }

            @Override
            public void onHomeLongPressed() {
                if (Utils.isImpressionRun) {
                    Utils.isImpressionRun = false;
                    Utils.impressionSecond = 1;
                }
            }
        });
        mHomeWatcher.startWatch();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each banner is hidden when both of its preference keys are empty; otherwise its
        // visibility is left unchanged.
        if (Preferences.getKey1().isEmpty() && Preferences.getKey2().isEmpty())
            banner1.setVisibility(View.GONE);
        if (Preferences.getKey5().isEmpty() && Preferences.getKey6().isEmpty())
            banner.setVisibility(View.GONE);

        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mHomeWatcher.stopWatch();
        Utils.checkFullscreen = false;
    }

    private void findViews() {

        llytNodata = (LinearLayout) findViewById(R.id.llytNodata);
        banner = (LinearLayout) findViewById(R.id.banner);
        banner1 = (LinearLayout) findViewById(R.id.banner1);

        historyList = new ArrayList<>();
        historyListView = (RecyclerView) findViewById(R.id.historyListView);
        historyListView.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(this);
        historyListView.setLayoutManager(myLayoutManager);

        ibtnRefresh = (ImageButton) findViewById(R.id.ibtnRefresh);
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new task with its own entries, so if refreshes overlap,
                // whichever task finishes last decides the list shown.
                if (Utils.isNetworkAvailable(RechargeHistoryActivity.this, true))
                    new RedeemHistoryListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });
    }

    /**
     * Runs in three steps: a progress dialog on the UI thread, the network call and JSON parsing
     * on a worker thread, then the view update back on the UI thread. Results pass from
     * doInBackground to onPostExecute through the fields flag, message and entries, not through
     * the return value.
     */
    private class RedeemHistoryListTask extends AsyncTask<Void, Void, Void> {

        private String[] jsonData;
        /**
         * Stays false until the reply is parsed, so a failed call or an unreadable reply takes the
         * failure path in onPostExecute.
         */
        private boolean flag;
        private String message;
        private JSONArray data;
        private JSONStringer jsonStringer;
        private ArrayList<String> entries = new ArrayList<>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(RechargeHistoryActivity.this);
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                HashMap<String, String> KeyParams = new HashMap<>();
                KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
                KeyParams.put(Constants.NApp, "Yes");
                // Any exception from this call or from the parsing below is caught at the end, and
                // flag keeps whatever value it had reached.
                String result = Utils.ResponsePostMethod("Debit/History", KeyParams);

                // The reply must be a JSON object with a boolean flag and a string message, and
                // data is read only when flag is true. If flag parses as true but a later read
                // fails, onPostExecute still takes the success path with the entries gathered so
                // far, which may be none.
                JSONObject item = new JSONObject(result);
                flag = item.getBoolean("flag");
                message = item.getString("message");

                if (flag) {
                    data = item.getJSONArray("data");
                    Log.d("Data==>", "" + data);
                    // Gathered apart from the shown list, which onPostExecute replaces only on a
                    // successful response. A failed refresh keeps the entries from the last success.
                    for (int i = 0; i < data.length(); i++) {
                        // Each element must be a JSON object. It is stored as its JSON text, which
                        // is how RechargeHistoryAdapter receives it.
                        entries.add(data.getJSONObject(i).toString());
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // Dismissed first so the dialog closes on both outcomes, even if a later view
                // update throws into the catch below.
                Utils.pdialog_dismiss();
                if (flag) {
                    historyList = entries;
                    // A new adapter chain is built on each success. RechargeHistoryAdapter binds
                    // the rows, AlphaInAnimationAdapter wraps it, and SlideInRightAnimationAdapter
                    // wraps both and is the adapter set on the list.
                    slideInAdapter = new SlideInRightAnimationAdapter(new AlphaInAnimationAdapter(new RechargeHistoryAdapter(RechargeHistoryActivity.this, historyList)));
                    slideInAdapter.setFirstOnly(false);
                    slideInAdapter.setInterpolator(new OvershootInterpolator());
                    historyListView.setAdapter(slideInAdapter);
                } else {
                    // The server's message, or, when the call or its reply failed, that nothing
                    // could be loaded.
                    Utils.ShowToast(RechargeHistoryActivity.this, message != null ? message : getString(R.string.LoadFailed));
                    historyListView.setVisibility(View.GONE);
                    llytNodata.setVisibility(View.VISIBLE);
                }

                // Runs after either branch and can override it. After a failed refresh the else
                // branch hides the list, but if historyList still holds, say, 3 entries from an
                // earlier success, this check shows the list again and hides the no-data panel.
                // With 0 entries the no-data panel stays.
                if (historyList.size() == 0) {
                    historyListView.setVisibility(View.GONE);
                    llytNodata.setVisibility(View.VISIBLE);
                } else {
                    historyListView.setVisibility(View.VISIBLE);
                    llytNodata.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes this screen, and every other item is passed to
        // the superclass.
        boolean val = false;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                val = super.onOptionsItemSelected(item);
                break;
        }
        return val;
    }

}
