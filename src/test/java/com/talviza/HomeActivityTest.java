/*
 * Tests HomeActivity under Robolectric against the server that AppHost starts for each test. The
 * screens are reached through StartAndAccountTest's login or skip paths, or through a launch
 * carrying an isFromNotification extra. Each test edits the server's JSON data or the stored
 * Preferences first, then drives the drawer, buttons and broadcasts. After each step it settles
 * and reads back titles, texts, dialogs, started intents and Utils' shared ad state. Started
 * intents are taken from one shared queue, so each read consumes entries, and the order of reads
 * matters.
 */
package com.talviza;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.PowerManager;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.talviza.activity.HomeActivity;
import com.talviza.activity.RechargeHistoryActivity;
import com.talviza.fragment.HomeFragment;
import com.talviza.fragment.NotificationFragment;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import java.util.Map;

import org.json.JSONObject;
import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.talviza.StartAndAccountTest.loginToHome;
import static com.talviza.StartAndAccountTest.skipToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** HomeActivity's start screens, balance, share, drawer, back, dialogs, analytics and ads. */
public class HomeActivityTest extends AppHost {

    /**
     * Runs the drawer menu's handler for the item as a tap would. It then settles, so the fragment
     * change and any server calls finish before the test asserts.
     */
    static void pick(HomeActivity home, int itemId) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        settle();
    }

    /**
     * Builds HomeActivity's intent with only the isFromNotification extra. AppHost.launch then
     * runs the activity's whole start and waits for its background work.
     */
    static HomeActivity homeFor(String isFromNotification) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class);
        return launch(intent.putExtra("isFromNotification", isFromNotification));
    }

    /**
     * Pops the next intent from the application's queue of started activities. Each call consumes
     * one entry, and started() consumes entries too.
     */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Identifies the rating dialog by its btnRemindMeLater view. Only a dialog still showing
     * counts, so ones dismissed during earlier launches in the same test are skipped. Returns null
     * when none is showing.
     */
    static Dialog ratingDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(R.id.btnRemindMeLater) != null) {
                return dialog;
            }
        }
        return null;
    }

    static String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /**
     * showBanner hides a container without an ad id by setting it GONE, so a null result means no
     * ad id was found for that container. Otherwise the result is the text of its first child.
     */
    static String adIn(HomeActivity home, int bannerId) {
        LinearLayout banner = home.findViewById(bannerId);
        return banner.isShown() ? ((TextView) banner.getChildAt(0)).getText().toString() : null;
    }

    /**
     * "notification" and "message" open screens with those titles. "recharge" stays on the Home
     * fragment but also starts RechargeHistoryActivity, which started() finds in the queue.
     */
    @Test
    public void theExtraPicksTheStartScreen() {
        HomeActivity home = homeFor("notification");
        assertEquals("Notifications", home.getTitle());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof NotificationFragment);
        assertEquals("Message", homeFor("message").getTitle());

        home = homeFor("recharge");
        assertEquals("Home", home.getTitle());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof HomeFragment);
        assertNotNull(started(RechargeHistoryActivity.class));
    }

    @Test
    public void refreshShowsAndStoresTheBalanceAndAdKeys() throws Exception {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        // Changing the first user's main_balance in the server data makes the next refresh return
        // 300.00. The screen and Preferences then both hold "Rs.300.00", and the refresh also
        // stores the min seconds and the ad key arrays.
        server.data.getJSONArray("users").getJSONObject(0).put("main_balance", "300.00");
        click(home.findViewById(R.id.ibtnRefresh));

        assertEquals("Rs.300.00", text(home, R.id.tvMainBalance));
        assertEquals("Rs.300.00", Preferences.getMainBalance());
        assertEquals(30, Preferences.getMinSecond());
        assertEquals(server.data.getJSONObject("ads").getJSONArray("Key6").toString(), Preferences.getKey6());

        // An id the server does not know makes the refresh show a toast, and the balance shown
        // before it stays in place.
        Preferences.setUserId("U9999");
        click(home.findViewById(R.id.ibtnRefresh));
        assertEquals("User not found", ShadowToast.getTextOfLatestToast());
        assertEquals("Rs.300.00", text(home, R.id.tvMainBalance));
    }

    @Test
    public void shareSendsTheStoreLinkAndTheSponsorCode() {
        // The started intent is a chooser, and the share text sits inside its EXTRA_INTENT. A
        // skipped user gets only the store link at the end of the text.
        click(skipToHome().findViewById(R.id.ibtnShare));
        String text = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.talviza"));

        HomeActivity home = loginToHome("9876543210", "ravi@123");
        pick(home, R.id.nav_ShareApp);
        // A logged-in user's text adds their phone number as the sponsor code, and sharing leaves
        // the current screen (Notifications) unchanged.
        text = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("details?id=com.talviza With 9876543210 this Sponsor Code."));
        assertEquals("Notifications", home.getTitle());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackReturnsHome() {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        int[] items = {R.id.nav_Home, R.id.nav_YourTodayTask, R.id.nav_UploadPhoto, R.id.nav_TermsCondition, R.id.nav_DownloadReport,
                R.id.nav_Recharge, R.id.nav_EarningReport, R.id.nav_MyGroup, R.id.nav_Message, R.id.nav_Query, R.id.nav_BankWithdraw,
                R.id.nav_Wallet, R.id.nav_Notifications};
        // Each listed item must set the activity title to its own menu title and be checked.
        // nav_RechargeTransaction opens a separate activity instead.
        for (int item : items) {
            MenuItem menuItem = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item);
            pick(home, item);
            assertEquals(menuItem.getTitle(), home.getTitle());
            assertTrue(menuItem.isChecked());
        }
        pick(home, R.id.nav_RechargeTransaction);
        assertNotNull(started(RechargeHistoryActivity.class));

        // Back from another screen returns to Home with the first item checked, without finishing.
        // With the drawer open, back only closes the drawer. Only a back press on Home with the
        // drawer closed finishes the activity. The drawer is opened and closed without animation
        // so that its state changes at once.
        home.onBackPressed();
        settle();
        assertEquals("Home", home.getTitle());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof HomeFragment);
        assertTrue(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().getItem(0).isChecked());
        assertFalse(home.isFinishing());
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals("Home", home.getTitle());
        drawer.closeDrawer(GravityCompat.START, false);
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void ratingDialogShowsOnALaterDayUntilRated() {
        // A stored day in the past makes the dialog due at start. "Remind me later" dismisses it
        // and stores a different day.
        Preferences.setRatingDateDialog("20000101");
        skipToHome();
        Dialog dialog = ratingDialog();
        dialog.findViewById(R.id.btnRemindMeLater).performClick();
        assertFalse(dialog.isShowing());
        assertFalse("20000101".equals(Preferences.getRatingDateDialog()));

        Preferences.setRatingDateDialog("20000101");
        skipToHome();
        // "Yes" opens the store page and sets the rated flag. After that, even a past date shows
        // no dialog.
        ratingDialog().findViewById(R.id.btnYes).performClick();
        assertEquals("market://details?id=com.talviza", nextStarted().getDataString());
        assertTrue(Preferences.getRatingDialogOpenClose());

        Preferences.setRatingDateDialog("20000101");
        skipToHome();
        assertNull(ratingDialog());
    }

    @Test
    public void settingsBringTheRemoveUpdateAndDownloadDialogs() throws Exception {
        // Installs a package so the remove-application check finds it among the comma-separated
        // names. The list also holds spaces and another name. The OK button of that alert finishes
        // Home.
        PackageInfo other = new PackageInfo();
        other.packageName = "com.other.app";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = "com.other.app";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(other);
        JSONObject settings = server.data.getJSONObject("settings");
        settings.put("remove_packageName", "x.y , com.other.app");
        HomeActivity home = skipToHome();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Remove Application", shadowOf(alert).getTitle().toString());
        assertTrue(shadowOf(alert).getMessage().toString().contains("- com.other.app"));
        click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());

        // With no names to remove, a version code of 2 with a hard update gives an update alert
        // that cannot be cancelled.
        settings.put("remove_packageName", "").put("active_version_code", 2).put("is_hard_update", true);
        skipToHome();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(alert).getMessage().toString().startsWith("Please Update the Recharge and Earn"));
        assertFalse(shadowOf(alert).isCancelable());

        // genderAppInstall makes the latest alert the store download request that
        // Utils.DownloadApplication builds.
        settings.put("genderAppInstall", true);
        skipToHome();
        alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.DownloadFromStore), shadowOf(alert).getMessage().toString());
    }

    @Test
    public void screenViewsAndTheUserEventReachAnalytics() {
        loginToHome("9876543210", "ravi@123");
        boolean screenView = false, userEvent = false;
        // Scans every hit recorded after login. It needs a screen view named Notifications and at
        // least one event, and no hit may contain any of the three login values.
        for (Map<String, String> hit : GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).getHits()) {
            screenView |= "screenview".equals(hit.get("hitType")) && "Notifications".equals(hit.get("screenName"));
            userEvent |= "event".equals(hit.get("hitType"));
            String fields = hit.values().toString();
            assertFalse(fields, fields.contains("9876543210") || fields.contains("Ravi Kumar") || fields.contains("356938035643809"));
        }
        assertTrue(screenView && userEvent);
    }

    @Test
    public void adsComeFromTheStoredKeysAtTheGivenIndex() {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        // The bottom banner stays hidden until the refresh stores the ad keys.
        assertFalse(home.findViewById(R.id.banner).isShown());
        click(home.findViewById(R.id.ibtnRefresh));

        // Each screen asks for ads at its own index, so Wallet, Message and Notifications expect
        // different banner ids. Wallet also starts AdActivity with its full-screen unit.
        // Notifications finds no id, so both containers are hidden.
        pick(home, R.id.nav_Wallet);
        assertEquals("Ad banner1-top-3", adIn(home, R.id.banner1));
        assertEquals("Ad banner-bottom-3", adIn(home, R.id.banner));
        assertEquals("full-1", started(AdActivity.class).getStringExtra("adUnitId"));
        pick(home, R.id.nav_Message);
        assertEquals("Ad banner1-alt-9", adIn(home, R.id.banner1));
        assertEquals("Ad banner-alt-9", adIn(home, R.id.banner));
        pick(home, R.id.nav_Notifications);
        assertNull(adIn(home, R.id.banner1));
        assertNull(adIn(home, R.id.banner));

        // The shown ads started the impression timer. A "homekey" broadcast goes through
        // HomeWatcher's short-press path and stops it, leaving impressionSecond at 1.
        assertTrue(Utils.isImpressionRun);
        home.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        settle();
        assertFalse(Utils.isImpressionRun);
        assertEquals(1, Utils.impressionSecond);

        pick(home, R.id.nav_Wallet);
        assertTrue(Utils.isImpressionRun);
        // A pause with the screen off also stops a running impression timer.
        shadowOf((PowerManager) home.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        assertFalse(Utils.isImpressionRun);
    }
}
