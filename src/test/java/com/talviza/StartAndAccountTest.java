/*
 * Covers the app's start: the first screen, skipping, logging in and out, and the Login button a
 * skipped user sees. skipToHome, typeLogin and loginToHome always begin from launchApp and are
 * shared with the other test classes. typeLogin returns the login screen whatever the outcome,
 * while loginToHome also requires Home to have been started. The tests read back, through
 * Preferences and Utils, what each step stored.
 */
package com.talviza;

import android.app.Activity;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.talviza.activity.FirstScreenActivity;
import com.talviza.activity.HomeActivity;
import com.talviza.activity.LoginActivity;
import com.talviza.fragment.HomeFragment;
import com.talviza.utils.Preferences;
import com.talviza.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Launch, Skip, Login, Logout and a skip user's Login button. */
public class StartAndAccountTest extends AppHost {

    static HomeActivity skipToHome() {
        Activity first = launchApp();
        click(first.findViewById(R.id.btnSkip));
        return open(HomeActivity.class);
    }

    static LoginActivity typeLogin(String mobileNo, String password) {
        Activity first = launchApp();
        click(first.findViewById(R.id.btnLogin));
        LoginActivity login = open(LoginActivity.class);
        ((EditText) login.findViewById(R.id.etMobileNo)).setText(mobileNo);
        ((EditText) login.findViewById(R.id.etPassword)).setText(password);
        click(login.findViewById(R.id.btnLogin));
        // Returned even when the login is refused, so a test can check that the screen stays open.
        return login;
    }

    static HomeActivity loginToHome(String mobileNo, String password) {
        typeLogin(mobileNo, password);
        return open(HomeActivity.class);
    }

    @Test
    public void launchLoadsTheSettingsAndOffersLoginAndSkip() throws Exception {
        // Application/Setting sends the settings object as it stands, so values put here before
        // the launch must reach the fields of Utils.
        server.data.getJSONObject("settings").put("remove_packageName", "a.b, c.d").put("active_version_code", 7)
                .put("is_hard_update", true).put("genderAppInstall", true);
        Activity first = launchApp();

        assertTrue(first instanceof FirstScreenActivity);
        assertEquals("a.b, c.d", Utils.remove_packageName);
        assertEquals(7, Utils.active_version_code);
        assertTrue(Utils.is_hard_update && Utils.genderAppInstall);
        assertTrue(texts(first.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("Login", "Skip")));
        // Without a stored user the first screen stays and Home is not started.
        assertNull(started(HomeActivity.class));
    }

    @Test
    public void launchWithAStoredUserOpensHome() {
        // A stored user id is enough for the launch to go straight to Home and finish the first
        // screen.
        Preferences.setUserId("U1001");
        Activity first = launchApp();

        assertEquals("", started(HomeActivity.class).getStringExtra("isFromNotification"));
        assertTrue(first.isFinishing());
    }

    @Test
    public void skipOpensHomeWithTheDrawerLocked() {
        HomeActivity home = skipToHome();

        assertTrue(Preferences.getIsSkipUser());
        assertEquals("Home", home.getTitle());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof HomeFragment);
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        assertEquals(View.VISIBLE, home.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ibtnShare).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.llytRefreshWallet).getVisibility());
    }

    @Test
    public void loginOpensNotificationsWithTheBalance() throws Exception {
        // The skip flag is set first so the test can show that a login clears it.
        Preferences.setIsSkipUser(true);
        HomeActivity home = loginToHome("9876543210", "ravi@123");

        assertEquals("Notifications", home.getTitle());
        // The balance is the main_balance that the server's User/MainBalance gives for this user,
        // and the stored details hold the user's name from the server.
        assertEquals("Rs.250.00", ((android.widget.TextView) home.findViewById(R.id.tvMainBalance)).getText().toString());
        assertEquals("U1001", Preferences.getUserId());
        assertEquals("Ravi Kumar", new org.json.JSONObject(Preferences.getUserDetails()).getString("user_name"));
        assertFalse(Preferences.getIsSkipUser());
        assertEquals(View.GONE, home.findViewById(R.id.btnLogin).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.llytRefreshWallet).getVisibility());
    }

    @Test
    public void refusedOrEmptyLoginShowsAMessageAndStays() {
        LoginActivity login = typeLogin("9876543210", "wrong");
        // A wrong password shows the server's failure message. An empty one shows the app's own
        // message, and no user id is stored.
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        login = typeLogin("9876543210", "");
        assertEquals(login.getString(R.string.EnterMobilePassword), ShadowToast.getTextOfLatestToast());
        assertNull(started(HomeActivity.class));
        assertEquals("", Preferences.getUserId());
    }

    @Test
    public void logoutClearsTheUserAndOpensLogin() {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        // Key3 is given a value first so the check below shows that logout empties it, along with
        // the user id and balance.
        Preferences.setKey3("[\"full-0\"]");
        NavigationView nav = home.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(R.id.nav_Logout, 0);

        assertTrue(home.isFinishing());
        assertTrue(started(LoginActivity.class) != null);
        assertEquals("", Preferences.getUserId());
        assertEquals("0", Preferences.getMainBalance());
        assertEquals("", Preferences.getKey3());
    }

    @Test
    public void skipUsersLoginButtonOpensTheFirstScreen() {
        HomeActivity home = skipToHome();
        // For a skipped user this button ends Home and opens the first screen with its Skip button
        // showing.
        click(home.findViewById(R.id.btnLogin));

        assertTrue(home.isFinishing());
        assertTrue(open(FirstScreenActivity.class).findViewById(R.id.btnSkip).isShown());
    }
}
