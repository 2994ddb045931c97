/*
 * Logs in through StartAndAccountTest, opens My Group from the drawer and reads the network screen
 * hosted in nav_contentframe. screen, total and row read the current fragment's view, so they
 * always see whichever network level is on top. back sends a full key press so that the fragment
 * back stack can pop. Member data comes from the server's User/Network action, which lists the
 * direct members, each with a user_count of everyone beneath them.
 */
package com.talviza;

import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.talviza.activity.HomeActivity;
import com.talviza.fragment.AdvanceNetworkFragment;
import com.talviza.fragment.NetworkFragment;
import com.talviza.utils.Preferences;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.talviza.HomeActivityTest.pick;
import static com.talviza.StartAndAccountTest.loginToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My Group, its total, refresh, the member drill-down and back. */
public class MyGroupTest extends AppHost {

    static View screen(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe).getView();
    }

    static String total(HomeActivity home) {
        return ((TextView) screen(home).findViewById(R.id.tvTotalUser)).getText().toString();
    }

    /**
     * findViewHolderForAdapterPosition gives null for a position that has not been laid out, so
     * only rows already on screen can be read.
     */
    static View row(HomeActivity home, int position) {
        RecyclerView list = screen(home).findViewById(R.id.networkListView);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void back(HomeActivity home) {
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
    }

    @Test
    public void myGroupListsTheMembersAndTotalAndRefreshReplacesThem() throws Exception {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        pick(home, R.id.nav_MyGroup);
        // The total of 5 counts each listed member plus their user_count: 1 + 0 for row 0 and 1 +
        // 3 for row 1. The new member, who has no users, raises it to 6.
        assertEquals("5", total(home));
        assertEquals(2, ((RecyclerView) screen(home).findViewById(R.id.networkListView)).getAdapter().getItemCount());
        assertEquals("[Amit Shah, 9876500003, 3]", AppHost.texts(row(home, 1)).toString());

        server.data.getJSONArray("users").put(new JSONObject().put("unique_id", "U1010").put("user_name", "Nisha Gupta")
                .put("mobile_no", "9876500010").put("sponsor", "U1001"));
        click(screen(home).findViewById(R.id.ibtnRefresh));
        assertEquals("6", total(home));
        assertEquals(3, ((RecyclerView) screen(home).findViewById(R.id.networkListView)).getAdapter().getItemCount());
    }

    @Test
    public void aMemberWithUsersOpensTheirNetworkAndBackReturns() {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        pick(home, R.id.nav_MyGroup);
        // Row 0 has no users of its own, so tapping it leaves NetworkFragment in place; only row
        // 1, with 3 users, drills down.
        click(row(home, 0));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof NetworkFragment);

        click(row(home, 1));
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof AdvanceNetworkFragment);
        assertEquals("3", total(home));
        assertEquals("[Pooja Rao, 9876500004, 1]", AppHost.texts(row(home, 0)).toString());

        click(row(home, 0));
        assertEquals("1", total(home));
        // Each back restores the total of the level beneath, and the second back returns to the
        // first level and its title.
        back(home);
        assertEquals("3", total(home));
        back(home);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe) instanceof NetworkFragment);
        assertEquals("5", total(home));
        assertEquals("My Group", home.getTitle());
    }

    @Test
    public void noMembersOrAnUnknownMemberShowTheNoDataView() {
        HomeActivity home = loginToHome("9876500007", "meena@123");
        pick(home, R.id.nav_MyGroup);
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.llytNodata).getVisibility());
        assertEquals(View.GONE, screen(home).findViewById(R.id.llytNetwork).getVisibility());

        // An id that is not among the server's users makes User/Network answer with its failure
        // message. That message is shown as a toast, and the screen falls back to the no-data
        // view.
        Preferences.setUserId("U9999");
        pick(home, R.id.nav_MyGroup);
        assertEquals("Member not found", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.llytNodata).getVisibility());
    }
}
