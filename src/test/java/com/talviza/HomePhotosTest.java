/*
 * Drives the Home screen's two photo grids, admin and user, from skipToHome and checks what they
 * hold after tab switches, a refresh, end-of-list scrolls and a fragment rebuild. photoIds reads
 * the photo_id of every adapter item. scrollToEnd fakes the user reaching the bottom of a grid.
 * Photos come from the server's Images/List action, which returns pages of a fixed size, so each
 * grid first shows one page of 10. The last test covers the upload button seen after a skipped
 * login.
 */
package com.talviza;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;

import com.talviza.activity.FirstScreenActivity;
import com.talviza.activity.HomeActivity;
import com.talviza.activity.PhotosFullScreenActivity;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.talviza.StartAndAccountTest.skipToHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Home photos, By Admin and By User, their paging, the full-screen photo and the upload alert. */
public class HomePhotosTest extends AppHost {

    /**
     * Collecting into a set drops repeats, so comparing its size with the adapter count shows
     * whether any photo appears twice.
     */
    static Set<String> photoIds(GridView grid) {
        Set<String> ids = new HashSet<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            ids.add(((JSONObject) grid.getAdapter().getItem(i)).optString("photo_id"));
        }
        return ids;
    }

    static void scrollToEnd(GridView grid) {
        // The grid's own registered listener is called directly. It first gets a touch-scroll
        // state, then four visible items ending at the last one (first = count - 4, so first +
        // visible = count), which is the end of the list; settle runs before any check so that a
        // page this asks for can arrive.
        AbsListView.OnScrollListener listener = shadowOf(grid).getOnScrollListener();
        listener.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        int count = grid.getAdapter().getCount();
        listener.onScroll(grid, count - 4, 4, count);
        settle();
    }

    @Test
    public void bothTabsShowTheirFirstPage() {
        HomeActivity home = skipToHome();
        GridView admin = home.findViewById(R.id.gridPhotosAdmin), user = home.findViewById(R.id.gridPhotosUser);
        assertEquals(10, admin.getAdapter().getCount());
        assertTrue(photoIds(admin).contains("A10"));

        // The user tab hides the admin grid, and switching away and back must not load the user
        // page again, so the count stays at 10.
        click(home.findViewById(R.id.btnByUser));
        assertEquals(View.GONE, admin.getVisibility());
        assertEquals(10, user.getAdapter().getCount());
        click(home.findViewById(R.id.btnByAdmin));
        click(home.findViewById(R.id.btnByUser));
        assertEquals(10, user.getAdapter().getCount());
        assertTrue(((ImageView) user.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void nextPagesAppendEachPhotoOnceUntilAPageIsEmpty() throws Exception {
        HomeActivity home = skipToHome();
        GridView admin = home.findViewById(R.id.gridPhotosAdmin);
        // After the refresh tap the grid holds two pages, and 20 distinct ids shows that no photo
        // was added twice.
        click(home.findViewById(R.id.nav_contentframe).findViewById(R.id.ibtnRefresh));
        assertEquals(20, admin.getAdapter().getCount());
        assertEquals(20, photoIds(admin).size());

        // Scrolling to the end adds nothing. The fifteen photos then appended to the server's
        // admin list would give a further page, yet a second scroll still leaves 20, so once a
        // page comes back empty, later scrolls load nothing more.
        scrollToEnd(admin);
        assertEquals(20, admin.getAdapter().getCount());
        for (int i = 21; i <= 35; i++) {
            server.data.getJSONObject("photos").getJSONArray("admin").put(new JSONObject().put("photo_id", "A" + i).put("image", "red.png"));
        }
        scrollToEnd(admin);
        assertEquals(20, admin.getAdapter().getCount());

        Fragment photos = home.getSupportFragmentManager().findFragmentById(R.id.nav_contentframe);
        // Detaching and attaching the fragment rebuilds its view, and the grid starts again from
        // the first page, which includes A01.
        home.getSupportFragmentManager().beginTransaction().detach(photos).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(photos).commitNow();
        settle();
        admin = home.findViewById(R.id.gridPhotosAdmin);
        assertEquals(10, admin.getAdapter().getCount());
        assertTrue(photoIds(admin).contains("A01"));
    }

    @Test
    public void aTapOpensThePhotoWithItsTitle() {
        HomeActivity home = skipToHome();
        // The full-screen title names the tab, and the content's first child must be an image with
        // a loaded drawable; on the user tab the title is no longer the tab label.
        shadowOf((GridView) home.findViewById(R.id.gridPhotosAdmin)).performItemClick(3);
        PhotosFullScreenActivity photo = open(PhotosFullScreenActivity.class);
        assertEquals("By Admin", photo.getTitle());
        assertNotNull(((ImageView) ((ViewGroup) photo.findViewById(android.R.id.content)).getChildAt(0)).getDrawable());

        click(home.findViewById(R.id.btnByUser));
        shadowOf((GridView) home.findViewById(R.id.gridPhotosUser)).performItemClick(1);
        assertEquals("Amit Shah", open(PhotosFullScreenActivity.class).getTitle());
    }

    @Test
    public void aSkipUsersUploadLeadsToTheFirstScreen() {
        HomeActivity home = skipToHome();
        click(home.findViewById(R.id.btnUploadPhoto));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Login or register", shadowOf(alert).getTitle().toString());
        click(alert.getButton(AlertDialog.BUTTON_POSITIVE));
        assertTrue(home.isFinishing());
        assertNotNull(open(FirstScreenActivity.class));
    }
}
