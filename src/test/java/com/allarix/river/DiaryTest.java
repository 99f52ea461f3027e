/*
 * Covers the chief's diary list, diary detail and new-diary form, and the monthly sign-in
 * calendar, all reached from the chief centre after signing in as hz2001. The diary test adds a
 * diary through the form and finds it at the top of the reloaded list. The sign-in test seeds one
 * sign_log row for another day of the current month and sets the position. It then checks that
 * signed days show white text, that signing today stores the chief, position and date, and that a
 * second sign-in on the same day adds no row.
 */
package com.allarix.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.allarix.river.chiefactivitys.ChiefLogActivity;
import com.allarix.river.chiefactivitys.ChiefLogAddActivity;
import com.allarix.river.chiefactivitys.LogdetailActivity;
import com.allarix.river.sign.SignInActivity;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The river chief's diary and sign-in. */
public class DiaryTest extends AppTest {

    @Test
    public void diaryListOpensADiaryAndANewDiaryShowsInTheList() {
        Activity centre = login("hz2001", "123456", true);
        centre.findViewById(R.id.rel_log).performClick();
        ChiefLogActivity diaries = next(centre, ChiefLogActivity.class);
        ListView list = PatrolTest.loaded(diaries, R.id.list_item);
        // 王河长's diaries, newest first
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(PatrolTest.row(list, 2), PatrolTest.row(list, 2).contains("九山外河巡河日志")
                && PatrolTest.row(list, 2).contains("河道:九山外河"));

        // Position 2 is read with no header offset, the same row checked above.
        list.performItemClick(null, 2, 0);
        LogdetailActivity diary = next(diaries, LogdetailActivity.class);
        LinearLayout photos = diary.findViewById(R.id.hsv_photos);
        waitFor("diary 1", () -> photos.getChildCount() == 1);
        assertTrue(textOf(diary.getWindow().getDecorView()).contains("今日巡查九山外河全段，河面整洁。"));

        diaries.findViewById(R.id.iv_head_right).performClick();
        ChiefLogAddActivity add = next(diaries, ChiefLogAddActivity.class);
        Spinner rivers = PatrolTest.loaded(add, R.id.sp_river);
        rivers.setSelection(2); // 勤奋河
        ((EditText) add.findViewById(R.id.et_content)).setText("勤奋河水闸 清理完毕 & 复查");
        // The count is taken before the first tap, so the final check proves exactly one new row.
        // The untitled tap is stopped by the title check.
        int before = server.table("diary").size();
        add.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_title)).setText("勤奋河复查");
        add.findViewById(R.id.btn_submit).performClick();
        waitFor("diary saved", add::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.table("diary").size());

        // Tapping queding reloads the list, and the new diary shows at position 0 of 4.
        diaries.findViewById(R.id.queding).performClick();
        waitFor("new diary listed", () -> list.getAdapter().getCount() == 4);
        assertTrue(PatrolTest.row(list, 0), PatrolTest.row(list, 0).contains("勤奋河复查")
                && PatrolTest.row(list, 0).contains("河道:勤奋河"));
        list.performItemClick(null, 0, 0);
        LogdetailActivity added = next(diaries, LogdetailActivity.class);
        waitFor("new diary", () -> textOf(added.getWindow().getDecorView()).contains("勤奋河水闸 清理完毕 & 复查"));
    }

    @Test
    public void signInShowsThisMonthsSignedDaysAndSignsTodayWithThePosition() {
        Calendar now = Calendar.getInstance();
        // earlier is a day of this month other than today: day 1, or day 2 when today is the 1st.
        // Its seeded row is dated in the current year and month at 08:00:00.
        int today = now.get(Calendar.DAY_OF_MONTH), earlier = today == 1 ? 2 : 1;
        JsonObject signed = new JsonObject();
        signed.addProperty("id", 99);
        signed.addProperty("chief_id", 2001);
        signed.addProperty("create_date", new SimpleDateFormat("yyyy-MM-").format(now.getTime())
                + String.format("%02d", earlier) + " 08:00:00");
        server.table("sign_log").add(signed);
        PatrolTest.moveTo(27.9891, 120.6804);

        Activity centre = login("hz2001", "123456", true);
        centre.findViewById(R.id.rel_chief_sign).performClick();
        SignInActivity sign = next(centre, SignInActivity.class);
        Button button = sign.findViewById(R.id.btn_sign_in);
        waitFor("signed days", () -> server.served("/chiefApp/jlistSignLogByChief.action"));
        GridView grid = sign.findViewById(R.id.grid_date);
        // offset is the number of leading blank cells before day 1. It must equal the 1st's
        // DAY_OF_WEEK - 1, so a month starting on Sunday (1) has none and one starting on
        // Wednesday (4) has three. Day d then sits at position offset + d - 1.
        int offset = grid.getAdapter().getCount() - now.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar first = (Calendar) now.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        assertEquals(first.get(Calendar.DAY_OF_WEEK) - 1, offset);
        // Signed days are drawn in white. Today is not signed yet, so its cell must show some
        // other color.
        waitFor("earlier day signed", () -> cell(grid, offset + earlier - 1).getCurrentTextColor() == Color.WHITE);
        assertEquals(String.valueOf(today), cell(grid, offset + today - 1).getText().toString());
        assertTrue(cell(grid, offset + today - 1).getCurrentTextColor() != Color.WHITE);
        assertEquals("签到", button.getText().toString());

        int before = server.table("sign_log").size();
        button.performClick();
        waitFor("signed", () -> button.getText().toString().equals("已签到2次"));
        assertEquals(Color.WHITE, cell(sign.findViewById(R.id.grid_date), offset + today - 1).getCurrentTextColor());
        // Rows are appended, so index before is the row this sign-in added. Its coordinates must
        // match the position exactly.
        JsonObject row = server.table("sign_log").get(before).getAsJsonObject();
        assertEquals(2001, row.get("chief_id").getAsInt());
        assertEquals(27.9891, row.get("address_x").getAsDouble(), 1e-9);
        assertEquals(120.6804, row.get("address_y").getAsDouble(), 1e-9);
        assertTrue(row.get("create_date").getAsString().startsWith(new SimpleDateFormat("yyyy-MM-dd").format(now.getTime())));

        // A second tap on the same day shows its message, and the table keeps only the one new
        // row.
        button.performClick();
        assertEquals("今天已经签到过了", ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, server.table("sign_log").size());
    }

    private static Button cell(GridView grid, int position) {
        // Builds a new cell view from the adapter on each call, so every read reflects the
        // adapter's data at that moment.
        return grid.getAdapter().getView(position, null, grid).findViewById(R.id.btn_date);
    }
}
