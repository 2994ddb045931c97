/*
 * Opens three drawer screens after a login and reads what they show: the download and withdrawal
 * lists through rows, and the terms page's WebView. The lists come from the server's
 * Application/AppDownloadListAndroid and Withdraw/History actions, both newest first. A user with
 * no entries gets the no-data view.
 */
package com.talviza;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.talviza.activity.HomeActivity;
import com.talviza.utils.Constants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import static com.talviza.HomeActivityTest.pick;
import static com.talviza.MyGroupTest.screen;
import static com.talviza.StartAndAccountTest.loginToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Download Report, Bank Withdraw and Terms & Condition. */
public class ReportsTest extends AppHost {

    static List<String> rows(HomeActivity home, int listId) {
        ListView list = screen(home).findViewById(listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getChildAt counts only laid-out children, so this reads every row only while all of
            // them are on screen.
            rows.add(AppHost.texts(list.getChildAt(i)).toString());
        }
        return rows;
    }

    @Test
    public void downloadReportListsTheUsersDownloads() {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        pick(home, R.id.nav_DownloadReport);
        List<String> rows = rows(home, R.id.lvAdsApp);
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).matches("\\[Daily Quiz, \\d\\d Nov 2025 .+, Rs.1.50\\]"));
        assertTrue(rows.get(1).startsWith("[Quick Notes, "));

        home = loginToHome("9876500007", "meena@123");
        pick(home, R.id.nav_DownloadReport);
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.tvNodataFound).getVisibility());
    }

    @Test
    public void bankWithdrawListsTheUsersWithdrawals() {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        pick(home, R.id.nav_BankWithdraw);
        List<String> rows = rows(home, R.id.lvWithdraw);
        assertEquals("[HDFC Bank, 50100123456789, HDFC0000123, 30 Nov 2025, Rs.300.00, Pending]", rows.get(0));
        // The completed withdrawal shows one more amount than the pending one.
        assertEquals("[State Bank of India, 30412345678, SBIN0001234, 16 Nov 2025, Rs.500.00, Rs.490.00, Completed]", rows.get(1));
        ListView list = screen(home).findViewById(R.id.lvWithdraw);
        // The completed row's view is reused for the pending row, and its transfer amount must
        // come back empty rather than keep the old value.
        View recycled = list.getAdapter().getView(0, list.getAdapter().getView(1, null, list), list);
        assertEquals("", ((TextView) recycled.findViewById(R.id.tvTransferAmount)).getText().toString());

        home = loginToHome("9876500007", "meena@123");
        pick(home, R.id.nav_BankWithdraw);
        assertEquals(View.VISIBLE, screen(home).findViewById(R.id.llytNodata).getVisibility());
        assertEquals(View.GONE, screen(home).findViewById(R.id.lvWithdraw).getVisibility());
    }

    @Test
    public void termsShowsItsLinkInAWebView() {
        HomeActivity home = loginToHome("9876543210", "ravi@123");
        pick(home, R.id.nav_TermsCondition);
        assertEquals("Terms & Condition", home.getTitle());
        // The fragment's root view is the WebView itself, and the loaded address is the server's
        // terms path.
        assertEquals(Constants.BASE_URL + "Home/Terms", shadowOf((WebView) screen(home)).getLastLoadedUrl());
    }
}
