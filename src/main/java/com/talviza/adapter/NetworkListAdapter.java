/*
 * Recycler adapter over a list of member JSON strings. Each bind parses the string afresh and
 * fills in the name, mobile number and user count. A tap on a member whose user count is above
 * zero, with the network available, starts MemberNetworkTask, which posts that member's unique id
 * to the network endpoint. A true reply becomes a new AdvanceNetworkFragment, which replaces the
 * content frame through the host fragment's manager and is added to the back stack, so Back
 * returns to the previous list.
 */
package com.talviza.adapter;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talviza.R;
import com.talviza.fragment.AdvanceNetworkFragment;
import com.talviza.fragment.NetworkFragment;
import com.talviza.utils.Constants;
import com.talviza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The members of a network, each held as its JSON text: name, mobile number and user count. A
 * tap on a member with users opens that member's own network (AdvanceNetworkFragment) on the back
 * stack of the fragment that shows this list.
 */
public class NetworkListAdapter extends RecyclerView.Adapter<NetworkListAdapter.RecyclerViewHolder> {

    private final Activity mainActivity;
    /**
     * Each entry is a member object held as JSON text, in the same form as the entries built in
     * onPostExecute below.
     */
    private final ArrayList<String> networkList;
    /**
     * Holds either a NetworkFragment or an AdvanceNetworkFragment. Only its fragment manager is
     * used, to push the next level.
     */
    private final Fragment fragment;

    public NetworkListAdapter(Activity mainActivity, ArrayList<String> networkList, NetworkFragment fragment) {
        this.mainActivity = mainActivity;
        this.networkList = networkList;
        this.fragment = fragment;
    }

    public NetworkListAdapter(Activity mainActivity, ArrayList<String> networkList, boolean isAdvance, AdvanceNetworkFragment fragment) {
        this.mainActivity = mainActivity;
        this.networkList = networkList;
        this.fragment = fragment;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new RecyclerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_network, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        try {
            // Parsed on every bind. A malformed entry, or one missing user_name or mobile_no,
            // throws and is logged, and the rest of the holder keeps what its last bind set.
            final JSONObject item = new JSONObject(networkList.get(position));
            // optInt gives 0 when user_count is missing or not a number, so the click listener
            // below starts no request for such a member.
            final int userCount = item.optInt("user_count");
            holder.tvUserName.setText(item.getString(Constants.user_name));
            holder.tvMobileNo.setText(item.getString(Constants.mobile_no));
            holder.tvUserCount.setText(String.valueOf(userCount));
            // After a successful bind, the listener captures this bind's item and count, so a
            // recycled holder acts on the member it currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (userCount > 0 && Utils.isNetworkAvailable(mainActivity, true)) {
                        // optString gives an empty id if unique_id is missing, and the request is
                        // still sent with it.
                        new MemberNetworkTask(item.optString(Constants.unique_id)).execute();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return networkList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView tvUserName, tvMobileNo, tvUserCount;

        public RecyclerViewHolder(View v) {
            super(v);
            tvUserName = (TextView) v.findViewById(R.id.tvUserName);
            tvMobileNo = (TextView) v.findViewById(R.id.tvMobileNo);
            tvUserCount = (TextView) v.findViewById(R.id.tvUserCount);
        }
    }

    private class MemberNetworkTask extends AsyncTask<Void, Void, String> {

        private final String uniqueId;

        MemberNetworkTask(String uniqueId) {
            this.uniqueId = uniqueId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog belongs to the activity given to the adapter. onPostExecute dismisses it
            // before parsing.
            Utils.pdialog(mainActivity);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.unique_id, uniqueId);
            return Utils.ResponsePostMethod(Constants.check_network, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();
            try {
                JSONObject Response = new JSONObject(result);
                // On success, each object of the data array is turned back into text, so the next
                // level gets the same string form that this adapter reads.
                if (Response.getString(Constants.flag).equals("true")) {
                    ArrayList<String> memberList = new ArrayList<>();
                    JSONArray data = Response.getJSONArray(Constants.data);
                    for (int i = 0; i < data.length(); i++) {
                        memberList.add(data.getJSONObject(i).toString());
                    }
                    AdvanceNetworkFragment advanceNetworkFragment = new AdvanceNetworkFragment();
                    // The member's id and its member list are handed to the new fragment before it
                    // is attached.
                    advanceNetworkFragment.setUnique_id(uniqueId);
                    advanceNetworkFragment.setNetworkList(memberList);
                    // replace puts the new level into nav_contentframe. addToBackStack(null) lets
                    // Back restore the previous level, and each tap one level deeper adds another
                    // back-stack entry.
                    fragment.getFragmentManager().beginTransaction().replace(R.id.nav_contentframe, advanceNetworkFragment)
                            .addToBackStack(null).commit();
                } else {
                    // A false flag leaves the current list in place and shows the server's
                    // message.
                    Utils.ShowToast(mainActivity, Response.getString(Constants.message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
