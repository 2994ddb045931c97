/*
 * Shows the outcome of a recharge passed in by the caller. The intent extras "status" and
 * "balance" choose the message, its colour and the balance text, all set once in findViews during
 * onCreate. Nothing is fetched; the screen only renders those values and loads ads. Like the
 * history screen, it resets impression tracking on a home press or when paused with the screen
 * off, sets Utils.checkFullscreen on resume and clears it on destroy, and closes on the up arrow.
 */
package com.talviza.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talviza.DiwaliSpecialApplication;
import com.talviza.R;
import com.talviza.utils.HomeWatcher;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

public class RechargeStatusActivity extends AppCompatActivity {

    /**
     * Both are overwritten from the intent in findViews, so the empty defaults never reach the
     * views.
     */
    private String status = "";
    private String balance = "";

    private ImageView ivStatus;
    private TextView tvRechargeStatus, tvTotalBalance;

    private LinearLayout banner;
    private LinearLayout banner1;
    private HomeWatcher mHomeWatcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_status);
        setTitle(getString(R.string.Recharge));

        DiwaliSpecialApplication.getInstance().trackScreenView(getString(R.string.Recharge) + " status");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        findViews();
        homeButtonClick();
        Utils.FullScreenAdLoad(0, getApplicationContext(), true);
        Utils.BannerAdLoad(0, banner, banner1, getApplicationContext(), true);
    }

    private void findViews() {

        banner = (LinearLayout) findViewById(R.id.banner);
        banner1 = (LinearLayout) findViewById(R.id.banner1);
        tvRechargeStatus = (TextView) findViewById(R.id.tvRechargeStatus);
        tvTotalBalance = (TextView) findViewById(R.id.tvTotalBalance);
        ivStatus = (ImageView) findViewById(R.id.ivStatus);

        // The caller supplies both extras, and status is compared as text, not parsed as a number.
        status = getIntent().getStringExtra("status");
        balance = getIntent().getStringExtra("balance");

        // Three codes are handled: "1" for success, "2" for pending and "0" for failed, each with
        // its own string and colour. Any other value matches no branch and leaves the image and
        // status text as the layout defines them.
        if (status.equals("1")) {
            ivStatus.setImageResource(R.drawable.success);
            tvRechargeStatus.setText(getString(R.string.RechargeSuccessfully));
            tvRechargeStatus.setTextColor(getResources().getColor(R.color.correct));
        } else if (status.equals("2")) {
            ivStatus.setImageResource(R.drawable.success);
            tvRechargeStatus.setText(getString(R.string.RechargePending));
            tvRechargeStatus.setTextColor(getResources().getColor(R.color.pending));
        } else if (status.equals("0")) {
            ivStatus.setImageResource(R.drawable.success);
            tvRechargeStatus.setText(getString(R.string.RechargeFail));
            tvRechargeStatus.setTextColor(getResources().getColor(R.color.incorrect));
        }

        // The balance line shows the "balance" extra.
        tvTotalBalance.setText(getString(R.string.rs) + balance);
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        // Turning the screen off during impression timing resets it, the same as a home press.
        if ((!isScreenOn) && (Utils.isImpressionRun)) {
            Utils.isImpressionRun = false;
            Utils.impressionSecond = 1;
        }
    }

    private void homeButtonClick() {
        mHomeWatcher = new HomeWatcher(getApplicationContext());
        // Short and long home presses do the same thing: they stop a running impression count and
        // set it back to 1.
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

        // Each banner is hidden when both of its preference keys are empty.
        if (Preferences.getKey1().isEmpty() && Preferences.getKey2().isEmpty())
            banner1.setVisibility(View.GONE);
        if (Preferences.getKey5().isEmpty() && Preferences.getKey6().isEmpty())
            banner.setVisibility(View.GONE);

        Utils.checkFullscreen = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the watcher started in onCreate and clears the flag set in onResume.
        mHomeWatcher.stopWatch();
        Utils.checkFullscreen = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
