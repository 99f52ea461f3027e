/*
 * Tests the suggestion forms and the phone books. A public user or a chief logs in; the test
 * starts a form with intent extras for the river id, river name, chief id and level, fills it in
 * with ComplaintTest's helpers and submits it. It then checks the toast and the last row of the
 * server's suggestion table. JianYiActivity records the river and chief given in the extras, while
 * JianYiNextActivity takes them from the reach the user chose in its spinners. Empty required
 * fields only raise a toast, and the form stays open.
 */
package com.allarix.river;

import static com.allarix.river.ComplaintTest.category;
import static com.allarix.river.ComplaintTest.last;
import static com.allarix.river.ComplaintTest.of;
import static com.allarix.river.ComplaintTest.row;
import static com.allarix.river.ComplaintTest.rows;
import static com.allarix.river.ComplaintTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.allarix.river.activitys.AdminPhoneActivity;
import com.allarix.river.activitys.DepListActivity;
import com.allarix.river.activitys.JianYiActivity;
import com.allarix.river.activitys.JianYiNextActivity;
import com.allarix.river.useractivitys.SuggestUserActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SuggestionTest extends AppTest {

    @Test
    public void suggestionIsStoredAndShownInTheUsersSuggestions() {
        // Passing false logs in as the public user 1001, and the returned centre activity is used
        // later to open that user's suggestions. The chief login further down passes true.
        Activity centre = login("13800000001", "123456", false);
        JianYiActivity form = start(JianYiActivity.class, new Intent().putExtra("id", "24")
                .putExtra("rivername", "勤奋河五马段").putExtra("chiefid", 2002).putExtra("level", 4));
        type(form, R.id.etcomplaintstitle, "建议增设 座椅");
        type(form, R.id.etcomplaintscontent, "河边步道&没有休息的地方");
        // The chosen sub-category name ends up appended to the content, followed by a comma, as
        // the expected row below shows.
        category(form, "河岸", "其他杂物堆放");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("submitted", form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // River 24 and chief 2002 come from the extras, and user 1001 is the logged-in account.
        // The title's space and the content's & reach the table unchanged, and the content is the
        // typed text plus the category name plus ",".
        assertEquals("24|2002|1001|建议增设 座椅|河边步道&没有休息的地方其他杂物堆放,",
                of(last(server.table("suggestion")), "river_id", "chief_id", "user_id", "title", "content"));

        centre.findViewById(R.id.rel_me_jianyi).performClick();
        SuggestUserActivity mine = next(centre, SuggestUserActivity.class);
        ListView list = (ListView) mine.findViewById(R.id.gv_commplist);
        waitFor("my suggestions", () -> list.getAdapter() != null);
        // The list must load before its rows are counted, and the expected row holds the new
        // title.
        assertEquals(4, rows(list)); // 张三's three seeded ones and the new one, newest first
        assertTrue(row(list, 1).contains("建议增设 座椅"));
    }

    @Test
    public void suggestionOnALowerReachGoesToThatReachsChief() {
        // The second public user, who shows up as user 1002 in the checked row.
        login("13800000002", "123456", false);
        // The extras name river 18 and chief 2001, yet the stored row says river 20 and chief
        // 2002, so the reach chosen in the spinners decides where the suggestion goes.
        JianYiNextActivity form = start(JianYiNextActivity.class, new Intent().putExtra("id", "18")
                .putExtra("rivername", "九山外河").putExtra("chiefid", 2001).putExtra("level", 3));
        Spinner reach = (Spinner) form.findViewById(R.id.sphedao), lower = (Spinner) form.findViewById(R.id.sphedao2);
        waitFor("reaches", () -> reach.getAdapter() != null && lower.getAdapter() != null);
        // Passing false to setSelection selects without animating. This reach's lower spinner then
        // empties, so no lower reach replaces the choice.
        reach.setSelection(1, false); // 九山外河南郊段 has no lower reach
        waitFor("lower reaches", () -> lower.getAdapter().getCount() == 0);
        type(form, R.id.etcomplaintstitle, "南郊段增设路灯");
        type(form, R.id.etcomplaintscontent, "晚上太黑");
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("submitted", form::isFinishing);
        assertEquals("20|2002|1002", of(last(server.table("suggestion")), "river_id", "chief_id", "user_id"));
    }

    @Test
    public void suggestionFormChecksSendNothing() {
        login("13800000001", "123456", false);
        JianYiActivity form = start(JianYiActivity.class, new Intent().putExtra("id", "24")
                .putExtra("rivername", "勤奋河五马段").putExtra("chiefid", 2002));
        // The title is checked before the content: with both empty, the title's message is the one
        // shown.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入建议标题", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etcomplaintstitle, "标题");
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入建议情况", ShadowToast.getTextOfLatestToast());
        // A wait on a condition that is already true comes before the final checks, so the form
        // must still be open and the table must still hold 6 rows afterwards.
        waitFor("replies", () -> true);
        assertFalse(form.isFinishing());
        assertEquals(6, server.table("suggestion").size());
    }

    @Test
    public void phoneBooksListTheOfficesAndDepartmentsAboveTheChief() {
        // Passing true logs in as a chief; the account's district decides which offices and
        // departments are listed.
        Activity chief = login("hz2001", "123456", true); // 鹿城区
        chief.findViewById(R.id.rel_me_tx).performClick();
        AdminPhoneActivity offices = next(chief, AdminPhoneActivity.class);
        ListView list = (ListView) offices.findViewById(R.id.lvdept);
        waitFor("offices", () -> list.getAdapter() != null);
        // Two offices are listed above this chief, and the second row must contain both the
        // district office's name and its phone number.
        assertEquals(2, list.getAdapter().getCount());
        String second = row(list, 1);
        assertTrue(second, second.contains("鹿城区河长办") && second.contains("0577-88960002"));

        chief.findViewById(R.id.rel_dep_tx).performClick();
        DepListActivity departments = next(chief, DepListActivity.class);
        ListView depts = (ListView) departments.findViewById(R.id.lvdept);
        waitFor("departments", () -> depts.getAdapter() != null);
        // Five departments are listed, and the fifth row must carry both the bureau's name and its
        // number.
        assertEquals(5, depts.getAdapter().getCount());
        String fifth = row(depts, 4);
        assertTrue(fifth, fifth.contains("鹿城区综合行政执法局") && fifth.contains("0577-88370005"));
    }
}
