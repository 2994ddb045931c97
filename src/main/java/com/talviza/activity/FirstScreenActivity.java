/*
 * Launcher screen. onCreate wires the Login and Skip buttons and starts a background request for
 * the app settings. When the reply arrives, the settings it holds are copied into static fields of
 * Utils. If a user id is stored, the screen then goes straight to Home and closes itself. Skip
 * marks the user as skipped before opening Home, while Login opens the login screen and leaves
 * this one on the back stack.
 */
package com.talviza.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

import com.talviza.R;
import com.talviza.utils.Constants;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. Loads the app settings from the server, then opens Home for a stored user, or
 * offers Login and Skip.
 */
public class FirstScreenActivity extends AppCompatActivity implements View.OnClickListener {

    private Button btnLogin, btnSkip;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_screen);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnSkip = (Button) findViewById(R.id.btnSkip);
        btnLogin.setOnClickListener(this);
        btnSkip.setOnClickListener(this);

        // The request does not block the buttons, so they can be used while it runs.
        new AppSettingOperation().execute();
    }

    @Override
    public void onClick(View v) {
        if (v == btnLogin) {
            startActivity(new Intent(this, LoginActivity.class));
        } else if (v == btnSkip) {
            // Stored so that later reads of Preferences see this session as skipped. LoginActivity
            // clears the flag again on a successful login.
            Preferences.setIsSkipUser(true);
            openHome();
        }
    }

    private void openHome() {
        Intent i = new Intent(this, HomeActivity.class);
        // This is the same empty isFromNotification extra that LoginActivity passes when it opens
        // Home.
        i.putExtra("isFromNotification", "");
        startActivity(i);
        // finish removes this screen, so Back from Home does not return to it.
        finish();
    }

    private class AppSettingOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            // Posts an empty parameter map to the settings endpoint. The reply text is parsed on
            // the main thread in onPostExecute.
            return Utils.ResponsePostMethod(Constants.app_setting, new HashMap<String, String>());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            try {
                // A reply that lacks one of the keys read below throws JSONException, and the rest
                // of the settings block is skipped. Fields already assigned keep their new values;
                // for example, remove_packageName stays updated if active_version_code is missing.
                JSONObject Response = new JSONObject(result);
                if (Response.getString(Constants.flag).equals("true")) {
                    JSONObject data = Response.getJSONObject(Constants.data);
                    // These static fields are shared through Utils, and they are only overwritten
                    // when flag reads as the text "true".
                    Utils.remove_packageName = data.getString(Constants.remove_packageName);
                    Utils.active_version_code = data.getInt(Constants.active_version_code);
                    Utils.is_hard_update = data.getBoolean(Constants.is_hard_update);
                    Utils.genderAppInstall = data.getBoolean(Constants.genderAppInstall);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Also reached after a JSONException has been logged. With an empty stored id, the
            // screen stays open and waits for Login or Skip.
            if (!Preferences.getUserId().isEmpty()) {
                openHome();
            }
        }
    }
}
