/*
 * Loads the current user's network from the check_network service and shows it as an animated list
 * with a total member count. onCreateView sets up the RecyclerView and starts a NetworkListTask,
 * and the refresh button starts another. Each successful task replaces the list, the adapter and
 * the total rather than adding to them. When the last kept load is empty, a no-data layout takes
 * the place of the list layout.
 */
package com.talviza.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talviza.R;
import com.talviza.activity.HomeActivity;
import com.talviza.adapter.AlphaInAnimationAdapter;
import com.talviza.adapter.NetworkListAdapter;
import com.talviza.adapter.SlideInRightAnimationAdapter;
import com.talviza.utils.Constants;
import com.talviza.utils.DividerItemRecyclerview;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkFragment extends Fragment {
    /**
     * Set in onAttach and used as the context for the layout manager and the adapter.
     */
    private HomeActivity mainActivity;
    private RecyclerView networkListView;
    private LinearLayout llytNodata, llytNetwork;
    private ArrayList<String> networkList;
    private NetworkListAdapter adapter;
    private RecyclerView.LayoutManager myLayoutManager;
    /**
     * The sum, over the last successful load, of each entry's user_count plus one. It is reset to
     * 0 at the start of each successful response.
     */
    int totalUser = 0;
    private TextView tvTotalUser;
    private ImageButton ibtnRefresh;
    private String unique_id;

    public NetworkFragment() {
        Log.e("Network","Method");
    }

    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the fragment is attached to any activity other
        // than HomeActivity.
        mainActivity = (HomeActivity) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, final MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_network, container,
                false);


        networkListView = (RecyclerView) view.findViewById(R.id.networkListView);
        tvTotalUser = (TextView) view.findViewById(R.id.tvTotalUser);
        llytNodata = (LinearLayout) view.findViewById(R.id.llytNodata);
        llytNetwork = (LinearLayout) view.findViewById(R.id.llytNetwork);
        networkListView.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(mainActivity);
        networkListView.setLayoutManager(myLayoutManager);
        networkListView.addItemDecoration(new DividerItemRecyclerview(getActivity()));
        // networkList starts empty, so a failed first load reaches the visibility check with size
        // 0 and shows the no-data layout.
        networkList = new ArrayList<>();
        if (Utils.isNetworkAvailable(getActivity(),true)) {
            // The thread pool executor lets this request run alongside other AsyncTasks instead of
            // waiting on the default serial executor.
            new NetworkListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        view.setFocusableInTouchMode(true);
        view.requestFocus();

        ibtnRefresh = (ImageButton) view.findViewById(R.id.ibtnRefresh);
        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(getActivity(),true))
                new NetworkListTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Utils.checkFullscreen = false;
    }

    /**
     * Shows the progress dialog, posts the user id from a background thread, and on the UI thread
     * rebuilds the list, the total and the adapter from the response.
     */
    private class NetworkListTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            // The id sent under Constants.unique_id is read from Preferences.getUserId().
            KeyParams.put(Constants.unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.check_network, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // Dismissing first means a parse failure or any later exception still leaves the
                // dialog closed.
                Utils.pdialog_dismiss();
                try {
                    final JSONObject Response = new JSONObject(result);
                    if (Response.getString(Constants.flag).equals("true")) {
                        // Entries are kept as JSON strings in a new list, which replaces
                        // networkList only after the whole array has been read.
                        ArrayList<String> list = new ArrayList<>();
                        totalUser = 0;
                        JSONArray data = Response.getJSONArray("data");
                        for (int i = 0; i < data.length(); i++) {
                            list.add(data.getJSONObject(i).toString());
                            // A missing or null user_count counts as 0. For entries with 3, null
                            // and missing, the total is (3+1)+(0+1)+(0+1) = 6. A non-numeric value
                            // throws; the inner catch then says so, and the list, adapter and
                            // tvTotalUser keep the previous load.
                            int count=data.getJSONObject(i).has("user_count")?
                                    data.getJSONObject(i).isNull("user_count")?
                                            0:
                                            data.getJSONObject(i).getInt("user_count")
                                    :0;

                            // each entry counts itself plus its own users
                            totalUser = totalUser + count + 1;
                        }
                        networkList = list;
                        tvTotalUser.setText(String.valueOf(totalUser));
                        // Each load builds a new NetworkListAdapter, wraps it in
                        // AlphaInAnimationAdapter and then in SlideInRightAnimationAdapter, and
                        // sets the outermost wrapper on the RecyclerView.
                        adapter = new NetworkListAdapter(mainActivity, networkList, NetworkFragment.this);
                        AlphaInAnimationAdapter alphaAdapter = new AlphaInAnimationAdapter(adapter);
                        SlideInRightAnimationAdapter slideInAdapter = new SlideInRightAnimationAdapter(alphaAdapter);
                        slideInAdapter.setFirstOnly(false);
                        slideInAdapter.setInterpolator(new OvershootInterpolator());
                        networkListView.setAdapter(slideInAdapter);
                    } else {
                        Toast.makeText(getActivity(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.ShowToast(getActivity(), getString(R.string.LoadFailed));
                }

                // This check reads networkList, which changes only on a fully parsed success. A
                // failed refresh therefore keeps the previous layout choice, and a success with an
                // empty array shows the no-data layout.
                if (networkList.size() == 0) {
                    llytNodata.setVisibility(View.VISIBLE);
                    llytNetwork.setVisibility(View.GONE);
                } else {
                    llytNodata.setVisibility(View.GONE);
                    llytNetwork.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
