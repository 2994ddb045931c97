/*
 * Recharge screen. The button reads the mobile number, the amount and the operator chosen in the
 * spinner, and after the empty-field and network checks it starts RechargeOperation. The task's
 * constructor builds the request parameters on the main thread, including the stored user id, so
 * doInBackground only has to post them to the recharge endpoint. On a true flag, the returned main
 * balance is stored with the rs prefix and RechargeStatusActivity is started with the status and
 * the bare balance. Otherwise the server's message is shown.
 */
package com.talviza.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.talviza.R;
import com.talviza.activity.RechargeStatusActivity;
import com.talviza.utils.Constants;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Recharges a mobile number from the main balance: posts the number, operator and amount, stores
 * the new balance and shows the result on RechargeStatusActivity.
 */
public class RechargeFragment extends Fragment {

    private EditText etMobileNo, etAmount;
    private Spinner spOperator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recharge, container, false);
        etMobileNo = (EditText) view.findViewById(R.id.etMobileNo);
        etAmount = (EditText) view.findViewById(R.id.etAmount);
        spOperator = (Spinner) view.findViewById(R.id.spOperator);
        view.findViewById(R.id.btnRecharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobileNo = etMobileNo.getText().toString().trim();
                String amount = etAmount.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces counts as empty. The
                // amount is sent as typed text, with no numeric check here.
                if (mobileNo.isEmpty() || amount.isEmpty()) {
                    Utils.ShowToast(getActivity(), getString(R.string.EnterRechargeDetails));
                } else if (Utils.isNetworkAvailable(getActivity(), true)) {
                    // The spinner's selected item is converted to text and sent as the operator
                    // name.
                    new RechargeOperation(mobileNo, spOperator.getSelectedItem().toString(), amount).execute();
                }
            }
        });
        return view;
    }

    private class RechargeOperation extends AsyncTask<Void, Void, String> {

        /**
         * Filled once in the constructor before execute is called, and only read in
         * doInBackground.
         */
        private final HashMap<String, String> KeyParams = new HashMap<String, String>();

        RechargeOperation(String mobileNo, String operatorName, String amount) {
            // Preferences is read here on the main thread, when the task is created rather than
            // when it runs.
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            KeyParams.put(Constants.mobile_no, mobileNo);
            KeyParams.put(Constants.operator_name, operatorName);
            KeyParams.put(Constants.amount, amount);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Utils.pdialog(getActivity());
        }

        @Override
        protected String doInBackground(Void... params) {
            return Utils.ResponsePostMethod(Constants.recharge, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();
            try {
                JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {
                    // main_balance is read as a string, so a numeric reply is kept as its text;
                    // for example, 250.5 becomes "250.5".
                    String balance = Response.getString(Constants.main_balance);
                    // Stored with the rs prefix, as LoginActivity does, while the extra below gets
                    // the bare value; for example, "250.5" goes in the extra and rs followed by
                    // "250.5" is stored here.
                    Preferences.setMainBalance(getString(R.string.rs) + balance);

                    Intent i = new Intent(getActivity(), RechargeStatusActivity.class);
                    i.putExtra("status", Response.getString(Constants.status));
                    i.putExtra("balance", balance);
                    // The form keeps its input, and the status screen opens on top of the host
                    // activity.
                    startActivity(i);
                } else {
                    // On a false flag, no balance is stored and no activity opens.
                    Utils.ShowToast(getActivity(), Response.getString(Constants.message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
