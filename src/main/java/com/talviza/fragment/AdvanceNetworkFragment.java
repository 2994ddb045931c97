/*
 * Displays a network list supplied by the caller, with a total user count above it. setNetworkList
 * must be called before the view is created, because onCreateView iterates networkList straight
 * away. The total counts one for each entry plus that entry's user_count. NetworkListAdapter
 * receives the list together with this fragment. A key listener on the root view pops the
 * activity's back stack when the back key is released and the stack has entries.
 */
package com.talviza.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviza.R;
import com.talviza.activity.HomeActivity;
import com.talviza.adapter.NetworkListAdapter;
import com.talviza.utils.DividerItemRecyclerview;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvanceNetworkFragment extends Fragment {
    private RecyclerView.LayoutManager myLayoutManager;
    private RecyclerView networkListView;
    /**
     * Set in onAttach by casting the host activity, so a host other than HomeActivity throws
     * ClassCastException.
     */
    private HomeActivity mainActivity;
    private TextView tvTotalUser;
    private NetworkListAdapter adapter;
    private ArrayList<String> networkList;
    private String unique_id;
    /**
     * Counted afresh inside onCreateView, so a recreated view shows the same total.
     */
    int totalUser = 0;
    public void setUnique_id(String unique_id) {
        this.unique_id = unique_id;
    }
    public void setNetworkList(ArrayList<String> networkList) {
        this.networkList = networkList;
    }

    /**
     * The framework recreates fragments through this no-argument constructor. Values given through
     * the setters are not restored by it.
     */
    public AdvanceNetworkFragment() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mainActivity = (HomeActivity) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Makes the framework call onCreateOptionsMenu; the override adds no items of its own.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_network, container, false);

        networkListView = (RecyclerView) view.findViewById(R.id.networkListView);
        tvTotalUser = (TextView) view.findViewById(R.id.tvTotalUser);

        networkListView.setHasFixedSize(true);
        myLayoutManager = new LinearLayoutManager(mainActivity);
        networkListView.setLayoutManager(myLayoutManager);
        networkListView.addItemDecoration(new DividerItemRecyclerview(getActivity()));

        // Each entry counts itself plus its own user_count
        totalUser = 0;
        // For two entries with user_count 3 and null, the total is (3+1) + (0+1) = 5.
        for(int i = 0 ; i < networkList.size() ; i++){
            try {
                JSONObject jsonObj = new JSONObject(networkList.get(i));
                int count = 0;
                if(jsonObj.has("user_count")){
                    count = jsonObj.isNull("user_count") ? 0 : jsonObj.getInt("user_count");
                }
                totalUser = totalUser + (count+1);
            } catch (JSONException e) {
                // An entry that is not valid JSON adds nothing to the total, not even its own 1.
                e.printStackTrace();
            }
        }

        tvTotalUser.setText(String.valueOf(totalUser));

        adapter = new NetworkListAdapter(mainActivity, networkList, true, AdvanceNetworkFragment.this);
        networkListView.setAdapter(adapter);

        // The root must be focusable and focused to receive the key events handled below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {

                        Log.d("Back Fragment==>", "" + mainActivity.getSupportFragmentManager().getBackStackEntryCount());
                        // Only back-key release events reach this check; key-down events fall
                        // through to return false.
                        if (mainActivity.getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            mainActivity.getSupportFragmentManager().popBackStack();
                            return true;
                        }

                    }
                }
                // Returning false when the back stack is empty lets the activity handle the back
                // key itself.
                return false;
            }
        });
        return view;

    }
}
