/*
 * Tests the public user's centre. A user logs in, the test opens screens from the centre, waits
 * for their list adapters, and checks the displayed text, the toasts, the login flags held in
 * AccountSP, and the server's tables after each write. The local helpers count a list's data rows
 * without its header and footer, render a row to text, read a window's whole text, and find a
 * server table row by its numeric id. One test removes a user from the server's table directly, to
 * check how the app reacts to an account the server no longer knows.
 */
package com.allarix.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allarix.river.DetailActivity.ComplistUserDetailActivity;
import com.allarix.river.DetailActivity.RiverDetailActivity;
import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.chiefactivitys.FeedbackActivity;
import com.allarix.river.chiefactivitys.JianyiActivity;
import com.allarix.river.useractivitys.ComplistUserActivity;
import com.allarix.river.useractivitys.MycollectActivity;
import com.allarix.river.useractivitys.PersonalUserActivity;
import com.allarix.river.useractivitys.PingJiaActivity;
import com.allarix.river.useractivitys.SuggestUserActivity;
import com.allarix.river.utils.AccountSP;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The public user's centre, my complaints and suggestions, rating, favourites. */
public class UserCentreTest extends AppTest {

    /** The data rows of a list (an XListView adds a header and a footer row). */
    private static int rows(ListView list) {
        // Returning -1 while there is no adapter keeps conditions such as rows(list) == 7 false
        // until the data arrives. For example, an adapter count of 9 with one header and one
        // footer gives 7.
        return list.getAdapter() == null ? -1
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of the row at list position pos. */
    private static String row(ListView list, int pos) {
        // getView is given no recycled view, so it builds a fresh row. pos is an adapter position,
        // and header rows count in it.
        return textOf(list.getAdapter().getView(pos, null, list));
    }

    private static String text(Activity a) {
        return textOf(a.getWindow().getDecorView());
    }

    /**
     * A linear scan of the table that returns null when no row has this id. Every row it reaches
     * must carry a numeric "id".
     */
    private JsonObject row(String table, int id) {
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void centreShowsNameAndVersionLogsOutAndDropsAnAccountTheServerNoLongerKnows() {
        Activity centre = login("13800000001", "123456", false);
        String shown = text(centre);
        // The centre must show the logged-in phone number and version 1.0.
        assertTrue(shown, shown.contains("13800000001") && shown.contains("当前版本号：1.0"));
        centre.findViewById(R.id.rel_about).performClick();
        next(centre, FeedbackActivity.class);
        // Logging out opens LoginActivity, finishes the centre, clears is_lgoin and removes the
        // stored id.
        centre.findViewById(R.id.tv_logout).performClick();
        next(centre, LoginActivity.class);
        assertTrue(centre.isFinishing());
        assertFalse(AccountSP.getBoolean("is_lgoin"));
        assertNull(AccountSP.getString("id"));

        // the account is removed on the server: opening the centre logs out
        login("13800000002", "123456", false);
        // The device still holds the login for 1002, but the server's user table no longer has
        // that account.
        server.table("user").remove(row("user", 1002));
        MainActivity main = start(MainActivity.class, null);
        // Because a public user is logged in, the head's left button opens PersonalUserActivity.
        // That screen finishes itself, shows the toast, clears is_lgoin and opens the login
        // screen.
        main.findViewById(R.id.iv_head_left).performClick();
        PersonalUserActivity stale = next(main, PersonalUserActivity.class);
        waitFor("logged out", stale::isFinishing);
        assertEquals("账号已失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(AccountSP.getBoolean("is_lgoin"));
        next(stale, LoginActivity.class);
    }

    @Test
    public void myComplaintsAndSuggestionsListSearchAndOpenTheirDetails() {
        Activity centre = login("13800000001", "123456", false);
        centre.findViewById(R.id.rel_me_tousu).performClick();
        ComplistUserActivity complaints = next(centre, ComplistUserActivity.class);
        ListView list = (ListView) complaints.findViewById(R.id.gv_commplist);
        // User 1001 has 7 complaints.
        waitFor("my complaints", () -> rows(list) == 7);
        assertEquals("我的投诉", ((TextView) complaints.findViewById(R.id.tv_head_title)).getText().toString());
        ((EditText) complaints.findViewById(R.id.et_keyword)).setText("垃圾");
        complaints.findViewById(R.id.iv_search).performClick();
        // The keyword leaves 3 matches.
        waitFor("search", () -> rows(list) == 3);
        assertTrue(row(list, 1), row(list, 1).contains("江心屿码头垃圾"));
        // The complaint's id reaches the detail screen as the string extra "13".
        list.performItemClick(null, 1, 0);
        ComplistUserDetailActivity detail = next(complaints, ComplistUserDetailActivity.class);
        assertEquals("13", detail.getIntent().getStringExtra("id"));
        waitFor("detail", () -> text(detail).contains("江心屿码头垃圾"));

        centre.findViewById(R.id.rel_me_jianyi).performClick();
        SuggestUserActivity suggestions = next(centre, SuggestUserActivity.class);
        ListView slist = (ListView) suggestions.findViewById(R.id.gv_commplist);
        waitFor("my suggestions", () -> rows(slist) == 3);
        assertEquals("我的建议", ((TextView) suggestions.findViewById(R.id.tv_head_title)).getText().toString());
        ((EditText) suggestions.findViewById(R.id.et_keyword)).setText("水质");
        suggestions.findViewById(R.id.iv_search).performClick();
        // A single suggestion matches, and it is opened by clicking adapter position 1.
        waitFor("search", () -> rows(slist) == 1);
        slist.performItemClick(null, 1, 0);
        JianyiActivity suggestion = next(suggestions, JianyiActivity.class);
        assertEquals("3", suggestion.getIntent().getStringExtra("id"));
        // Both the suggestion's text and the reply to it must appear.
        waitFor("suggestion and reply", () -> text(suggestion).contains("建议定期公布水质")
                && text(suggestion).contains("水质数据已在APP公开，请查看。"));
    }

    @Test
    public void ratesAHandledComplaintAndTheDetailShowsTheRating() {
        Activity centre = login("13800000001", "123456", false);
        centre.findViewById(R.id.rel_me_tousu).performClick();
        ComplistUserActivity complaints = next(centre, ComplistUserActivity.class);
        ListView list = (ListView) complaints.findViewById(R.id.gv_commplist);
        waitFor("my complaints", () -> rows(list) == 7);
        // The scan starts at position 1 and runs until it finds the row whose text contains the
        // complaint's title.
        int pos = 1;
        while (!row(list, pos).contains("河道淤积严重")) pos++;
        list.performItemClick(null, pos, 0);
        ComplistUserDetailActivity detail = next(complaints, ComplistUserDetailActivity.class);
        View rate = detail.findViewById(R.id.tv_pingjia);
        // The rate button becomes visible only after the detail has loaded.
        waitFor("rating button", () -> rate.getVisibility() == View.VISIBLE);
        rate.performClick();
        PingJiaActivity rating = next(detail, PingJiaActivity.class);

        // no choice: a message and nothing sent
        rating.findViewById(R.id.btn_pingjia_sub).performClick();
        assertEquals("请选择满意度", ShadowToast.getTextOfLatestToast());
        // Submitting with no choice shows a message and never calls the evaluate endpoint.
        assertFalse(server.served("/orderApp/evaluateOrder.action"));

        // Choosing rbstatus6 stores state 6 on order 9, and the detail later shows it as 基本满意.
        rating.findViewById(R.id.rbstatus6).performClick();
        ((EditText) rating.findViewById(R.id.etpingjia)).setText("清得还行");
        rating.findViewById(R.id.btn_pingjia_sub).performClick();
        waitFor("rated", rating::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertEquals(6, row("order", 9).get("state").getAsInt());
        assertEquals("清得还行", row("order", 9).get("evaluate_content").getAsString());

        // Reopening the same row must show the saved rating and hide the rate button.
        list.performItemClick(null, pos, 0);
        ComplistUserDetailActivity again = next(complaints, ComplistUserDetailActivity.class);
        TextView shown = (TextView) again.findViewById(R.id.txtpingjia);
        waitFor("rating shown", () -> shown.isShown() && shown.getText().toString().equals("基本满意"));
        assertEquals(View.GONE, again.findViewById(R.id.tv_pingjia).getVisibility());
    }

    @Test
    public void favouriteRiversListOpenAndRemoveOne() {
        Activity centre = login("13800000001", "123456", false);
        centre.findViewById(R.id.rel_me_sc).performClick();
        MycollectActivity favourites = next(centre, MycollectActivity.class);
        ListView list = (ListView) favourites.findViewById(R.id.lv_rivers);
        // User 1001 has two favourite rivers.
        waitFor("favourites", () -> rows(list) == 2);
        assertTrue(row(list, 0), row(list, 0).contains("九山外河"));
        list.performItemClick(null, 0, 0);
        // The first favourite opens the detail of river 18, passed as a string id.
        assertEquals("18", next(favourites, RiverDetailActivity.class).getIntent().getStringExtra("id"));

        // remove the second (river 6; its favourite record is 2)
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_follow).performClick();
        // After removing one, the list reloads with only the remaining favourite. The server keeps
        // favourite record 1 and drops record 2.
        waitFor("removed and reloaded", () -> rows(list) == 1);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(list, 0), row(list, 0).contains("九山外河"));
        assertNull(row("favourite", 2));
        assertTrue(row("favourite", 1) != null);
    }
}
