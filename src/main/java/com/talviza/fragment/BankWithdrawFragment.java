/*
 * Withdrawal history screen. onCreateView inflates the list and the no-data view and, if the
 * network is available, starts a background POST of the stored user id to the history endpoint.
 * The reply is parsed on the main thread into a list of JSON rows shown through
 * WithdrawHistoryAdapter. The list or the no-data view is then shown depending on whether any row
 * was read.
 */
package com.talviza.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talviza.R;
import com.talviza.adapter.WithdrawHistoryAdapter;
import com.talviza.utils.Constants;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Lists the user's bank withdrawals, or the no-data view when there are none. */
public class BankWithdrawFragment extends Fragment {

    private ListView lvWithdraw;
    private LinearLayout llytNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_withdraw, container, false);
        lvWithdraw = (ListView) view.findViewById(R.id.lvWithdraw);
        llytNodata = (LinearLayout) view.findViewById(R.id.llytNodata);
        // Without network no request starts, and both views keep the visibility set in the layout.
        if (Utils.isNetworkAvailable(getActivity(), true)) {
            new WithdrawHistoryOperation().execute();
        }
        return view;
    }

    private class WithdrawHistoryOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            // The id is read from Preferences when the request runs, on the background thread.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            return Utils.ResponsePostMethod(Constants.withdraw_history, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();
            // Created before parsing so that the visibility switch below always has a list to
            // check. It stays empty when the flag is false or when parsing fails before any row is
            // read, and in those cases the no-data view shows.
            ArrayList<JSONObject> withdrawList = new ArrayList<JSONObject>();
            try {
                JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {
                    JSONArray data = Response.getJSONArray(Constants.data);
                    for (int i = 0; i < data.length(); i++) {
                        withdrawList.add(data.getJSONObject(i));
                    }
                    // The adapter is set only on a true flag. An empty data array leaves the list
                    // empty, so the no-data view is shown.
                    lvWithdraw.setAdapter(new WithdrawHistoryAdapter(getActivity(), withdrawList));
                } else {
                    Utils.ShowToast(getActivity(), Response.getString(Constants.message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The two views are set to opposite states. For example, three rows hide the no-data
            // view and show the list, while zero rows do the reverse.
            llytNodata.setVisibility(withdrawList.isEmpty() ? View.VISIBLE : View.GONE);
            lvWithdraw.setVisibility(withdrawList.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }
}
