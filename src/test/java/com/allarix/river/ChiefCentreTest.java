/*
 * Robolectric tests of the river chief's personal centre and the list and detail screens it opens,
 * each starting from a real login through the login screen. List checks go through row, clickRow
 * and rows, which turn data indexes into adapter positions past the header rows. Detail checks
 * wait for fields that replies fill in. Several tests edit the server's stored rows mid-test
 * through stored, so that another user's action shows up, and then check what the app displays or
 * sends next.
 */
package com.allarix.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.allarix.river.DetailActivity.ComplistDetailActivity;
import com.allarix.river.DetailActivity.ComplistUserDetailActivity;
import com.allarix.river.activitys.AdminPhoneActivity;
import com.allarix.river.activitys.ChangePasswordActivity;
import com.allarix.river.activitys.DepListActivity;
import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.chiefactivitys.ChiefLogActivity;
import com.allarix.river.chiefactivitys.ChiefPersonalActivity;
import com.allarix.river.chiefactivitys.ComplistChiefActivity;
import com.allarix.river.chiefactivitys.ComplistUserActivity;
import com.allarix.river.chiefactivitys.EmailActivity;
import com.allarix.river.chiefactivitys.EmailViewActivity;
import com.allarix.river.chiefactivitys.FeedbackActivity;
import com.allarix.river.chiefactivitys.JianyiActivity;
import com.allarix.river.chiefactivitys.SuggestChiefActivity;
import com.allarix.river.chiefactivitys.SuggestChiefViewActivity;
import com.allarix.river.chiefactivitys.SuggestUserActivity;
import com.allarix.river.chiefactivitys.UrgeActivity;
import com.allarix.river.frament.RecordlistFrament;
import com.allarix.river.sign.SignInActivity;
import com.allarix.river.useractivitys.MycollectActivity;
import com.allarix.river.utils.AccountSP;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

/** The river chief's centre and the screens it opens for suggestions, mail, supervision and feedback. */
public class ChiefCentreTest extends AppTest {

    /** Waits for the list's rows, then returns the text of row i (data item i, header rows skipped). */
    private static String row(ListView list, int i) {
        // Waits until the list has an adapter, because the screen may only set it after its reply
        // arrives. Calling getView with no recycled view builds a fresh row, whose visible text is
        // collected; with one header, data item 0 is adapter position 1.
        waitFor("list rows", () -> list.getAdapter() != null);
        int at = i + list.getHeaderViewsCount();
        return textOf(list.getAdapter().getView(at, null, list));
    }

    private static void clickRow(ListView list, int i) {
        int at = i + list.getHeaderViewsCount();
        // Fires the list's item-click listener at the adapter position, offset past the headers as
        // in row, with a fresh row view and an id of 0.
        list.performItemClick(list.getAdapter().getView(at, null, list), at, 0);
    }

    private static int rows(ListView list) {
        // Counts data rows only: an adapter count of 5 with one header and one footer gives 3.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Returns the JSON row with that id from the server's table, or null; the tests edit the
     * returned object in place to change the server's data.
     */
    private JsonObject stored(String table, int id) {
        for (JsonElement e : server.table(table)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void centreShowsTheChiefAndUnhandledCountAndOpensEveryEntry() {
        Activity centre = login("hz2001", "123456", true);
        assertEquals("王河长", ((TextView) centre.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("区级河长", ((TextView) centre.findViewById(R.id.tv_info)).getText().toString());
        TextView count = centre.findViewById(R.id.tvweichuli);
        // orders #4 and #14 of 王河长 wait (state 4)
        waitFor("unhandled count", () -> count.getText().length() > 0);
        assertEquals("2条未处理", count.getText().toString());
        // The centre also checks the chief's session with the server; once that request has been
        // served, a centre that is still open shows the check passed.
        waitFor("session check", () -> server.served("/userApp/vaildChief.action"));
        assertFalse(centre.isFinishing());

        // Each entry pairs a centre item with the activity its click must start.
        Object[][] entries = {
                {R.id.rel_chief_sign, SignInActivity.class}, {R.id.rel_me_tx, AdminPhoneActivity.class},
                {R.id.rel_chief_record, RecordlistFrament.class}, {R.id.rel_chief_complaint, ComplistChiefActivity.class},
                {R.id.rel_jianyi, SuggestChiefActivity.class}, {R.id.rel_chief_mail, EmailActivity.class},
                {R.id.rel_chief_duban, UrgeActivity.class}, {R.id.rel_about, FeedbackActivity.class},
                {R.id.rel_log, ChiefLogActivity.class}, {R.id.password, ChangePasswordActivity.class},
                {R.id.rel_dep_tx, DepListActivity.class}, {R.id.rel_me_tousu, ComplistUserActivity.class},
                {R.id.mycontent, MycollectActivity.class}, {R.id.rel_me_jianyi, SuggestUserActivity.class}};
        // getNextStartedActivity removes the intent it returns, so each check sees only the intent
        // from the click just made.
        for (Object[] entry : entries) {
            centre.findViewById((Integer) entry[0]).performClick();
            assertEquals(((Class<?>) entry[1]).getName(),
                    shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        }

        centre.findViewById(R.id.tv_logout).performClick();
        assertTrue(centre.isFinishing());
        next(centre, LoginActivity.class);
        assertNull(AccountSP.getString("id"));
    }

    @Test
    public void aChiefNoLongerEnabledIsLoggedOutOnOpeningTheCentre() {
        login("hz2001", "123456", true);
        // The chief is disabled in the server's data only after login, so the saved session is
        // refused at the next session check, which opening the centre triggers.
        stored("chief", 2001).addProperty("enabled", false);
        Activity centre = start(ChiefPersonalActivity.class, null);
        waitFor("session refused", centre::isFinishing);
        assertEquals("账号已失效，请重新登录", toast());
        assertNull(AccountSP.getString("id"));
        next(centre, LoginActivity.class);
    }

    @Test
    public void chiefSeesOwnComplaintsAndSuggestionsAsACitizen() {
        Activity centre = login("hz2001", "123456", true);
        centre.findViewById(R.id.rel_me_tousu).performClick();
        Activity complaints = next(centre, ComplistUserActivity.class);
        ListView list = complaints.findViewById(R.id.gv_commplist);
        // 王河长 filed order #12 on 五马河段
        assertTrue(row(list, 0), row(list, 0).contains("TS20240428001"));
        assertEquals(1, rows(list));
        clickRow(list, 0);
        assertEquals("12", next(complaints, ComplistUserDetailActivity.class).getIntent().getStringExtra("id"));
        // the keyword is the order number: another number finds nothing
        ((EditText) complaints.findViewById(R.id.et_keyword)).setText("TS2023");
        complaints.findViewById(R.id.iv_search).performClick();
        // The row count is polled because the search result arrives as a reply; zero rows proves
        // the filter matches on the order number.
        waitFor("search", () -> rows(list) == 0);

        centre.findViewById(R.id.rel_me_jianyi).performClick();
        Activity suggestions = next(centre, SuggestUserActivity.class);
        ListView slist = suggestions.findViewById(R.id.gv_commplist);
        assertTrue(row(slist, 0), row(slist, 0).contains("塘河沿岸增设监控"));
        // 陈河长, whom it was sent to, has answered it meanwhile
        JsonObject answer = new JsonObject();
        answer.addProperty("content", "已列入监控建设计划");
        answer.addProperty("date", "2024-05-05 09:00:00");
        // The answer is added before the row is opened, so the detail screen's own request has to
        // return it for the last assertion to hold.
        stored("suggestion", 6).getAsJsonArray("process_list").add(answer);
        clickRow(slist, 0);
        Activity view = next(suggestions, JianyiActivity.class);
        TextView content = view.findViewById(R.id.tv_comp_content);
        waitFor("suggestion", () -> content.getText().length() > 0);
        assertEquals("建议在排污口附近安装监控。", content.getText().toString());
        assertEquals("已列入监控建设计划", ((TextView) view.findViewById(R.id.ll_comp_container)).getText().toString());
    }

    @Test
    public void chiefRepliesToASuggestionAndItShowsAsReplied() {
        Activity centre = login("hz2001", "123456", true);
        centre.findViewById(R.id.rel_jianyi).performClick();
        SuggestChiefActivity list = next(centre, SuggestChiefActivity.class);
        ListView rows = list.findViewById(R.id.gv_commplist);
        // newest first: #4 勤奋河增加巡查频次 (待回复)
        assertTrue(row(rows, 0), row(rows, 0).contains("勤奋河增加巡查频次") && row(rows, 0).contains("待回复"));
        clickRow(rows, 0);
        Activity view = next(list, SuggestChiefViewActivity.class);
        TextView river = view.findViewById(R.id.tv_rivername);
        // The detail reply fills in the river name, so its arrival marks the suggestion as loaded.
        waitFor("suggestion", () -> river.getText().length() > 0);
        assertEquals("勤奋河", river.getText().toString());

        // an empty reply shows its message and sends nothing
        view.findViewById(R.id.btn_submit).performClick();
        // Read at once, with no wait, because the empty reply is rejected before any request.
        assertEquals("请输入处理结果", toast());
        ((EditText) view.findViewById(R.id.et_handlecontent)).setText("汛期已安排每日巡查");
        view.findViewById(R.id.btn_submit).performClick();
        waitFor("reply", view::isFinishing);
        assertEquals("回复成功", toast());
        assertEquals("汛期已安排每日巡查",
                stored("suggestion", 4).getAsJsonArray("process_list").get(0).getAsJsonObject().get("content").getAsString());

        // Calls the list's refresh callback directly, then polls row 0 until the reloaded list
        // marks the suggestion as replied.
        list.onRefresh(); // pull to refresh
        waitFor("refreshed", () -> row(rows, 0).contains("已回复"));
        clickRow(rows, 0);
        Activity again = next(list, SuggestChiefViewActivity.class);
        waitFor("suggestion", () -> ((TextView) again.findViewById(R.id.tv_rivername)).getText().length() > 0);
        // Once a suggestion is replied to, its detail screen hides the submit button, so no second
        // reply can be sent from it.
        assertEquals(View.GONE, again.findViewById(R.id.btn_submit).getVisibility());
    }

    @Test
    public void chiefReadsAMailAndRepliesToItsSender() {
        Activity centre = login("hz2001", "123456", true);
        centre.findViewById(R.id.rel_chief_mail).performClick();
        Activity mail = next(centre, EmailActivity.class);
        ListView list = mail.findViewById(R.id.lv_mail);
        assertTrue(row(list, 0), row(list, 0).contains("4月份巡河考核结果"));
        // There are four mails before filtering; the keyword search narrows them to the one whose
        // text matches.
        assertEquals(4, rows(list));
        ((EditText) mail.findViewById(R.id.et_keyword)).setText("水质");
        mail.findViewById(R.id.iv_search).performClick();
        waitFor("search", () -> rows(list) == 1);
        assertTrue(row(list, 0).contains("九山外河水质情况通报"));

        clickRow(list, 0);
        Activity view = next(mail, EmailViewActivity.class);
        TextView sender = view.findViewById(R.id.email_username);
        waitFor("mail", () -> sender.getText().length() > 0);
        assertEquals("陈河长", sender.getText().toString());
        assertEquals("九山外河4月水质为IV类，请加强巡查。", ((TextView) view.findViewById(R.id.email_content)).getText().toString());
        // Opening the mail changed its stored row on the server to state 1.
        assertEquals(1, stored("notice", 3).get("state").getAsInt()); // read

        view.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入内容", toast());
        ((EditText) view.findViewById(R.id.etlogcontent)).setText("已收到&本周加密巡查");
        view.findViewById(R.id.btn_submit).performClick();
        waitFor("reply", view::isFinishing);
        assertEquals("发送成功", toast());
        // The reply becomes a new notice row with id 6. It is titled after the original, signed
        // with the chief's name and addressed only to the original sender, 2003, and the & in its
        // content arrives intact.
        JsonObject sent = stored("notice", 6);
        assertEquals("回复：九山外河水质情况通报", sent.get("title").getAsString());
        assertEquals("已收到&本周加密巡查", sent.get("content").getAsString());
        assertEquals("王河长", sent.get("sender_name").getAsString());
        assertEquals("[2003]", sent.get("receiver_ids").toString());

        // 发送 before the mail has loaded (here its request fails) sends nothing
        offline(true);
        // With requests failing from the start, the mail never loads, and the send button must not
        // finish the screen.
        Activity unloaded = start(EmailViewActivity.class, new Intent().putExtra("id", "3"));
        ((EditText) unloaded.findViewById(R.id.etlogcontent)).setText("已收到");
        unloaded.findViewById(R.id.btn_submit).performClick();
        assertFalse(unloaded.isFinishing());
    }

    @Test
    public void chiefSeesSupervisedOrdersAndFindsOneByNumber() {
        Activity centre = login("hz2001", "123456", true);
        centre.findViewById(R.id.rel_chief_duban).performClick();
        Activity urge = next(centre, UrgeActivity.class);
        ListView list = urge.findViewById(R.id.gv_river_urge);
        // the urged orders of 王河长, newest first: #14, #10, #4
        assertTrue(row(list, 0), row(list, 0).contains("TS20240503001") && row(list, 0).contains("被督办"));
        assertEquals(3, rows(list));

        EditText keyword = urge.findViewById(R.id.et_keyword);
        keyword.setText("TS20240422");
        // Sends the search action from the keyboard instead of the search icon, so the
        // editor-action path is covered; the number prefix matches only order 10.
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor("search", () -> rows(list) == 1);
        assertTrue(row(list, 0), row(list, 0).contains("勤奋河死鱼"));
        clickRow(list, 0);
        Activity detail = next(urge, ComplistDetailActivity.class);
        assertEquals("10", detail.getIntent().getStringExtra("id"));
    }

    @Test
    public void chiefSendsAppFeedbackAndEmptyFieldsShowTheirMessage() {
        Activity centre = login("hz2001", "123456", true);
        centre.findViewById(R.id.rel_about).performClick();
        Activity feedback = next(centre, FeedbackActivity.class);
        // The row count taken before submitting locates the new feedback row at index before.
        int before = server.table("app_propose").size();
        feedback.findViewById(R.id.btn_log_submit).performClick();
        // Content is checked before title. With both empty only the content message shows, and the
        // title message appears once content is filled; nothing is sent in either case.
        assertEquals("内容不能为空", toast());
        ((EditText) feedback.findViewById(R.id.etlogcontent)).setText("希望增加夜间&护眼模式");
        feedback.findViewById(R.id.btn_log_submit).performClick();
        assertEquals("标题不能为空", toast());
        assertFalse(server.served("/orderApp/submitAppPropose.action"));

        ((EditText) feedback.findViewById(R.id.etlogtitle)).setText("界面建议");
        feedback.findViewById(R.id.btn_log_submit).performClick();
        waitFor("feedback", feedback::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        JsonObject stored = server.table("app_propose").get(before).getAsJsonObject();
        assertEquals("界面建议", stored.get("title").getAsString());
        assertEquals("希望增加夜间&护眼模式", stored.get("content").getAsString());
    }
}
