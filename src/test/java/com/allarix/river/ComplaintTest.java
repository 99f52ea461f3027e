/*
 * Exercises the public side of complaints: the public list with its paging, search and date
 * filters, the per-area river summary, and filing a complaint from a river's page, from a reach
 * picked in spinners, or with no river nearby. Each filing test provides a device picture, sets
 * the position where it matters, fills the form and submits. It then checks the newest row of the
 * server's "order" table field by field before looking for the complaint on another screen. The
 * static helpers are shared. The list helpers work on adapter positions, pickPicture runs the real
 * picture picker and returns its result to the form, and here and locating feed and inspect the
 * location manager's shadow. The form tests also check that destroying a form removes its location
 * listeners.
 */
package com.allarix.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.allarix.river.DetailActivity.ComplistDetailActivity;
import com.allarix.river.DetailActivity.RiverDetailActivity;
import com.allarix.river.activitys.SearchRiverActivity;
import com.allarix.river.activitys.SelectPictureActivity;
import com.allarix.river.activitys.TouSuActivity;
import com.allarix.river.activitys.TouSuNextActivity;
import com.allarix.river.logic.ImageViewShow;
import com.allarix.river.view.XListView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ComplaintTest extends AppTest {

    /**
     * Starts a new MainActivity on each call and taps one tab. A later tab() call therefore never
     * reuses screens from earlier in the test.
     */
    static MainActivity tab(int id) {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(id).performClick();
        waitFor("tab", () -> true);
        return main;
    }

    /** The rows the list's own adapter holds (an XListView wraps it with its header and footer). */
    static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // For an XListView this counts the wrapped data rows only, leaving out the header and
        // footer. For a plain list it is the adapter's own count, so one helper serves both kinds
        // of list.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    static String row(ListView list, int position) {
        // Unlike rows(), the position indexes the full adapter, header included. On an XListView,
        // row(list, 1) is the first data row, and the last of 15 rows is position 15.
        return textOf(list.getAdapter().getView(position, null, list));
    }

    /** The device position the location stand-in reports. */
    static void here(double latitude, double longitude) {
        // The fix is stamped with the current time. simulateLocation hands it to every listener
        // registered at that moment and keeps it as the last known position.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(latitude);
        l.setLongitude(longitude);
        l.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).simulateLocation(l);
    }

    /** Whether anything still listens for the device position. */
    static boolean locating() {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // Returns true while any update listener is registered. The form tests read it before and
        // after destroying a form.
        return !shadowOf(lm).getLocationUpdateListeners().isEmpty();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Taps the category label, then checks the box of that name it added. */
    static void category(Activity form, String label, String box) {
        ViewGroup labels = (ViewGroup) form.findViewById(R.id.lllables), boxes = (ViewGroup) form.findViewById(R.id.llbchecks);
        // Matching uses equals on the name followed by a newline, so a name that only begins the
        // same way does not match. The label is tapped first, before its boxes are searched.
        for (int i = 0; i < labels.getChildCount(); i++) if (textOf(labels.getChildAt(i)).equals(label + "\n")) labels.getChildAt(i).performClick();
        for (int i = 0; i < boxes.getChildCount(); i++) if (textOf(boxes.getChildAt(i)).equals(box + "\n")) ((CheckBox) boxes.getChildAt(i)).setChecked(true);
    }

    /** Taps the grid's "add" cell, picks the device's first picture in the picker and hands its result back. */
    static void pickPicture(Activity form) {
        GridView grid = (GridView) form.findViewById(R.id.gridview);
        // The add cell is the grid's last cell. Tapping it records a start of the picker, and the
        // picker is then started from that same intent so it sees the form's extras.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.child_iv).performClick();
        Intent pick = shadowOf(form).getNextStartedActivity();
        SelectPictureActivity picker = start(SelectPictureActivity.class, pick);
        ((GridView) picker.findViewById(R.id.gv_pictures)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.btn_ok).performClick();
        assertTrue(picker.isFinishing());
        shadowOf(form).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, grid.getAdapter().getCount()); // the picture and the "add" cell
    }

    static JsonObject last(JsonArray table) {
        // The newest row is the table's last one. An empty table makes get(-1) throw instead of
        // returning null.
        return table.get(table.size() - 1).getAsJsonObject();
    }

    /** The stored values of the keys, joined by "|". */
    static String of(JsonObject row, String... keys) {
        StringBuilder sb = new StringBuilder();
        // Joins the values in the order the keys are given: for order 16 on river 24, of(order,
        // "id", "river_id") gives "16|24". A key absent from the row throws, because get returns
        // null for it.
        for (String k : keys) sb.append(sb.length() > 0 ? "|" : "").append(row.get(k).getAsString());
        return sb.toString();
    }

    @Test
    public void publicListPagesSearchesAndOpensTheDetailAndItsPhoto() {
        MainActivity main = tab(R.id.rd_tousu);
        ListView list = (ListView) main.findViewById(R.id.complist);
        waitFor("public list", () -> list.getAdapter() != null);
        // rows() counts data rows only, so page 1 shows 10 of the 15 complaints and position 1
        // holds the newest.
        assertEquals(10, rows(list)); // page 1 of the 15 seeded complaints, newest first
        assertTrue(row(list, 1).contains("TS20240506001"));
        // 查看更多 appends page 2, the five oldest; a search then starts again at page 1
        RiverTest.loadMore((XListView) list);
        // After loading more, all 15 rows are present, and position 15 holds the oldest.
        assertEquals(15, rows(list));
        assertTrue(row(list, 15).contains("TS20240401001"));

        type(main, R.id.et_keyword, "九山外河");
        ListAdapter before = list.getAdapter();
        main.findViewById(R.id.iv_search).performClick();
        // Each search replaces the adapter. Comparing against the old adapter object is what shows
        // the new results have arrived.
        waitFor("search", () -> list.getAdapter() != before);
        assertEquals(9, rows(list)); // the river and its reaches

        // #3 河岸护栏损坏 (九山外河南郊段, awaiting rating, one photo) is the 7th newest of the nine
        list.performItemClick(null, 7, 0);
        ComplistDetailActivity detail = next(main, ComplistDetailActivity.class);
        LinearLayout photos = (LinearLayout) detail.findViewById(R.id.hsv_photos);
        waitFor("detail", () -> photos.getChildCount() == 1);
        String text = textOf(detail.getWindow().getDecorView());
        for (String t : new String[]{"TS20240405001", "待评价", "九山外河南郊段", "护栏断了两节", "护栏已修复，请查看。", "赵河长"})
            assertTrue(text, text.contains(t));

        photos.getChildAt(0).performClick();
        ImageViewShow show = next(detail, ImageViewShow.class);
        assertEquals("uploads/seed/order2.png", show.getIntent().getStringExtra("path"));
        ImageView full = (ImageView) show.findViewById(R.id.ivshow);
        waitFor("full-screen photo", () -> full.getDrawable() != null);

        // with the keyword kept, a date range leaves #14 and #15 (May 2024)
        pickDate(main.findViewById(R.id.start_time), 2024, 4, 1);
        pickDate(main.findViewById(R.id.end_time), 2024, 4, 31);
        ListAdapter searched = list.getAdapter();
        main.findViewById(R.id.queding).performClick();
        waitFor("date range", () -> list.getAdapter() != searched);
        assertEquals(2, rows(list));
        assertTrue(row(list, 2).contains("TS20240503001"));
    }

    static void pickDate(View field, int year, int month, int day) {
        field.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month goes straight to DatePicker, which counts from 0, so (2024, 4, 31) selects 31
        // May 2024. The helper in ChiefOrderTest subtracts one instead.
        dialog.getDatePicker().updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("date picked", () -> !dialog.isShowing());
    }

    @Test
    public void byAreaListsTheRiversOfTheChosenArea() {
        MainActivity main = tab(R.id.rd_tousu);
        main.findViewById(R.id.rb_chief_com2).performClick();
        Spinner areas = (Spinner) main.findViewById(R.id.sp_comp);
        ListView list = (ListView) main.findViewById(R.id.complist1);
        waitFor("areas", () -> areas.getAdapter() != null && list.getAdapter() != null);
        // The spinner holds 7 entries, with 温州市 at index 0.
        assertEquals(7, areas.getAdapter().getCount()); // 温州市 and its six districts
        assertEquals("温州市", areas.getAdapter().getItem(0));
        assertEquals(19, list.getAdapter().getCount());

        ListAdapter before = list.getAdapter();
        // Index 2 is the third entry, selected without animation. The list must both get a new
        // adapter and reach 3 rows before it is read, since the old adapter could also be
        // non-empty.
        areas.setSelection(2, false); // 龙湾区: 蒲州河, its 状元段 and 永强河
        waitFor("area rivers", () -> list.getAdapter() != before && list.getAdapter().getCount() == 3);
        String first = row(list, 0);
        assertTrue(first, first.contains("蒲州河") && first.contains("1") && first.contains("100.0%"));
        // swiping back to the first page checks its button
        ((ViewPager) main.findViewById(R.id.vp_chief_comp_tab)).setCurrentItem(0);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_chief_com1)).isChecked());
    }

    @Test
    public void complaintFromTheRiverDetailIsUploadedStoredAndShownForTheRiver() throws Exception {
        devicePicture("a.png");
        // The position is set before the form opens, and the stored row shows it back with
        // latitude in address_x and longitude in address_y.
        here(27.9905, 120.68);
        login("13800000001", "123456", false);
        RiverDetailActivity river = start(RiverDetailActivity.class, new Intent().putExtra("id", "24"));
        TextView info = (TextView) river.findViewById(R.id.tv_river_info);
        waitFor("river info", () -> info.getText().toString().contains("勤奋河五马段"));
        // The tap sits inside the wait, so it is repeated until a start is recorded.
        // peekNextStartedActivity leaves that start queued for next() to take.
        waitFor("the form", () -> {
            river.findViewById(R.id.btn_tousu).performClick();
            return shadowOf(river).peekNextStartedActivity() != null;
        });
        TouSuActivity form = next(river, TouSuActivity.class);

        type(form, R.id.etcomplaintstitle, "桥下堆放垃圾&杂物");
        type(form, R.id.etcomplaintscontent, "勤奋桥下堆了很多垃圾&杂物");
        type(form, R.id.baoguan, "勤奋桥&码头");
        category(form, "河岸", "生活垃圾");
        pickPicture(form);
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("submitted", form::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());

        JsonObject order = last(server.table("order"));
        // The stored content has the chosen category appended as "(label:box)", and every '&'
        // typed into the fields must come back unchanged.
        assertEquals("16|24|2002|1001|桥下堆放垃圾&杂物|勤奋桥下堆了很多垃圾&杂物(河岸:生活垃圾)|勤奋桥&码头",
                of(order, "id", "river_id", "chief_id", "user_id", "title", "content", "remarks"));
        assertTrue(of(order, "img_path"), of(order, "img_path").matches("uploads/\\d{8}/\\w+\\.png,"));
        assertEquals(27.9905, order.get("address_x").getAsDouble(), 1e-4);
        assertEquals(120.68, order.get("address_y").getAsDouble(), 1e-4);

        // the river's complaints page (投诉信息) lists it
        RiverDetailActivity again = start(RiverDetailActivity.class, new Intent().putExtra("id", "24"));
        ListView complaints = (ListView) again.findViewById(R.id.list_item);
        waitFor("river complaints", () -> complaints.getAdapter() != null);
        // Reopening river 24 lists exactly one complaint, the one just filed.
        assertEquals(1, complaints.getAdapter().getCount());
        assertTrue(row(complaints, 0).contains("桥下堆放垃圾"));
    }

    @Test
    public void complaintOnALowerReachPickedInTheSpinnersShowsInThePublicList() throws Exception {
        devicePicture("b.png");
        login("13800000002", "123456", false);
        ActivityController<TouSuNextActivity> controller = Robolectric.buildActivity(TouSuNextActivity.class, new Intent()
                .putExtra("id", "18").putExtra("rivername", "九山外河").putExtra("chiefid", 2001).putExtra("level", 3)).setup();
        TouSuNextActivity form = controller.get();
        Spinner reach = (Spinner) form.findViewById(R.id.sphedao), lower = (Spinner) form.findViewById(R.id.sphedao2);
        waitFor("reaches", () -> reach.getAdapter() != null && lower.getAdapter() != null);
        // The first spinner opens on this reach. Picking index 1 in the lower spinner changes the
        // stored river and chief to 22 and 2006.
        assertEquals("九山外河五马段", reach.getSelectedItem());
        lower.setSelection(1, false); // its lower reach 九山外河五马下段, chief 2006
        waitFor("selected", () -> true);

        type(form, R.id.etcomplaintstitle, "下段河面油污&泡沫");
        type(form, R.id.etcomplaintscontent, "解放桥下游有油污&泡沫");
        category(form, "河面", "油污漂浮");
        pickPicture(form);
        failedUpload(form.findViewById(R.id.btn_submit));
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("submitted", form::isFinishing);
        assertEquals("22|2006|1002|下段河面油污&泡沫|解放桥下游有油污&泡沫(河面:油污漂浮)",
                of(last(server.table("order")), "river_id", "chief_id", "user_id", "title", "content"));
        // Listeners are still registered after a successful submission, while the form has not
        // been destroyed.
        assertTrue(locating());
        controller.destroy(); // closed, the form no longer asks for the position
        assertFalse(locating());

        MainActivity main = tab(R.id.rd_tousu);
        ListView list = (ListView) main.findViewById(R.id.complist);
        waitFor("public list", () -> list.getAdapter() != null);
        // Position 1 is the first data row, which holds the newest complaint.
        String first = row(list, 1);
        assertTrue(first, first.contains("下段河面油污") && first.contains("待处理") && first.contains("九山外河五马下段"));
    }

    @Test
    public void complaintFormChecksSendNothingAndARefusalCanBeRetried() throws Exception {
        devicePicture("c.png");
        login("13800000001", "123456", false);
        ActivityController<TouSuActivity> controller = Robolectric.buildActivity(TouSuActivity.class, new Intent()
                .putExtra("id", "24").putExtra("rivername", "勤奋河五马段").putExtra("chiefid", 2002)).setup();
        TouSuActivity form = controller.get();
        View submit = form.findViewById(R.id.btn_submit);
        // The checks run in a fixed order: title, content, location and picture. Each tap shows
        // the message for the first field still missing, then the next field is filled.
        submit.performClick();
        assertEquals("请输入投诉标题", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etcomplaintstitle, "标题");
        submit.performClick();
        assertEquals("请输入投诉情况", ShadowToast.getTextOfLatestToast());
        type(form, R.id.etcomplaintscontent, "内容");
        submit.performClick();
        assertEquals("曝光位置", ShadowToast.getTextOfLatestToast());
        type(form, R.id.baoguan, "桥边");
        submit.performClick();
        assertEquals("请上传图片", ShadowToast.getTextOfLatestToast());
        waitFor("replies", () -> true);
        // After the checks, no upload was served and the form is still open.
        assertFalse(server.served("/riversApp/uploadFile.action") || form.isFinishing());

        // a refusal (the river is gone from the server) is shown; a retry uploads the picture afresh
        pickPicture(form);
        failedUpload(submit);
        // Removing river 24 from the server table makes the server refuse the complaint while the
        // order count stays at 15. Adding the same element back lets the retry succeed, and the
        // count rises to 16.
        JsonArray rivers = server.table("river");
        JsonElement river = null;
        for (JsonElement r : rivers) if (r.getAsJsonObject().get("id").getAsInt() == 24) river = r;
        rivers.remove(river);
        submit.performClick();
        waitFor("refusal", () -> "河道不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(15, server.table("order").size());
        rivers.add(river);
        submit.performClick();
        waitFor("retried", form::isFinishing);
        assertTrue(of(last(server.table("order")), "img_path").matches("uploads/\\d{8}/\\w+\\.png,"));
        assertTrue(locating());
        controller.destroy(); // closed, the form no longer asks for the position
        assertFalse(locating());

        // on a river without a chief and without lower reaches, no reach can be chosen
        TouSuNextActivity next = start(TouSuNextActivity.class, new Intent().putExtra("id", "24").putExtra("level", 4));
        Spinner reach = (Spinner) next.findViewById(R.id.sphedao);
        waitFor("no reaches", () -> reach.getAdapter() != null);
        type(next, R.id.etcomplaintstitle, "标题");
        type(next, R.id.etcomplaintscontent, "内容");
        next.findViewById(R.id.btn_submit).performClick();
        assertEquals("没有加载到河道", ShadowToast.getTextOfLatestToast());
        waitFor("replies", () -> true);
        assertFalse(next.isFinishing());
        assertEquals(16, server.table("order").size());
    }

    @Test
    public void onlineTabListsTheNearbyRiversAndOpensThem() {
        here(27.9905, 120.68); // beside 九山外河五马段
        login("13800000001", "123456", false);
        MainActivity main = tab(R.id.rd_geren);
        ListView list = (ListView) main.findViewById(R.id.lv_rivers);
        AMap map = ((MapView) main.findViewById(R.id.map)).getMap();
        waitFor("nearby rivers", () -> list.getAdapter() != null);
        List<String> names = new ArrayList<>();
        // Names are trimmed before comparing, because row text can carry trailing whitespace.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(row(list, i).trim());
        assertTrue(names.toString(), names.contains("九山外河五马段") && names.contains("勤奋河") && !names.contains("蒲州河"));
        assertEquals(View.GONE, main.findViewById(R.id.nodriver).getVisibility());
        list.performItemClick(null, names.indexOf("九山外河五马段"), 0);
        assertEquals("19", next(main, RiverDetailActivity.class).getIntent().getStringExtra("id"));

        Marker marker = null;
        // Picks the marker titled 勤奋河 from the map's markers. Clicking its info window must open
        // river 23.
        for (Marker m : map.getMarkers()) if (m.getTitle().equals("勤奋河")) marker = m;
        map.clickInfoWindow(marker);
        assertEquals("23", next(main, RiverDetailActivity.class).getIntent().getStringExtra("id"));

        // tv_about leads to the river search screen.
        main.findViewById(R.id.tv_about).performClick();
        next(main, SearchRiverActivity.class);
    }

    @Test
    public void withNoRiverNearTheComplaintIsFiledWithoutRiverOrChief() throws Exception {
        devicePicture("d.png");
        here(30.25, 120.16); // far from every river
        login("13800000001", "123456", false);
        MainActivity main = tab(R.id.rd_geren);
        View none = main.findViewById(R.id.nodriver);
        waitFor("no river", () -> none.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btnnodriver).performClick();
        TouSuActivity form = next(main, TouSuActivity.class);

        type(form, R.id.etcomplaintstitle, "路边水沟发臭");
        type(form, R.id.etcomplaintscontent, "小区门口水沟发臭");
        type(form, R.id.baoguan, "小区门口");
        pickPicture(form);
        form.findViewById(R.id.btn_submit).performClick();
        waitFor("submitted", form::isFinishing);
        JsonObject order = last(server.table("order"));
        // With no river nearby, both river_id and chief_id are stored as 0, while the position is
        // still recorded.
        assertEquals("0|0|路边水沟发臭", of(order, "river_id", "chief_id", "title"));
        assertEquals(30.25, order.get("address_x").getAsDouble(), 1e-4);

        MainActivity board = tab(R.id.rd_tousu);
        ListView list = (ListView) board.findViewById(R.id.complist);
        waitFor("public list", () -> list.getAdapter() != null);
        // The new complaint is the newest, so it sits at position 1, the first data row.
        assertTrue(row(list, 1).contains("路边水沟发臭"));
        list.performItemClick(null, 1, 0);
        ComplistDetailActivity detail = next(board, ComplistDetailActivity.class);
        TextView content = (TextView) detail.findViewById(R.id.tv_comp_content);
        waitFor("detail", () -> content.getText().toString().equals("小区门口水沟发臭"));
    }
}
