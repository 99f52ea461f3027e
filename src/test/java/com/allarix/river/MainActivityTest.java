/*
 * Checks the main screen's bottom tabs, its home lists and the update check made at startup. One
 * helper reads whichever fragment fl_content holds, and another clicks a tab's radio button and
 * then waits on a condition that is already true. The tab test shows that the fifth tab asks for a
 * login and keeps the current page while logged out. The update tests either put an update.txt on
 * the server or leave the default, then check whether a dialog appears.
 */
package com.allarix.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.allarix.river.DetailActivity.RiverDetailActivity;
import com.allarix.river.DetailActivity.SiteDetailActivity;
import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.frament.CompFrament;
import com.allarix.river.frament.GisFragent;
import com.allarix.river.frament.HomeFrament;
import com.allarix.river.frament.InfoFrament;
import com.allarix.river.frament.RiverFrament;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_content);
    }

    private static void tab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The tests read shown() right after this returns, so the fragment change started by the
        // click must be in place by then.
        waitFor("tab", () -> true);
    }

    @Test
    public void startsOnHomeAndEveryTabShowsItsPage() {
        MainActivity activity = start(MainActivity.class, null);
        assertTrue(shown(activity) instanceof HomeFrament);
        tab(activity, R.id.rd_xinwen);
        assertTrue(shown(activity) instanceof InfoFrament);
        tab(activity, R.id.rd_hedao);
        assertTrue(shown(activity) instanceof RiverFrament);
        tab(activity, R.id.rd_tousu);
        assertTrue(shown(activity) instanceof CompFrament);
        // logged out, the fifth tab asks for a login and the page stays
        tab(activity, R.id.rd_geren);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(shown(activity) instanceof CompFrament);
        // Home is picked first so that the next click on the fifth tab changes the selection again
        // and is handled afresh, this time with a user logged in.
        login("13800000001", "123456", false);
        tab(activity, R.id.rd_shouye);
        tab(activity, R.id.rd_geren);
        assertTrue(shown(activity) instanceof GisFragent);
    }

    @Test
    public void homeListsTheLatestRiversAndSitesAndOpensThem() {
        MainActivity activity = start(MainActivity.class, null);
        GridView river = (GridView) activity.findViewById(R.id.river);
        GridView site = (GridView) activity.findViewById(R.id.site);
        waitFor("home lists", () -> river.getAdapter() != null && site.getAdapter() != null);
        // the six rivers added last, newest first
        assertEquals(6, river.getAdapter().getCount());
        // Reading the whole window's text finds the river name wherever the grid cell places it.
        String text = textOf(activity.getWindow().getDecorView());
        assertTrue(text, text.contains("勤奋河"));
        assertEquals(6, site.getAdapter().getCount());

        river.performItemClick(null, 0, 0);
        // The first grid item is the newest river, id 24, and it reaches the detail as a string
        // extra.
        assertEquals("24", next(activity, RiverDetailActivity.class).getIntent().getStringExtra("id"));
        site.performItemClick(null, 0, 0);
        SiteDetailActivity detail = next(activity, SiteDetailActivity.class);
        assertTrue(detail.getIntent().getStringExtra("name").length() > 0);

        activity.findViewById(R.id.iv_head_left).performClick();
        next(activity, LoginActivity.class);
    }

    @Test
    public void updateCheckShowsTheDescriptionOfANewerVersion() {
        // The fields are separated by &; the second, 1.1, is the version the test name calls
        // newer, and the third must become the dialog's message.
        server.putFile("uploads/template/update.txt", "x&1.1&修复了投诉上传&http://river.example/uploads/app.apk".getBytes(StandardCharsets.UTF_8));
        start(MainActivity.class, null);
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("修复了投诉上传", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void updateCheckStaysQuietOnTheSameVersion() throws InterruptedException {
        start(MainActivity.class, null);
        // Waiting until update.txt has been served shows that the check ran. The extra second
        // gives the response time to produce a dialog, so the null check means no dialog was
        // shown, not that one was still pending.
        waitFor("update check", () -> server.served("/uploads/template/update.txt"));
        long until = System.currentTimeMillis() + 1000;
        waitFor("a second", () -> System.currentTimeMillis() > until);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
