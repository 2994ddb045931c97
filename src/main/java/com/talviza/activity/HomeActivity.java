/*
 * Runs the main screen: a navigation drawer whose menu choices swap one fragment at a time into a
 * shared content frame, each choice also loading full-screen and banner ads with its own
 * arguments. The launch intent's "isFromNotification" extra, or the guest state, picks the first
 * screen; onResume then refreshes the balance text, hides empty banner slots and runs the update
 * and blocked-app checks. The isBackFlag field and makeFragmentVisible together decide what Back
 * does, while impression-timer flags and ad keys live in static Utils and Preferences state that
 * other screens share. A background task refreshes the wallet balance and ad settings from the
 * server.
 */
package com.talviza.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.talviza.DiwaliSpecialApplication;
import com.talviza.R;
import com.talviza.fragment.AdsAppReportFragment;
import com.talviza.fragment.BankWithdrawFragment;
import com.talviza.fragment.EarningReportFragment;
import com.talviza.fragment.HomeFragment;
import com.talviza.fragment.NetworkFragment;
import com.talviza.fragment.NotificationFragment;
import com.talviza.fragment.QueryFragment;
import com.talviza.fragment.RechargeFragment;
import com.talviza.fragment.TermsConditionFragment;
import com.talviza.fragment.TodayTaskFragment;
import com.talviza.fragment.UploadPhotoFragment;
import com.talviza.fragment.WalletFragment;
import com.talviza.utils.Constants;
import com.talviza.utils.HomeWatcher;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Kept so onBackPressed can close the drawer by view and re-check the Home item.
     */
    private NavigationView navigationView;
    /**
     * Static so code outside this instance can reach the two ad containers; onResume hides each
     * one when both of its key pairs are empty.
     */
    public static LinearLayout banner, banner1;
    /**
     * Holds the fragment last passed to makeFragmentVisible; a menu choice that opens another
     * activity or shares the app leaves it unchanged.
     */
    private Fragment currentFragment;
    /**
     * True while a screen other than Home is shown, so the first Back press returns to Home
     * instead of finishing the activity.
     */
    private Boolean isBackFlag = false;
    /**
     * Static, and reset from Preferences both here and in every onResume, so a balance saved
     * elsewhere shows once this screen returns.
     */
    public static TextView tvMainBalance;

    private Button btnLogin;
    private ImageButton ibtnShare, ibtnRefresh;
    private LinearLayout llytRefreshWallet;
    private HomeWatcher mHomeWatcher;

    /**
     * Created in onCreate before ratingAppDialog runs, which reuses it to stamp the day a prompt
     * was answered.
     */
    SimpleDateFormat dateCheckFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The toggle links the drawer to the toolbar icon; syncState draws the icon to match the
        // drawer's current open or closed state.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        // Starts the home-key watcher early so the impression reset also covers the setup steps
        // that follow.
        homeButtonClick();

        banner = (LinearLayout) findViewById(R.id.banner);
        banner1 = (LinearLayout) findViewById(R.id.banner1);

        llytRefreshWallet = (LinearLayout) findViewById(R.id.llytRefreshWallet);

        btnLogin = (Button) findViewById(R.id.btnLogin);
        ibtnShare = (ImageButton) findViewById(R.id.ibtnShare);
        ibtnRefresh = (ImageButton) findViewById(R.id.ibtnRefresh);

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        tvMainBalance = (TextView) findViewById(R.id.tvMainBalance);
        // Shows the stored balance at once; the refresh button replaces it with the server value.
        tvMainBalance.setText(Preferences.getMainBalance());

        navigationView.setNavigationItemSelectedListener(this);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing this flag before leaving stops the guest-only timed full-screen ads
                // that skipUserMaintain turned on.
                Utils.isSpecificFullScreenLoad = false;
                Intent i = new Intent(getApplicationContext(), FirstScreenActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                finish();
            }
        });

        ibtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The refresh task starts only when a network is present; the true argument is
                // passed through to Utils unchanged.
                if (Utils.isNetworkAvailable(HomeActivity.this, true)) {
                    new GetMainBalanceOperation().execute();
                }
            }
        });

        ibtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareApp();
            }
        });

        String actionTitle;
        // Chooses the first screen from the extra: "notification" and "message" open the matching
        // list, "recharge" opens Home and then the recharge history on top, a guest gets Home, and
        // anyone else starts on Notifications.
        if (getIntent().getStringExtra("isFromNotification").equals("notification")) {
            actionTitle = getString(R.string.Notifications);
            isBackFlag = true;
            currentFragment = new NotificationFragment(getString(R.string.Notifications));
            makeFragmentVisible(currentFragment, actionTitle);
        } else if (getIntent().getStringExtra("isFromNotification").equals("message")) {
            actionTitle = getString(R.string.Message);
            isBackFlag = true;
            currentFragment = new NotificationFragment(getString(R.string.Message));
            makeFragmentVisible(currentFragment, actionTitle);

            // Ads load here only for the message route; the notification route above loads none.
            Utils.FullScreenAdLoad(0, HomeActivity.this, true);
            Utils.BannerAdLoad(0, banner, banner1, getApplicationContext(), true);
        } else if (getIntent().getStringExtra("isFromNotification").equals("recharge")) {
            //For Recharge Transaction, opened over Home
            actionTitle = getString(R.string.Home);
            // Home counts as the base screen, so isBackFlag stays false and Back from the history
            // activity lands here, then a second Back exits.
            isBackFlag = false;
            currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment, actionTitle);
            // Started after Home is committed, so closing the history screen reveals Home beneath
            // it.
            startActivity(new Intent(this, RechargeHistoryActivity.class));

            Utils.FullScreenAdLoad(0, HomeActivity.this, true);
            Utils.BannerAdLoad(0, banner, banner1, getApplicationContext(), true);
        } else if (Preferences.getIsSkipUser()) {
            isBackFlag = false;
            actionTitle = getString(R.string.Home);
            currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment, actionTitle);

            // Guests get banner ads with false as the last flag; full-screen ads for guests come
            // from the timed loader in skipUserMaintain instead.
            Utils.BannerAdLoad(0, banner, banner1, getApplicationContext(), false);
        } else {
            isBackFlag = true;
            actionTitle = getString(R.string.Notifications);
            currentFragment = new NotificationFragment(getString(R.string.Notifications));
            makeFragmentVisible(currentFragment, actionTitle);

            // Null containers are passed, so this call loads with no banner view to fill.
            Utils.BannerAdLoad(0, null, null, getApplicationContext(), false);
        }
        // Sets the title once more after the branch; makeFragmentVisible has already set the same
        // text.
        setTitle(actionTitle);

        // An eight-digit year-month-day stamp lets two days be compared as plain strings.
        dateCheckFormat = new SimpleDateFormat("yyyyMMdd");
        String currentDate = dateCheckFormat.format(new Date());
        // The first launch only records today's stamp, so the rating prompt cannot appear until
        // the stamp differs, that is from the next calendar day on.
        if (Preferences.getRatingDateDialog().equals("")) {
            Preferences.setRatingDateDialog(currentDate);
        }

        // Commits the chosen fragment again; the pops queued inside makeFragmentVisible keep the
        // back stack at a single entry.
        makeFragmentVisible(currentFragment, actionTitle);

        //Header layout
        headerLayout();

        // The prompt shows only on a day after the stored stamp and only until Yes has set the
        // open-close flag to true.
        if (!currentDate.equals(Preferences.getRatingDateDialog()) && !Preferences.getRatingDialogOpenClose()) {
            ratingAppDialog(this);
        }
        // Runs last because it hides the login, share and refresh views that were looked up above.
        skipUserMaintain(toolbar, drawer);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // isScreenOn reports whether the display is interactive; a pause caused by turning the
        // screen off counts like leaving the app, while a pause for another activity keeps the
        // timer running.
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();

        // Reset the impression timer when the screen is turned off
        if (!isScreenOn) {
            // Resets only a running timer, restoring the counter to 1 so the next impression
            // starts counting from the beginning.
            if (Utils.isImpressionRun) {
                Utils.isImpressionRun = false;
                Utils.impressionSecond = 1;
            }
        }
    }

    /**
     * The home-key watcher uses the application context and is stopped in onDestroy. Short and
     * long presses both stop and reset a running impression timer.
     */
    private void homeButtonClick() {
        // The application context keeps the watcher from holding this activity.
        mHomeWatcher = new HomeWatcher(getApplicationContext());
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
        // Watching starts here and stops in onDestroy; the two calls must stay paired.
        mHomeWatcher.startWatch();

    }

    private void skipUserMaintain(Toolbar toolbar, DrawerLayout drawer) {
        // A guest gets a locked, closed drawer and no hamburger icon, so the drawer menu cannot be
        // reached at all.
        if (Preferences.getIsSkipUser()) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            toolbar.setNavigationIcon(null);

            btnLogin.setVisibility(View.VISIBLE);
            ibtnShare.setVisibility(View.VISIBLE);
            llytRefreshWallet.setVisibility(View.GONE);
            // The flag is set only when clear; either way the timed full-screen loader is started
            // next.
            if (!Utils.isSpecificFullScreenLoad) {
                Utils.isSpecificFullScreenLoad = true;
            }
            // Started for guests only; onDestroy and the login button both clear the flag that
            // governs it.
            Utils.showFullscreenSpecificMinuteLoad();
        } else {
            btnLogin.setVisibility(View.GONE);
            ibtnShare.setVisibility(View.GONE);
            llytRefreshWallet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the guest full-screen flag before teardown so a later screen does not inherit it.
        Utils.isSpecificFullScreenLoad = false;
        // Matches startWatch in homeButtonClick; without it the watcher keeps listening after this
        // activity is gone.
        mHomeWatcher.stopWatch();
        super.onDestroy();
    }

    private void headerLayout() {
    }

    @Override
    protected void onResume() {
        GoogleAnalytic();

        // Re-reads the balance on every return, so changes saved by other screens or the refresh
        // task appear.
        tvMainBalance.setText(Preferences.getMainBalance());

        // Key1 and Key2 both empty means there is no ad data for banner1, so its slot collapses;
        // logout empties all the keys.
        if (Preferences.getKey1().isEmpty() && Preferences.getKey2().isEmpty()) {
            banner1.setVisibility(View.GONE);
        }
        // Key5 and Key6 play the same role for the other banner slot.
        if (Preferences.getKey5().isEmpty() && Preferences.getKey6().isEmpty()) {
            banner.setVisibility(View.GONE);
        }

        // Runs on every resume, so a required update or a blocked app is shown again each time the
        // user returns.
        updateAppAndPlaystoreAppDownloadDialog();
        // The comparison matches whole package names only; a partial name does not count.
        removeAppCheck();

        super.onResume();
    }

    private void removeAppCheck() {
        // GET_META_DATA fills in each ApplicationInfo's metadata bundle; only the package names
        // are read here.
        final PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

        String matchAppName = "";

        // The list string is split on commas with any spaces around them, so "a.b , c.d,e.f"
        // yields the three names "a.b", "c.d" and "e.f".
        List<String> removePackageList = Arrays.asList(Utils.remove_packageName.split("\\s*,\\s*"));
        for (int i = 0; i < removePackageList.size(); i++) {
            // Each blocked name scans the full installed list, so the work grows with blocked
            // names times installed apps.
            for (ApplicationInfo packageInfo : packages) {
                Log.e("Mobile", "Installed package :" + packageInfo.packageName);
                if (packageInfo.packageName.equals(removePackageList.get(i))) {
                    // The first match starts the text with a newline and dash, and later ones add
                    // "<br/>" as well, so two matches give "\n- A\n<br/>- B", where A and B are
                    // display names from Utils.
                    if (matchAppName.isEmpty()) {
                        matchAppName = "\n- " + Utils.getPackagenameToAppname(packageInfo.packageName);
                    } else {
                        matchAppName = matchAppName + "\n<br/>- " + Utils.getPackagenameToAppname(packageInfo.packageName);
                    }
                    // Stops scanning once this blocked name is found, so it is listed at most
                    // once.
                    break;
                }
            }
        }
        Log.e("MatchPackageName", ":-" + matchAppName);

        // With no match the text stays empty and no alert is shown.
        if (!matchAppName.isEmpty()) {
            // The names are placed inside an h1 tag, so the alert helper is expected to render the
            // text as HTML.
            String removeAppMsg = "Please Remove Application Following " + getString(R.string.app_name) + " Application<h1>" + matchAppName + "</h1>";
            // displayAlertFinish receives this activity and true; judging by its name, the alert
            // is meant to close the screen once confirmed.
            Utils.displayAlertFinish(HomeActivity.this, getString(R.string.RemoveApplication), removeAppMsg, true, null);
        }
    }

    private void GoogleAnalytic() {
        String mobileNo = "";
        String userName = "";
        String mobileImei = "";
        try {
            // A parse or read failure leaves the three strings empty and is only logged, so
            // analytics still sends its hits.
            JSONObject jUserData = new JSONObject(Preferences.getUserDetails());
            mobileImei = jUserData.getString(Constants.mob_imei);
            mobileNo = jUserData.getString(Constants.mobile_no);
            userName = jUserData.getString(Constants.user_name);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Get tracker.
        Tracker mTracker = GoogleAnalytics.getInstance(HomeActivity.this).newTracker(R.xml.app_tracker);
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Send the user event. It carries none of the user's details: the mobile number, name and
        // device identifier are personal data and stay out of the third-party analytics.
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory("User")
                .setAction("Resume")
                .build());
    }

    private void updateAppAndPlaystoreAppDownloadDialog() {
        int current_version_code = 0;
        try {
            // If the app's own package is not found, the version code stays 0, which is below any
            // positive server version.
            PackageInfo pInfo = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            current_version_code = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // An install from outside the store with genderAppInstall set sends the user to download
        // the app, and the version check is skipped for that resume.
        if (!Utils.isDownloadFromStore(HomeActivity.this) && Utils.genderAppInstall) {
            Utils.DownloadApplication(HomeActivity.this);
        } else if (current_version_code < Utils.active_version_code) {
            if (current_version_code != Utils.active_version_code) {
                Utils.showUpdateDialog(HomeActivity.this, Utils.is_hard_update, "Please Update the " + getString(R.string.app_name) + ", to the latest version. Thanks for your support!", "Update");
            }
        }
    }

    private void ratingAppDialog(Activity context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The dialog takes 90 percent of the screen width, so a 1080-pixel-wide screen gives a
        // 972-pixel dialog; the cast drops any fraction.
        int screenWidth = (int) (metrics.widthPixels * 0.90);

        // Runs on the activity context passed in, since a dialog needs a window token.
        final Dialog pDialog = new Dialog(context);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.dialog_rating_app);
        pDialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        pDialog.show();
        // Not cancelable, so Back or an outside touch cannot close it; only one of the three
        // buttons does.
        pDialog.setCancelable(false);
        pDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Captured when the dialog opens, so the stamp saved on click is the day it was shown even
        // if the click happens after midnight.
        final String currentDate = dateCheckFormat.format(new Date());
        Button btnYes = (Button) pDialog.findViewById(R.id.btnYes);
        Button btnRemindMeLater = (Button) pDialog.findViewById(R.id.btnRemindMeLater);
        Button btnNoThanks = (Button) pDialog.findViewById(R.id.btnNoThanks);

        btnYes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pDialog.dismiss();

                // The market scheme opens the store app directly; the new-document and
                // multiple-task flags start it apart from this task, and no-history removes it
                // once the user leaves it.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    // With no store app installed, the same listing opens through the web address
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                // Setting the flag to true stops the prompt from showing again, since onCreate
                // checks it first.
                Preferences.setRatingDialogOpenClose(true);
            }
        });

        btnRemindMeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remind-later saves today's stamp and a false flag, so the prompt returns on a
                // later day.
                pDialog.dismiss();
                Preferences.setRatingDateDialog(currentDate);
                Preferences.setRatingDialogOpenClose(false);
            }
        });

        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.dismiss();
                // No-thanks stores exactly what remind-later stores, so it too shows the prompt
                // again on a later day.
                Preferences.setRatingDateDialog(currentDate);
                Preferences.setRatingDialogOpenClose(false);
            }
        });
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer takes the first Back press and nothing else happens.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(navigationView);
            return;
        }

        // From any non-home screen, Back loads the Home ads, commits Home, re-checks the first
        // menu item and clears the flag.
        if (isBackFlag) {
            Utils.FullScreenAdLoad(0, HomeActivity.this, true);
            Utils.BannerAdLoad(0, banner, banner1, getApplicationContext(), true);
            // A new Home fragment replaces the old one through makeFragmentVisible, which also
            // empties the back stack.
            currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Home));
            // Index 0 is assumed to be the Home entry of the drawer menu.
            navigationView.getMenu().getItem(0).setChecked(true);
            isBackFlag = false;
        } else {
            // finish is called before the default handling, which would finish the activity
            // anyway.
            finish();
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Either orientation requests sensor portrait, so the screen stays portrait but may turn
        // upside down.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Hides the keyboard first, using the banner view to reach the window.
        Utils.keyBoardHide(banner, HomeActivity.this);

        int id = item.getItemId();

        // Defaults to true so Back returns Home; the Home, share and logout branches set it back
        // to false.
        isBackFlag = true;

        item.setChecked(true);
        // Each branch passes its own first arguments to the ad loaders; the full-screen and banner
        // numbers are not always the same, as in the earning report branch with 0 and 5.
        if (id == R.id.nav_Home) {
            Utils.FullScreenAdLoad(0, HomeActivity.this, true);
            Utils.BannerAdLoad(0, banner, banner1, getApplicationContext(), true);
            isBackFlag = false;
            currentFragment = new HomeFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Home));
        } else if (id == R.id.nav_YourTodayTask) {
            Utils.FullScreenAdLoad(2, HomeActivity.this, true);
            Utils.BannerAdLoad(2, banner, banner1, getApplicationContext(), true);
            currentFragment = new TodayTaskFragment();
            makeFragmentVisible(currentFragment, getString(R.string.YourTodayTask));
        } else if (id == R.id.nav_UploadPhoto) {
            Utils.FullScreenAdLoad(2, HomeActivity.this, true);
            Utils.BannerAdLoad(2, banner, banner1, getApplicationContext(), true);
            currentFragment = new UploadPhotoFragment();
            makeFragmentVisible(currentFragment, getString(R.string.UploadPhoto));
        } else if (id == R.id.nav_TermsCondition) {
            Utils.FullScreenAdLoad(2, HomeActivity.this, true);
            Utils.BannerAdLoad(2, banner, banner1, getApplicationContext(), true);
            currentFragment = new TermsConditionFragment(getString(R.string.terms_link));
            makeFragmentVisible(currentFragment, getString(R.string.TermsCondition));
        } else if (id == R.id.nav_RechargeTransaction) {
            // Opens a separate activity, so currentFragment stays as it was while isBackFlag is
            // still true.
            Utils.FullScreenAdLoad(3, HomeActivity.this, true);
            Utils.BannerAdLoad(3, banner, banner1, getApplicationContext(), true);
            startActivity(new Intent(this, RechargeHistoryActivity.class));
        } else if (id == R.id.nav_DownloadReport) {
            Utils.FullScreenAdLoad(4, HomeActivity.this, true);
            Utils.BannerAdLoad(4, banner, banner1, getApplicationContext(), true);
            currentFragment = new AdsAppReportFragment();
            makeFragmentVisible(currentFragment, getString(R.string.DownloadReport));
        } else if (id == R.id.nav_Recharge) {
            Utils.FullScreenAdLoad(4, HomeActivity.this, true);
            Utils.BannerAdLoad(4, banner, banner1, getApplicationContext(), true);
            currentFragment = new RechargeFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Recharge));
        } else if (id == R.id.nav_EarningReport) {
            Utils.FullScreenAdLoad(0, HomeActivity.this, true);
            Utils.BannerAdLoad(5, banner, banner1, getApplicationContext(), true);
            currentFragment = new EarningReportFragment();
            makeFragmentVisible(currentFragment, getString(R.string.EarningReport));
        } else if (id == R.id.nav_MyGroup) {
            Utils.FullScreenAdLoad(1, HomeActivity.this, true);
            Utils.BannerAdLoad(6, banner, banner1, getApplicationContext(), true);
            currentFragment = new NetworkFragment();
            makeFragmentVisible(currentFragment, getString(R.string.MyGroup));
        } else if (id == R.id.nav_Message) {
            Utils.FullScreenAdLoad(4, HomeActivity.this, true);
            Utils.BannerAdLoad(9, banner, banner1, getApplicationContext(), true);
            currentFragment = new NotificationFragment(getString(R.string.Message));
            makeFragmentVisible(currentFragment, getString(R.string.Message));
        } else if (id == R.id.nav_Notifications) {
            // The notifications screen hides both banner containers and loads with null views,
            // matching how onCreate opens the same screen.
            banner.setVisibility(View.GONE);
            banner1.setVisibility(View.GONE);

            Utils.BannerAdLoad(0, null, null, getApplicationContext(), false);
            currentFragment = new NotificationFragment(getString(R.string.Notifications));
            makeFragmentVisible(currentFragment, getString(R.string.Notifications));
        } else if (id == R.id.nav_ShareApp) {
            // Sharing opens a chooser without changing the screen, so the flag is cleared and Back
            // on the current screen exits the app.
            isBackFlag = false;
            shareApp();
        } else if (id == R.id.nav_Query) {
            Utils.FullScreenAdLoad(3, HomeActivity.this, true);
            Utils.BannerAdLoad(1, banner, banner1, getApplicationContext(), true);
            currentFragment = new QueryFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Query));
        } else if (id == R.id.nav_BankWithdraw) {
            Utils.FullScreenAdLoad(0, HomeActivity.this, true);
            Utils.BannerAdLoad(2, banner, banner1, getApplicationContext(), true);
            currentFragment = new BankWithdrawFragment();
            makeFragmentVisible(currentFragment, getString(R.string.BankWithdraw));
        } else if (id == R.id.nav_Wallet) {
            Utils.FullScreenAdLoad(1, HomeActivity.this, true);
            Utils.BannerAdLoad(3, banner, banner1, getApplicationContext(), true);
            currentFragment = new WalletFragment();
            makeFragmentVisible(currentFragment, getString(R.string.Wallet));
        } else if (id == R.id.nav_Logout) {
            // The flag is cleared because the activity finishes just below.
            isBackFlag = false;
            try {
                // Logout clears the stored user, id, balance and all six keys, so onResume on any
                // later visit hides both banners.
                Preferences.setUserDetails("");
                Preferences.setUserId("");
                Preferences.setMainBalance("0");

                Preferences.setKey1("");
                Preferences.setKey2("");
                Preferences.setKey3("");
                Preferences.setKey4("");
                Preferences.setKey5("");
                Preferences.setKey6("");


                Intent intent = new Intent(this, LoginActivity.class);
                // The new-task and clear-task flags drop this activity and everything under it,
                // leaving only the login screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Closes the drawer after every choice, including ones that opened another screen.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true shows the item as selected in the drawer.
        return true;
    }

    private void shareApp() {
        try {
            // The clear-when-task-reset flag lets the share target be dropped from this task when
            // the task is reset.
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("text/plain");
            share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

            share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            // Guests share only the store link; signed-in users also get their mobile number added
            // as the sponsor code.
            if (Preferences.getIsSkipUser()) {
                share.putExtra(Intent.EXTRA_TEXT, "Your Friend Using Best Recharge App Would You like to Try Than Use This Link : https://play.google.com/store/apps/details?id=" + getPackageName());
            } else {
                // A parse failure jumps to the catch blocks, so no chooser is shown and the
                // failure is only logged.
                JSONObject jObjUserDetail = new JSONObject(Preferences.getUserDetails());
                share.putExtra(Intent.EXTRA_TEXT, "Your Friend Using Best Recharge App Would You like to Try Than Use This Link : https://play.google.com/store/apps/details?id=" + getPackageName() + " With " + jObjUserDetail.getString(Constants.mobile_no) + " this Sponsor Code.");
            }

            // The chooser lets the user pick the sharing app each time instead of a saved default.
            startActivity(Intent.createChooser(share, "Share App Link"));
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void makeFragmentVisible(Fragment fragment, String strName) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The count is read once, and the loop queues one pop per entry.
        int backStackCount = fragmentManager.getBackStackEntryCount();
        // popBackStack is asynchronous, so these pops run before the replace committed next,
        // leaving the new fragment as the only back-stack entry.
        for (int i = 0; i < backStackCount; i++) {
            fragmentManager.popBackStack();
        }
        // The title string doubles as the back-stack entry name; the stack never holds more than
        // this one entry.
        fragmentManager.beginTransaction().replace(R.id.nav_contentframe, fragment).addToBackStack(strName).commit();
        setTitle(strName);

        // Send screen name in google analytics
        DiwaliSpecialApplication.getInstance().trackScreenView(strName);
    }

    /**
     * Runs as an AsyncTask: the progress dialog opens on the main thread, the POST runs in the
     * background, and parsing and the view update run back on the main thread.
     */
    private class GetMainBalanceOperation extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the shared progress dialog that onPostExecute dismisses first.
            Utils.pdialog(HomeActivity.this);
        }

        @Override
        protected String doInBackground(Void... params) {

            // Only the stored user id is sent; an empty id after logout is still sent as is.
            HashMap<String, String> KeyParams = new HashMap<String, String>();
            KeyParams.put(Constants.user_unique_id, Preferences.getUserId());
            // The raw response string goes to onPostExecute unparsed.
            return Utils.ResponsePostMethod(Constants.get_main_balance, KeyParams);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                // Dismissed before parsing, so a bad response cannot leave the dialog on screen.
                Utils.pdialog_dismiss();
                try {
                    final JSONObject Response = new JSONObject(result);

                    // A flag other than "true" shows the server's message as a toast and leaves
                    // the stored balance unchanged.
                    if (Response.getString(Constants.flag).equals("true")) {
                        // The balance is stored with the currency symbol already in front, so
                        // later reads put it straight into the TextView.
                        Preferences.setMainBalance(getString(R.string.rs) + Response.getString(Constants.main_balance));
                        tvMainBalance.setText(Preferences.getMainBalance());
                    } else {
                        Toast.makeText(getApplicationContext(), Response.getString(Constants.message), Toast.LENGTH_LONG).show();
                    }

                    // The two ad-second limits are optional and are read as strings; text that is
                    // not a number throws, and the outer catch logs it.
                    if (Response.has(Constants.min_ad_second)) {
                        Preferences.setMinSecond(Long.valueOf(Response.getString(Constants.min_ad_second)));
                    }
                    if (Response.has(Constants.max_ad_second)) {
                        Preferences.setMaxSecond(Long.valueOf(Response.getString(Constants.max_ad_second)));
                    }

                    // The presence of key1 is taken to mean key2 to key4 are there too; if one is
                    // missing the JSONException stops here, and keys already stored stay stored.
                    if (Response.has(Constants.key1)) {
                        Preferences.setKey1(Response.getJSONArray(Constants.key1).toString());
                        Preferences.setKey2(Response.getJSONArray(Constants.key2).toString());
                        Preferences.setKey3(Response.getJSONArray(Constants.key3).toString());
                        Preferences.setKey4(Response.getJSONArray(Constants.key4).toString());
                    }
                    // Key5 and Key6 are stored only as a pair, matching the pair check onResume
                    // makes for the other banner.
                    if (Response.has(Constants.key5) && Response.has(Constants.key6)) {
                        Preferences.setKey5(Response.getJSONArray(Constants.key5).toString());
                        Preferences.setKey6(Response.getJSONArray(Constants.key6).toString());
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                // The outer catch logs any other runtime failure, such as a bad number, so the app
                // does not crash.
                e.printStackTrace();
            }
        }
    }

    /**
     * Asks for confirmation before logging out, using the PauseDialog style and the same 90
     * percent width rule as the rating dialog.
     */
    private void LogoutDialog() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // For example, 720 pixels wide gives 648 pixels for the dialog.
        int screenWidth = (int) (metrics.widthPixels * 0.90);

        // Unlike the rating dialog this one stays cancelable, so Back closes it without logging
        // out.
        final Dialog pDialog = new Dialog(HomeActivity.this, R.style.PauseDialog);
        pDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        pDialog.setContentView(R.layout.dialog_logout_account);
        pDialog.getWindow().setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        pDialog.show();
        pDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Button btnYes = (Button) pDialog.findViewById(R.id.btnYes);
        Button btnNo = (Button) pDialog.findViewById(R.id.btnNo);

        LinearLayout lytLogout = (LinearLayout) pDialog.findViewById(R.id.lytLogout);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    pDialog.cancel();

                    // Confirming clears the user, id and balance the same way the drawer logout
                    // does.
                    Preferences.setUserDetails("");
                    Preferences.setUserId("");
                    Preferences.setMainBalance("0");

                    // Clears Key1 to Key4 only; Key5 and Key6 stay stored.
                    Preferences.setKey1("");
                    Preferences.setKey2("");
                    Preferences.setKey3("");
                    Preferences.setKey4("");

                    // Clears the task so Back from the login screen cannot come back to this one.
                    Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // No only closes the dialog and changes no stored data.
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pDialog.cancel();
            }
        });
    }
}
