package com.talviza.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.talviza.fragment.AdvanceNetworkFragment;
import com.talviza.fragment.NetworkFragment;

import java.util.ArrayList;

public class NetworkListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final ArrayList<String> networkList;

    public NetworkListAdapter(Activity activity, ArrayList<String> networkList, NetworkFragment fragment) {
        this.networkList = networkList;
    }

    public NetworkListAdapter(Activity activity, ArrayList<String> networkList, boolean isAdvance, AdvanceNetworkFragment fragment) {
        this.networkList = networkList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return networkList.size();
    }
}
