/*
 * Logs in, opens Recharge from the drawer and checks each recharge's status screen, the stored
 * balance and the history list. recharge fills the three fields, taps the button and returns the
 * status activity that must have opened; assertStatus compares its message, colour and balance.
 * The server's Recharge/Mobile debits only when the amount is above zero and within the balance,
 * and it records every request from a known user, successful or not. The history test and the
 * empty-field test rely on that record.
 */
package com.talviza;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talviza.activity.HomeActivity;
import com.talviza.activity.RechargeHistoryActivity;
import com.talviza.activity.RechargeStatusActivity;
import com.talviza.utils.Preferences;

import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import static com.talviza.HomeActivityTest.pick;
import static com.talviza.MyGroupTest.screen;
import static com.talviza.StartAndAccountTest.loginToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Recharge, its status screen, and the recharge history. */
public class RechargeTest extends AppHost {

    static RechargeStatusActivity recharge(HomeActivity home, String mobileNo, int operator, String amount) {
        View screen = screen(home);
        ((EditText) screen.findViewById(R.id.etMobileNo)).setText(mobileNo);
        ((Spinner) screen.findViewById(R.id.spOperator)).setSelection(operator);
        ((EditText) screen.findViewById(R.id.etAmount)).setText(amount);
        click(screen.findViewById(R.id.btnRecharge));
        return open(RechargeStatusActivity.class);
    }

    static void assertStatus(RechargeStatusActivity status, String text, int color, String balance) {
        TextView tvRechargeStatus = status.findViewById(R.id.tvRechargeStatus);
        assertEquals(text, tvRechargeStatus.getText().toString());
        assertEquals(status.getResources().getColor(color), tvRechargeStatus.getCurrentTextColor());
        assertEquals(balance, ((TextView) status.findViewById(R.id.tvTotalBalance)).getText().toString());
    }

    @Test
    public void rechargesDebitTheBalanceAndShowTheirStatus() {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        pick(home, R.id.nav_Recharge);
        // Starting from Rs.250, 20 leaves 230 and 30 leaves 200. 500 is more than 200, so the
        // server returns status 0 and the balance stays. The operator at position 3 is on the
        // server's pending list, which gives status 2, yet it is still debited, leaving 190.
        assertStatus(recharge(home, "9812345678", 0, "20"), "Recharge successful", R.color.correct, "Rs.230.00");
        assertStatus(recharge(home, "9812345678", 1, "30"), "Recharge successful", R.color.correct, "Rs.200.00");
        assertStatus(recharge(home, "9812345678", 1, "500"), "Recharge failed", R.color.incorrect, "Rs.200.00");
        assertStatus(recharge(home, "9812345678", 3, "10"), "Recharge pending", R.color.pending, "Rs.190.00");
        assertEquals("Rs.190.00", Preferences.getMainBalance());
    }

    @Test
    public void anEmptyFieldShowsAMessageAndPostsNothing() throws Exception {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        pick(home, R.id.nav_Recharge);
        ((EditText) screen(home).findViewById(R.id.etMobileNo)).setText("9812345678");
        click(screen(home).findViewById(R.id.btnRecharge));
        assertEquals(home.getString(R.string.EnterRechargeDetails), ShadowToast.getTextOfLatestToast());
        assertNull(started(RechargeStatusActivity.class));
        // The server adds a record for every Recharge/Mobile call from a known user, so a length
        // still at its starting 1 shows that no request was sent.
        assertEquals(1, server.data.getJSONArray("recharges").length());
    }

    @Test
    public void rechargeTransactionListsTheRechargesNewestFirst() throws Exception {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        pick(home, R.id.nav_Recharge);
        recharge(home, "9812345678", 0, "20");
        recharge(home, "9812340000", 1, "500");
        pick(home, R.id.nav_RechargeTransaction);
        RechargeHistoryActivity history = open(RechargeHistoryActivity.class);
        RecyclerView list = history.findViewById(R.id.historyListView);
        assertEquals(3, list.getAdapter().getItemCount());
        String row = AppHost.texts(list.findViewHolderForAdapterPosition(0).itemView).toString();
        // The newest entry comes first: the refused 500 recharge, with all but the last four
        // digits of the number masked. The oldest entry, at position 2, is the one already stored.
        assertTrue(row, row.matches("\\[Jio, \\*\\*\\*\\*\\*\\*0000, Insufficient balance, Rs.500.00, .+\\]"));
        assertTrue(AppHost.texts(list.findViewHolderForAdapterPosition(2).itemView).toString().startsWith("[Jio, ******3210, Recharge successful, Rs.149.00, "));

        recharge(home, "9812345678", 0, "20");
        // The refresh runs on the AsyncTask pool, so the test notes the pool's completed count
        // before the tap and waits, up to 10 seconds, for that count to rise.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        long done = pool.getCompletedTaskCount();
        history.findViewById(R.id.ibtnRefresh).performClick();
        for (long end = System.currentTimeMillis() + 10000; pool.getCompletedTaskCount() == done && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
        }
        // The finished task has not yet changed the list; the fourth row, the new recharge,
        // appears only after settle.
        assertEquals(3, list.getAdapter().getItemCount());
        settle();
        assertEquals(4, list.getAdapter().getItemCount());
        // The home button is handled and finishes the history screen.
        assertTrue(history.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(history.isFinishing());
    }

    @Test
    public void aUserWithoutRechargesSeesTheNoDataView() {
        pick(loginToHome("9876500007", "meena@123"), R.id.nav_RechargeTransaction);
        RechargeHistoryActivity history = open(RechargeHistoryActivity.class);
        assertEquals(View.VISIBLE, history.findViewById(R.id.llytNodata).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.historyListView).getVisibility());
    }
}
