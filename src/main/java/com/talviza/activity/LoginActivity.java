/*
 * Login screen. A tap on the button checks that both fields are filled and that the network is
 * available, then starts a background POST of the mobile number and password to the login
 * endpoint. A progress dialog is shown before the request and dismissed when the reply arrives. On
 * a true flag, the user's unique id, the whole user JSON and the prefixed balance go into
 * Preferences, and the skip flag is cleared. Home is then opened as the root of a new task.
 */
package com.talviza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.talviza.R;
import com.talviza.utils.Constants;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in with mobile number and password. On success it stores the user and the balance and
 * opens Home.
 */
public class LoginActivity extends AppCompatActivity {

    private EditText etMobileNo, etPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(getString(R.string.Login));

        etMobileNo = (EditText) findViewById(R.id.etMobileNo);
        etPassword = (EditText) findViewById(R.id.etPassword);
        findViewById(R.id.btnLogin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mobile number is trimmed, but the password is sent exactly as typed, so
                // spaces in it count.
                String mobileNo = etMobileNo.getText().toString().trim();
                String password = etPassword.getText().toString();
                // Empty fields stop here with a toast, and no request is sent.
                if (mobileNo.isEmpty() || password.isEmpty()) {
                    Utils.ShowToast(LoginActivity.this, getString(R.string.EnterMobilePassword));
                } else if (Utils.isNetworkAvailable(LoginActivity.this, true)) {
                    new LoginOperation(mobileNo, password).execute();
                }
            }
        });
    }

    private class LoginOperation extends AsyncTask<Void, Void, String> {

        private final String mobileNo, password;

        LoginOperation(String mobileNo, String password) {
            this.mobileNo = mobileNo;
            this.password = password;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown on the UI thread before doInBackground runs. onPostExecute dismisses it first,
            // before any parsing, so it also closes when parsing fails.
            Utils.pdialog(LoginActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.mobile_no, mobileNo);
            KeyParams.put(Constants.password, password);
            return Utils.ResponsePostMethod(Constants.login, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Utils.pdialog_dismiss();
            try {
                JSONObject Response = new JSONObject(result);
                // The flag is compared as text, so only "true" counts as success. A JSON boolean
                // true also reads as "true" through getString.
                if (Response.getString(Constants.flag).equals("true")) {
                    JSONObject user = Response.getJSONObject(Constants.data);
                    Preferences.setUserId(user.getString(Constants.unique_id));
                    Preferences.setUserDetails(user.toString());
                    // The balance is stored already formatted as the rs string followed by the
                    // server's value. For example, if rs were "₹" and main_balance were "120", the
                    // stored text would be "₹120".
                    Preferences.setMainBalance(getString(R.string.rs) + user.getString(Constants.main_balance));
                    // Cleared so that a user who earlier tapped Skip is no longer marked as
                    // skipped.
                    Preferences.setIsSkipUser(false);

                    Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                    i.putExtra("isFromNotification", "");
                    // NEW_TASK together with CLEAR_TASK removes every earlier activity of the
                    // task, including the launcher screen, so Back from Home leaves the app.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(i);
                    finish();
                } else {
                    // On a false flag, the server's message is shown and the fields keep their
                    // text for another try.
                    Utils.ShowToast(LoginActivity.this, Response.getString(Constants.message));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
