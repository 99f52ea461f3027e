/*
 * Drives a river chief's complaint screens end to end against the test server, signed in as
 * hz2001, and reads results back from the views and from the server's "order" table. Each test
 * enters through ordersOfWang, opens one order from the list by its adapter position, and then
 * acts on the detail screen: it accepts and replies with a picture, submits an empty reply, or
 * forwards the order to a department. The list helpers convert between data-row indexes and
 * adapter positions, because the list's adapter holds one header row before the data and one
 * footer row after it.
 */
package com.allarix.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.allarix.river.activitys.SelectPictureActivity;
import com.allarix.river.chiefactivitys.CompdetailActivity;
import com.allarix.river.chiefactivitys.ComplistChiefActivity;
import com.allarix.river.chiefactivitys.DeptActivity;
import com.allarix.river.useractivitys.ComplistUserActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Complaint orders routed to a river chief: the list, accepting, replying with photos, forwarding. */
public class ChiefOrderTest extends AppTest {

    /** The text of data row i of an XListView (one header row), once the list has loaded. */
    private static String row(ListView list, int i) {
        // The adapter stays null until the first page arrives, and reading a row before that would
        // throw. The wait lets callers use row() straight after opening the screen.
        waitFor("list rows", () -> list.getAdapter() != null);
        // Data row i sits at adapter position i + 1 because position 0 is the header, so row(list,
        // 0) reads position 1.
        return textOf(list.getAdapter().getView(i + 1, null, list));
    }

    /**
     * Unlike row(), this does not wait, so it needs the adapter to be set already. Every caller
     * here meets that by calling it after a row() call or inside a wait.
     */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - 2; // header and footer
    }

    /**
     * Scans the server's current order rows on every call, so it sees changes the app made after
     * the test began. An absent id fails the test with an AssertionError instead of returning
     * null.
     */
    private JsonObject order(int id) {
        for (JsonElement e : server.table("order")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        }
        throw new AssertionError("no order " + id);
    }

    /**
     * Months are given as calendar months, 1 to 12, and DatePicker counts from 0, hence month - 1.
     * For example, (2024, 4, 8) selects 8 April 2024, and the field then reads "2024-04-08".
     */
    private static void pickDate(Activity activity, int viewId, int year, int month, int day) {
        activity.findViewById(viewId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.getDatePicker().updateDate(year, month - 1, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the dialog is gone makes sure the positive button's callback has filled
        // the field before the next tap or assertion.
        waitFor("date picked", () -> !dialog.isShowing());
    }

    /**
     * Opens the chief's complaint list from the centre screen. The returned screen may still be
     * loading, which row() waits for.
     */
    private ComplistChiefActivity ordersOfWang() {
        Activity centre = login("hz2001", "123456", true);
        centre.findViewById(R.id.rel_chief_complaint).performClick();
        return next(centre, ComplistChiefActivity.class);
    }

    @Test
    public void chiefAcceptsAnOrderAndRepliesWithAPhoto() throws Exception {
        ComplistChiefActivity orders = ordersOfWang();
        ListView list = orders.findViewById(R.id.complist);
        // all six orders of 王河长, newest first
        assertTrue(row(list, 0), row(list, 0).contains("TS20240503001"));
        assertEquals(6, rows(list));
        // a number in the box: only the orders whose number holds it
        EditText keyword = orders.findViewById(R.id.et_keyword);
        keyword.setText("TS20240422");
        orders.findViewById(R.id.queding).performClick();
        waitFor("by number", () -> rows(list) == 1);
        assertTrue(row(list, 0), row(list, 0).contains("TS20240422001"));
        // The keyword counts only when queding is tapped. Clearing the box here keeps it out of
        // the date search that follows.
        keyword.setText("");
        // those from 2024-04-08 to 2024-04-20: #9, #5 and #4
        pickDate(orders, R.id.start_time, 2024, 4, 8);
        pickDate(orders, R.id.end_time, 2024, 4, 20);
        assertEquals("2024-04-08", ((TextView) orders.findViewById(R.id.start_time)).getText().toString());
        orders.findViewById(R.id.queding).performClick();
        waitFor("range", () -> rows(list) == 3);
        assertTrue(row(list, 2), row(list, 2).contains("河水发臭") && row(list, 2).contains("被督办"));

        // Adapter position 3 is data row 2, the row checked just above. The id extra on the detail
        // confirms it is order 4.
        list.performItemClick(null, 3, 0);
        CompdetailActivity detail = next(orders, CompdetailActivity.class);
        assertEquals("4", detail.getIntent().getStringExtra("id"));
        assertTrue(textOf(detail.findViewById(android.R.id.content)).contains("九山湖附近河水有明显臭味。"));
        detail.findViewById(R.id.btn_selriver).performClick();
        // The accept button going hidden is the visible sign that the accept call returned. The
        // server row then holds state 2.
        waitFor("accepted", () -> detail.findViewById(R.id.btn_selriver).getVisibility() == View.GONE);
        assertEquals("接单成功", toast());
        assertEquals(2, order(4).get("state").getAsInt());

        // the add tile opens the picture picker; it returns a picture from the device
        GridView grid = detail.findViewById(R.id.gridview);
        // With no picture chosen yet, position 0 is the add tile. The picker is not run; its
        // result is handed straight back as a list of one absolute path under the extra key the
        // detail reads.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_iv).performClick();
        Intent pick = shadowOf(detail).getNextStartedActivity();
        assertEquals(SelectPictureActivity.class.getName(), pick.getComponent().getClassName());
        File picture = devicePicture("reply.png");
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture.getAbsolutePath());
        shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
        assertEquals(2, grid.getAdapter().getCount()); // the picture and the add tile

        ((EditText) detail.findViewById(R.id.et_handlecontent)).setText("已安排保洁船清理");
        // with no network the picture's upload fails and says so
        offline(true);
        // This tap is made with the network off. After the network is restored, the second tap
        // reuses the same form without entering the text or the picture again.
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor("failure message", () -> "请检查网络连接".equals(toast()));
        offline(false);
        detail.findViewById(R.id.btn_submit).performClick();
        waitFor("reply", detail::isFinishing);
        assertEquals("回复成功", toast());
        JsonObject replied = order(4);
        // Replying moves the order from state 2 to state 3 and stores the reply text as the first
        // process_list entry.
        assertEquals(3, replied.get("state").getAsInt());
        assertEquals("已安排保洁船清理",
                replied.getAsJsonArray("process_list").get(0).getAsJsonObject().get("content").getAsString());
        String uploaded = replied.get("reply_img_path").getAsString();
        // The stored path must lie under uploads/ in an eight-digit folder and end in ".png",
        // followed by a trailing comma.
        assertTrue(uploaded, uploaded.matches("uploads/\\d{8}/\\w+\\.png,"));
        assertTrue(server.served("/riversApp/uploadFile.action"));

        // the list shows the new state, and so does the complainant's own list (李四)
        orders.findViewById(R.id.queding).performClick();
        waitFor("reloaded", () -> row(list, 2).contains("待评价"));
        Activity user = login("13800000002", "123456", false);
        user.findViewById(R.id.rel_me_tousu).performClick();
        ListView mine = next(user, ComplistUserActivity.class).findViewById(R.id.gv_commplist);
        // Position 3 of the complainant's adapter is read as it is, with no header offset applied.
        waitFor("complainant's list", () -> mine.getAdapter() != null && textOf(mine.getAdapter().getView(3, null, mine))
                .contains("TS20240408001"));
        assertTrue(textOf(mine.getAdapter().getView(3, null, mine)).contains("待评价"));
    }

    @Test
    public void anEmptyReplyShowsItsMessageAndSendsNothing() {
        ComplistChiefActivity orders = ordersOfWang();
        ListView list = orders.findViewById(R.id.complist);
        assertTrue(row(list, 1), row(list, 1).contains("TS20240422001") && row(list, 1).contains("处理中"));
        // Adapter position 2 is data row 1, the order checked above: order 10, already in state 2.
        list.performItemClick(null, 2, 0);
        CompdetailActivity detail = next(orders, CompdetailActivity.class);
        // an order in hand (处理中) offers the reply at once
        assertEquals(View.GONE, detail.findViewById(R.id.btn_selriver).getVisibility());
        // The empty-text check answers at once, so its toast is present right after the tap. The
        // wait that follows gives the detail load time to go out, so the absence of a feedback
        // call is a real negative result.
        detail.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入处理结果", toast());
        waitFor("detail loaded", () -> server.served("/orderApp/jViewOrder.action"));
        assertFalse(server.served("/orderApp/feedbackOrder.action"));
        assertEquals(2, order(10).get("state").getAsInt());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void chiefForwardsAnOrderToADepartment() {
        ComplistChiefActivity orders = ordersOfWang();
        ListView list = orders.findViewById(R.id.complist);
        assertTrue(row(list, 0), row(list, 0).contains("TS20240503001"));
        // Position 1 is the first data row, the newest order, which is order 14.
        list.performItemClick(null, 1, 0);
        CompdetailActivity detail = next(orders, CompdetailActivity.class);
        detail.findViewById(R.id.btnlogadd).performClick();
        // Forwarding first asks for confirmation, and only the positive button goes on to the
        // department screen.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("confirmed", () -> !confirm.isShowing());
        DeptActivity dept = next(detail, DeptActivity.class);
        ListView depts = dept.findViewById(R.id.lvdept);
        waitFor("departments", () -> depts.getAdapter() != null);
        // the departments of 鹿城区 and of the city
        assertEquals(5, depts.getAdapter().getCount());
        String fifth = textOf(depts.getAdapter().getView(4, null, depts));
        assertTrue(fifth, fifth.contains("鹿城区 鹿城区综合行政执法局"));

        // no department chosen: its message, and nothing is sent
        dept.findViewById(R.id.txt_rigth_save).performClick();
        assertEquals("请选择部门", toast());
        assertFalse(server.served("/orderApp/appealOrder.action"));

        // Adapter position 4 is the fifth department. The order then stores department_id 5
        // together with state 4.
        depts.performItemClick(null, 4, 0);
        dept.findViewById(R.id.txt_rigth_save).performClick();
        waitFor("forwarded", dept::isFinishing);
        assertEquals("转交成功", toast());
        JsonObject forwarded = order(14);
        assertEquals(5, forwarded.get("department_id").getAsInt());
        assertEquals(4, forwarded.get("state").getAsInt());

        // the order now shows where it went
        list.performItemClick(null, 1, 0);
        CompdetailActivity again = next(orders, CompdetailActivity.class);
        TextView status = again.findViewById(R.id.tv_handlestatus);
        waitFor("detail", () -> status.getText().length() > 0);
        assertEquals("已转交鹿城区综合行政执法局处理", status.getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ll_status).getVisibility());
    }
}
