/*
 * Exercises the river chief screens reached from the patrol menu. A helper logs in chief hz2001
 * and opens the menu, and each test walks from there into the chief's rivers, the track recorder,
 * the problem form, the log list or the lower-reach statistics. Location fixes go through the
 * shadow LocationManager and date pickers are driven through their dialog. List rows are read by
 * rendering adapter views to text. Results are checked on screen and in the server's tables,
 * mainly rivers_log, which log() searches by id.
 */
package com.allarix.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.allarix.river.DetailActivity.RiverDetailActivity;
import com.allarix.river.activitys.SelectPictureActivity;
import com.allarix.river.chiefactivitys.ChiefCollectActivity;
import com.allarix.river.chiefactivitys.ChiefNextDataActivity;
import com.allarix.river.chiefactivitys.ChiefRecoedViewActivity;
import com.allarix.river.chiefactivitys.Department;
import com.allarix.river.chiefactivitys.LogChiefActivity;
import com.allarix.river.chiefactivitys.NextChiefActivity;
import com.allarix.river.chiefactivitys.QuestionActivity;
import com.allarix.river.frament.RecordlistFrament;
import com.allarix.river.gaodeguiji.recordpath3d.GuiJiActivity;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Polyline;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The river chief's patrol menu, patrol recording, patrol logs and patrol statistics. */
public class PatrolTest extends AppTest {

    /** The chief hz2001 (王河长, rivers 6, 18, 23) logged in, on the patrol menu. */
    private static RecordlistFrament patrolMenu() {
        Activity centre = login("hz2001", "123456", true);
        // The patrol entry on the user centre opens RecordlistFrament, which every test then uses
        // as the activity that starts the patrol screens.
        centre.findViewById(R.id.rel_chief_record).performClick();
        return next(centre, RecordlistFrament.class);
    }

    static void moveTo(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Each fix carries the current wall-clock and elapsed-realtime times, so a listener that
        // checks a fix's age sees it as fresh.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // simulateLocation hands the fix to the listeners registered with the manager, which is
        // how the recorder receives its track points.
        shadowOf(lm).simulateLocation(l);
    }

    static String row(AdapterView<?> list, int position) {
        // A fresh row view with no convertView, so the text reflects the adapter's data at that
        // position.
        return textOf(list.getAdapter().getView(position, null, list));
    }

    /** Opens the date picker under the view, picks the day (month from 0) and presses OK. */
    static void pick(Activity activity, int id, int year, int month, int day) {
        activity.findViewById(id).performClick();
        // The click opens a DatePickerDialog, which is the latest dialog. updateDate counts months
        // from 0, so year 2024, month 3, day 1 means April 1st.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the dialog to close lets the OK handler run before the test acts on the
        // chosen date.
        waitFor("date picked", () -> !picker.isShowing());
    }

    /** A statistics row without its labels: name level area count valid. */
    static String stat(AdapterView<?> list, int position) {
        // Each line ending in a full-width colon is a label and is removed, then the remaining
        // newlines become spaces, giving for example "赵河长 镇级 五马街道 2 2".
        return row(list, position).replaceAll("[^\n]*：\n", "").replace('\n', ' ').trim();
    }

    static <T extends AdapterView<?>> T loaded(Activity activity, int id) {
        @SuppressWarnings("unchecked") T list = (T) activity.findViewById(id);
        // The wait needs a non-empty adapter, not just an attached one, because callers count or
        // click rows right away; the resource name in the message says which list timed out.
        waitFor("list " + activity.getResources().getResourceEntryName(id), () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    private JsonObject log(int id) {
        // A linear scan of the rivers_log table; an id that is not there fails the test with an
        // AssertionError naming it.
        for (int k = 0; k < server.table("rivers_log").size(); k++) {
            JsonObject l = server.table("rivers_log").get(k).getAsJsonObject();
            if (l.get("id").getAsInt() == id) return l;
        }
        throw new AssertionError("no rivers log " + id);
    }

    @Test
    public void patrolMenuListsMyRiversAndOpensTheDetail() {
        RecordlistFrament menu = patrolMenu();
        menu.findViewById(R.id.inforiver).performClick();
        ChiefCollectActivity mine = next(menu, ChiefCollectActivity.class);
        ListView list = loaded(mine, R.id.lv_rivers);
        // The three rows are the chief's rivers; row 1 is 九山外河 in 鹿城区, and clicking it passes id
        // 18.
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(row(list, 1), row(list, 1).contains("九山外河") && row(list, 1).contains("鹿城区"));
        list.performItemClick(null, 1, 0);
        assertEquals("18", next(mine, RiverDetailActivity.class).getIntent().getStringExtra("id"));

        // recording starts only with GPS on; otherwise the location settings open
        LocationManager lm = (LocationManager) menu.getSystemService(Context.LOCATION_SERVICE);
        // With GPS disabled, the start button opens the location settings and shows a toast
        // instead of the recorder.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        menu.findViewById(R.id.btn_start).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(menu).getNextStartedActivity().getAction());
        assertEquals("GPS服务未打开，请在设置中打开GPS服务", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recordsAPatrolTrackAndItsProblemsAndTheLogShows() throws Exception {
        String picture = devicePicture("patrol.png").getAbsolutePath();
        // A fix is set before the recorder opens; the first point only counts once recording has
        // started.
        moveTo(27.99, 120.68);
        RecordlistFrament menu = patrolMenu();
        menu.findViewById(R.id.btn_start).performClick();
        GuiJiActivity guiji = next(menu, GuiJiActivity.class);
        Spinner rivers = loaded(guiji, R.id.sp_river);
        // Selection 1 is river 18, which the saved log's rivers_id must match later.
        rivers.setSelection(1); // 九山外河
        guiji.findViewById(R.id.btn_start).performClick();
        // tv_track reports the point count. Waiting for one point, moving, then waiting for two
        // makes each fix its own track point.
        waitFor("first fix", () -> ((TextView) guiji.findViewById(R.id.tv_track)).getText().toString().contains("1个点"));
        moveTo(27.992, 120.672);
        waitFor("second fix", () -> ((TextView) guiji.findViewById(R.id.tv_track)).getText().toString().contains("2个点"));
        List<Polyline> lines = ((MapView) guiji.findViewById(R.id.map)).getMap().getPolylines();
        // The polyline added last joins the two fixes, so it has 2 points.
        assertEquals(2, lines.get(lines.size() - 1).getPoints().size());

        guiji.findViewById(R.id.btn_stop).performClick();
        // Stop starts the problem form for a result. The test starts QuestionActivity itself from
        // that intent and later feeds the form's result back to the recorder.
        Intent toQuestion = shadowOf(guiji).getNextStartedActivityForResult().intent;
        QuestionActivity question = start(QuestionActivity.class, toQuestion);
        ((RadioButton) question.findViewById(R.id.rb_Question)).setChecked(true);
        android.view.ViewGroup labels = question.findViewById(R.id.lllables1);
        for (int k = 0; k < labels.getChildCount(); k++) {
            // Labels are matched by their text; clicking 水体 picks the category that appears in
            // parentheses in the saved content.
            if (((TextView) labels.getChildAt(k)).getText().equals("水体")) labels.getChildAt(k).performClick();
        }
        android.view.ViewGroup checks = question.findViewById(R.id.llbchecks1);
        ((CheckBox) checks.getChildAt(0)).setChecked(true); // 气味异常
        ((EditText) question.findViewById(R.id.et_otherquestion)).setText("河水发黑 50%+");

        // no photo yet: the form asks for one and sends nothing
        int before = server.table("rivers_log").size();
        // Without a photo, submitting only shows a toast: neither the upload endpoint nor the
        // add-log endpoint is hit.
        question.findViewById(R.id.btn_record_submit).performClick();
        assertEquals("请添加图片", ShadowToast.getTextOfLatestToast());
        assertTrue(!server.served("/riversApp/uploadFile.action") && !server.served("/chiefApp/addRiversLog.action"));

        GridView grid = question.findViewById(R.id.gridview);
        // The first cell's image starts SelectPictureActivity for a result, and its intent is
        // checked before the result is returned.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.child_iv).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(question).getNextStartedActivityForResult();
        assertEquals(SelectPictureActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(picture);
        // Returning the path under intent_selected_picture adds the photo, and the grid's count
        // becomes 2.
        shadowOf(question).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("intent_selected_picture", chosen));
        assertEquals(2, grid.getAdapter().getCount());

        // failedUpload runs first on the submit button; the press that follows is the one expected
        // to save the log.
        failedUpload(question.findViewById(R.id.btn_record_submit));
        question.findViewById(R.id.btn_record_submit).performClick();
        waitFor("log saved", question::isFinishing);
        // Result code 1 is what the form sets when the log is saved; the same code is later fed to
        // the recorder, which then finishes.
        assertEquals(1, shadowOf(question).getResultCode());
        assertEquals(before + 1, server.table("rivers_log").size());
        // The new row is found by id before + 1, which relies on log ids matching row positions
        // counted from 1.
        JsonObject saved = log(before + 1);
        assertEquals(18, saved.get("rivers_id").getAsInt());
        assertEquals(2001, saved.get("chief_id").getAsInt());
        assertEquals(1, saved.get("hasProblem").getAsInt());
        // The content is the free text followed by "(category:checked item)", here 水体 and 气味异常.
        assertEquals("河水发黑 50%+(水体:气味异常)", saved.get("content").getAsString());
        // Each fix is stored as longitude,latitude plus a semicolon, in recording order:
        // 120.68,27.99 then 120.672,27.992.
        assertEquals("120.68,27.99;120.672,27.992;", saved.get("chief_paths").getAsString());
        String image = saved.get("img_paths").getAsString().split(",")[0];
        assertTrue(image, image.startsWith("uploads/"));
        // The times are compared as strings, which orders them correctly as long as both use the
        // same fixed-width date format.
        assertTrue(saved.get("start_time").getAsString().compareTo(saved.get("end_time").getAsString()) <= 0);

        shadowOf(guiji).receiveResult(toQuestion, 1, null);
        assertTrue(guiji.isFinishing());
        menu.findViewById(R.id.rel_log).performClick();
        ListView logs = loaded(next(menu, LogChiefActivity.class), R.id.gv_xhlog);
        // The new log heads the chief's list with its river and the state 待处理.
        assertTrue(row(logs, 0), row(logs, 0).contains("河水发黑 50%+(水体:气味异常)") && row(logs, 0).contains("九山外河")
                && row(logs, 0).contains("待处理"));
    }

    @Test
    public void aLogWithAProblemIsHandledWithAReplyOrForwardedToADepartment() {
        RecordlistFrament menu = patrolMenu();
        menu.findViewById(R.id.rel_log).performClick();
        LogChiefActivity logs = next(menu, LogChiefActivity.class);
        ListView list = loaded(logs, R.id.gv_xhlog);
        // the chief's own logs, newest first: 10, 7, 2, 1
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(row(list, 1), row(list, 1).contains("水闸附近有死鱼") && row(list, 1).contains("待处理"));

        list.performItemClick(null, 1, 0);
        ChiefRecoedViewActivity seven = next(logs, ChiefRecoedViewActivity.class);
        EditText answer = seven.findViewById(R.id.answer);
        // The answer field is shown only once log 7 has loaded.
        waitFor("log 7", () -> answer.isShown());
        assertTrue(textOf(seven.getWindow().getDecorView()).contains("水闸附近有死鱼(类别:水质)"));
        answer.setText("已通知环保部门&打捞死鱼");
        seven.findViewById(R.id.handle).performClick();
        waitFor("handled", seven::isFinishing);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        // A reply sets state 2 and stores the answer text with its '&' unchanged.
        assertEquals(2, log(7).get("state").getAsInt());
        assertEquals("已通知环保部门&打捞死鱼", log(7).get("answer").getAsString());

        list.performItemClick(null, 2, 0);
        ChiefRecoedViewActivity two = next(logs, ChiefRecoedViewActivity.class);
        waitFor("log 2", () -> two.findViewById(R.id.answer).isShown());
        // Report opens the Department picker for log 2.
        two.findViewById(R.id.Report).performClick();
        Department department = next(two, Department.class);
        ListView depts = loaded(department, R.id.lvdept);
        // the departments of the chief's district (鹿城区) and of the city above it
        assertEquals(5, depts.getAdapter().getCount());
        assertTrue(row(depts, 3).contains("鹿城区农业农村局"));
        // Saving with no department selected only shows a toast, and the picker stays open.
        department.findViewById(R.id.txt_rigth_save).performClick();
        assertEquals("请选择部门", ShadowToast.getTextOfLatestToast());
        depts.performItemClick(null, 3, 0);
        department.findViewById(R.id.txt_rigth_save).performClick();
        waitFor("forwarded", department::isFinishing);
        // Forwarding sets state 3 and sets dept_id to the department picked at row 3, id 4.
        assertEquals(3, log(2).get("state").getAsInt());
        assertEquals(4, log(2).get("dept_id").getAsInt());

        menu.findViewById(R.id.rel_log).performClick();
        LogChiefActivity reopened = next(menu, LogChiefActivity.class);
        ListView again = loaded(reopened, R.id.gv_xhlog);
        // The reopened list shows the two changes: log 7 as 已处理 and log 2 as 已转交.
        assertTrue(row(again, 1).contains("已处理") && row(again, 2).contains("已转交"));
        // a date range narrows the list to April's logs
        pick(reopened, R.id.start_time, 2024, 3, 1);
        pick(reopened, R.id.end_time, 2024, 3, 30);
        reopened.findViewById(R.id.queding).performClick();
        // After confirming, only the two April logs remain, newest first.
        waitFor("April", () -> again.getAdapter().getCount() == 2);
        assertTrue(row(again, 0).contains("发现河面漂浮物") && row(again, 1).contains("巡河正常，河面整洁。"));
    }

    @Test
    public void statisticsListTheLowerReachesChiefsByMonthAndDrillDown() {
        RecordlistFrament menu = patrolMenu();
        menu.findViewById(R.id.rel_nextchief).performClick();
        NextChiefActivity rivers = next(menu, NextChiefActivity.class);
        ListView list = loaded(rivers, R.id.lv_rivers);
        list.performItemClick(null, 1, 0); // 九山外河
        ChiefNextDataActivity stats = next(rivers, ChiefNextDataActivity.class);
        assertEquals("18", stats.getIntent().getStringExtra("id"));
        ListView reaches = loaded(stats, R.id.gv_xhlog);
        // before a month is picked: every month; reach 19 has logs 3 and 6, reach 20 logs 4 and 9 (9 without a track)
        assertEquals(2, reaches.getAdapter().getCount());
        assertEquals("赵河长 镇级 五马街道 2 2", stat(reaches, 0));
        assertEquals("赵河长 镇级 南郊街道 2 1", stat(reaches, 1));

        // Month 4 is May. The field then shows only the month, and each reach's counts shrink to
        // May's logs.
        pick(stats, R.id.start_time, 2024, 4, 20);
        // The list refills after the pick, so the test waits for reach 19's row to change to one
        // log with a track.
        waitFor("May", () -> stat(reaches, 0).endsWith(" 1 1"));
        assertEquals("2024-05", ((TextView) stats.findViewById(R.id.start_time)).getText().toString());
        assertEquals("赵河长 镇级 南郊街道 1 0", stat(reaches, 1));

        // reach 20 has no reaches below it; reach 19 opens its own reaches 21 and 22
        reaches.performItemClick(null, 1, 0);
        // Clicking a reach with nothing below it shows a toast and opens no screen; reach 19 opens
        // another ChiefNextDataActivity for id 19.
        assertEquals("无下属河长", ShadowToast.getTextOfLatestToast());
        reaches.performItemClick(null, 0, 0);
        ChiefNextDataActivity lower = next(stats, ChiefNextDataActivity.class);
        assertEquals("19", lower.getIntent().getStringExtra("id"));
        ListView below = loaded(lower, R.id.gv_xhlog);
        assertEquals("吴河长 村级 五马街道 1 0", stat(below, 0));
        assertEquals("吴河长 村级 五马街道 1 1", stat(below, 1));
    }
}
