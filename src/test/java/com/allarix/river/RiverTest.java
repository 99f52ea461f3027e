/*
 * Covers the river tab and the river detail pages: facts and favourite, the policy page with its
 * map, water quality readings and charts, and complaints with patrol logs. It also covers the
 * river search with paging, filters, refresh and a map of nearby rivers. The static helpers are
 * shared with other test classes. They fetch a page by URL, let in-flight searches finish, move
 * the main looper past the lists' delays, read XListView rows without the header, tap the
 * load-more footer and synthesize a pull-down. The device location is set as the last known GPS
 * fix before activities start. The server's favourite and river tables are read or extended to
 * check what the screens send and show.
 */
package com.allarix.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.allarix.river.DetailActivity.ComplistDetailActivity;
import com.allarix.river.DetailActivity.RiverDetailActivity;
import com.allarix.river.activitys.JianYiActivity;
import com.allarix.river.activitys.JianYiNextActivity;
import com.allarix.river.activitys.LoginActivity;
import com.allarix.river.activitys.SearchRiverActivity;
import com.allarix.river.activitys.TouSuActivity;
import com.allarix.river.activitys.TouSuNextActivity;
import com.allarix.river.frament.GisFragent;
import com.allarix.river.frament.RiverFrament;
import com.allarix.river.useractivitys.MycollectActivity;
import com.allarix.river.view.XListView;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.google.gson.JsonObject;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The river tab and river detail with their four pages, and the river search. */
public class RiverTest extends AppTest {

    // ---- helpers, also used by InfoTest and SiteTest ----

    /** The page a WebView would show for the URL (fetched through the proxy setting). */
    static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // The whole body is decoded as UTF-8, so the Chinese headings compare directly with
            // the assertions' literals.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Lets every search in flight answer: the screen and its spinners' first selections each search. */
    static void settle() {
        long until = System.currentTimeMillis() + 500;
        // The wait is on elapsed time only, half a second, and passes whether or not the searches
        // have answered; callers check the list afterwards.
        waitFor("the searches", () -> System.currentTimeMillis() > until);
    }

    /** Runs the main looper 2 s on: the lists' refresh and load-more wait that long. */
    static void later() {
        // 2100 ms covers the 2 s delay with a 100 ms margin; idleFor runs every main-looper task
        // that falls due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
    }

    /** Data rows of an XListView (without its header and footer). */
    static int rows(XListView list) {
        // XListView wraps its adapter in a HeaderViewListAdapter, and counting the wrapped adapter
        // leaves out the header and footer. The value -1 means there is no adapter yet, which
        // never equals an expected count.
        return list.getAdapter() == null ? -1 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    static String row(XListView list, int i) {
        // Position i + 1 skips the single header view, so row(list, 0) is the first data row.
        return textOf(list.getAdapter().getView(i + 1, null, list));
    }

    /** A tap on the list's "查看更多" footer, and the wait until the page has come. */
    static void loadMore(XListView list) {
        // The footer is the wrapping adapter's last position, and its first child is the text the
        // tap changes.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        TextView more = (TextView) footer.getChildAt(0);
        more.performClick();
        // The text switches to loading at once. later() then runs the delayed load, and the text
        // returning to 查看更多 marks the page as added.
        assertEquals("正在加载...", more.getText().toString());
        later();
        waitFor("next page", () -> more.getText().toString().equals("查看更多"));
    }

    /** A finger dragging the view down from its top and letting go. */
    static void pullDown(View list) {
        // Down at y 10, moves from 100 to 700 in steps of 100, then up at 700, all at x 100, with
        // event times from 0 to 80 ms; the refresh test expects this drag to trigger a refresh
        // when released.
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 100; y <= 700; y += 100) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y / 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, 100, 700, 0));
    }

    static List<Float> values(LineChart chart) {
        List<Float> out = new ArrayList<>();
        // Only the first data set's y values are read, in entry order.
        for (Entry e : chart.getData().getDataSets().get(0).getYVals()) {
            out.add(e.getVal());
        }
        return out;
    }

    /** Whether one of the pager's chart pages shows these values. */
    static boolean charted(ViewPager charts, List<Float> expected) {
        // Only the pages the pager has attached are searched, in any order, so the expected chart
        // must be among them.
        for (int i = 0; i < charts.getChildCount(); i++) {
            if (values((LineChart) charts.getChildAt(i)).equals(expected)) {
                return true;
            }
        }
        return false;
    }

    /** The device stands near the app's default map centre, on 九山外河 in 鹿城区. */
    private static void deviceAtWenzhou() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(27.989172);
        here.setLongitude(120.680466);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A last known fix rather than a simulated update, so screens that read the last known
        // location when they start find it; it is set before start() for that reason.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    private static Marker marker(AMap map, String title) {
        // The wait ends once any marker exists, then the title is searched; a missing title fails
        // with an AssertionError.
        waitFor("markers", () -> !map.getMarkers().isEmpty());
        for (Marker m : map.getMarkers()) {
            if (m.getTitle().equals(title)) {
                return m;
            }
        }
        throw new AssertionError("no marker " + title);
    }

    private static List<Fragment> riverTab(MainActivity main) {
        main.findViewById(R.id.rd_hedao).performClick();
        waitFor("river tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof RiverFrament);
        // Unlike facts(), this returns without waiting for any page's data.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_content).getChildFragmentManager().getFragments();
    }

    /** The river facts the first page shows, once they and the river's reaches are in. */
    private static String facts(List<Fragment> pages) {
        View view = pages.get(0).getView();
        // The 河道名称 label appears only once the facts have loaded.
        waitFor("river facts", () -> textOf(view).contains("河道名称"));
        return textOf(view.findViewById(R.id.tv_river_info));
    }

    private static Intent click(Activity activity, Fragment page, int id) {
        View button = page.getView().findViewById(id);
        // the forms open once the page knows whether the river has reaches
        waitFor("a screen", () -> {
            button.performClick();
            return shadowOf(activity).peekNextStartedActivity() != null;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    private boolean favourite(int owner, int river) {
        // This depends on the table's JSON text listing owner_id directly before river_id, with no
        // spaces.
        return server.table("favourite").toString().contains("\"owner_id\":" + owner + ",\"river_id\":" + river);
    }

    // ---- river tab and river detail ----

    @Test
    public void riverTabShowsRiver18AndTogglesItsFavourite() {
        login("13800000001", "123456", false);
        List<Fragment> pages = riverTab(start(MainActivity.class, null));
        String facts = facts(pages);
        assertTrue(facts, facts.startsWith("河道名称：九山外河\n所属区域：鹿城区\n河道级别：县级\n"));
        assertTrue(facts, facts.contains("河长：王河长（区级河长）\n河长电话：13900002001"));
        Button favourite = (Button) pages.get(0).getView().findViewById(R.id.btn_favorite);
        // River 18 starts favourited for user 1001, so the first click removes it and the second
        // adds it back.
        waitFor("favourite", () -> favourite.getText().toString().equals("已收藏"));

        favourite.performClick();
        waitFor("removed", () -> favourite.getText().toString().equals("收藏"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertFalse(favourite(1001, 18));
        favourite.performClick();
        waitFor("added", () -> favourite.getText().toString().equals("已收藏"));
        assertTrue(favourite(1001, 18));
    }

    @Test
    public void complaintAndSuggestionFormsFitTheRiver() {
        MainActivity loggedOut = start(MainActivity.class, null);
        List<Fragment> pages = riverTab(loggedOut);
        facts(pages);
        // While logged out, the complaint button opens the login screen instead of a form.
        assertEquals(LoginActivity.class.getName(), click(loggedOut, pages.get(0), R.id.btn_tousu).getComponent().getClassName());

        login("13800000001", "123456", false);
        MainActivity main = start(MainActivity.class, null);
        pages = riverTab(main);
        facts(pages);
        // 九山外河 has reaches: the forms where the user picks one
        Intent tousu = click(main, pages.get(0), R.id.btn_tousu);
        assertEquals(TouSuNextActivity.class.getName(), tousu.getComponent().getClassName());
        assertEquals("18", tousu.getStringExtra("id"));
        // The extras carry the river's chief id 2001, its name and its level 3.
        assertEquals(2001, tousu.getIntExtra("chiefid", 0));
        assertEquals("九山外河", tousu.getStringExtra("rivername"));
        assertEquals(3, tousu.getIntExtra("level", 0));
        assertEquals(JianYiNextActivity.class.getName(), click(main, pages.get(0), R.id.btn_jianyi).getComponent().getClassName());

        // 勤奋河五马段, the newest river on the home tab, has none: the plain forms
        main.findViewById(R.id.rd_shouye).performClick();
        waitFor("home rivers", () -> main.findViewById(R.id.river) != null
                && ((GridView) main.findViewById(R.id.river)).getAdapter() != null);
        ((GridView) main.findViewById(R.id.river)).performItemClick(null, 0, 0);
        RiverDetailActivity detail = next(main, RiverDetailActivity.class);
        // The detail's fragments come from its own manager, and page 0 is the facts page, as on
        // the tab.
        pages = detail.getSupportFragmentManager().getFragments();
        assertTrue(facts(pages).startsWith("河道名称：勤奋河五马段"));
        Intent plain = click(detail, pages.get(0), R.id.btn_tousu);
        assertEquals(TouSuActivity.class.getName(), plain.getComponent().getClassName());
        assertEquals("24", plain.getStringExtra("id"));
        assertEquals(2002, plain.getIntExtra("chiefid", 0));
        assertEquals(JianYiActivity.class.getName(), click(detail, pages.get(0), R.id.btn_jianyi).getComponent().getClassName());
    }

    @Test
    public void mapTabOpensARiverWhosePolicyPageAndMapShowItsReaches() {
        deviceAtWenzhou();
        login("13800000001", "123456", false);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.rd_geren).performClick();
        waitFor("map tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof GisFragent);
        AMap near = ((MapView) main.findViewById(R.id.map)).getMap();
        // The near map's markers come from the last known location set above; clicking the 九山外河
        // info window opens that river's detail.
        near.clickInfoWindow(marker(near, "九山外河"));
        RiverDetailActivity detail = next(main, RiverDetailActivity.class);

        detail.findViewById(R.id.rb_river_yhyc).performClick();
        // The yhyc button moves the pager to page 1, which holds a WebView and a map.
        assertEquals(1, ((ViewPager) detail.findViewById(R.id.vp_river_tab)).getCurrentItem());
        View pub = detail.getSupportFragmentManager().getFragments().get(1).getView();
        assertEquals("http://river-platform.example//riversMobile/zhengce.action?rivers.id=18",
                shadowOf((WebView) pub.findViewById(R.id.webview)).getLastLoadedUrl());
        // a line and a named marker for the river and each of its four reaches
        AMap map = ((MapView) pub.findViewById(R.id.map)).getMap();
        // Five markers and five lines: one for the river and one for each of its four reaches.
        waitFor("river lines", () -> map.getMarkers().size() == 5);
        assertEquals(5, map.getPolylines().size());
        assertEquals("九山外河五马下段", marker(map, "九山外河五马下段").getTitle());
    }

    @Test
    public void waterQualityPageShowsTheChosenAreasReadingsAndCharts() {
        MainActivity main = start(MainActivity.class, null);
        List<Fragment> pages = riverTab(main);
        main.findViewById(R.id.rb_river_hdsz).performClick();
        // Index 2 of the tab's child fragments is the page this radio button shows.
        View policy = pages.get(2).getView();
        // the areas of the sites on the river and its reaches; the first one's latest readings
        waitFor("readings", () -> textOf(policy.findViewById(R.id.txtdo)).equals("5.29\n"));
        RadioGroup areas = (RadioGroup) policy.findViewById(R.id.rg_area);
        // textOf lists one line per radio button, so the river has two areas.
        assertEquals("五马街道\n南郊街道\n", textOf(areas));
        assertEquals("6.60\n1.60\n0.240\n", textOf(policy.findViewById(R.id.txtcodmn)) + textOf(policy.findViewById(R.id.txthn3))
                + textOf(policy.findViewById(R.id.txttp)));
        ViewPager charts = (ViewPager) policy.findViewById(R.id.policy_view_pager);
        waitFor("charts", () -> charts.getChildCount() > 0);
        LineChart oxygen = (LineChart) charts.getChildAt(0);
        assertEquals(List.of("02-15", "03-01", "03-15", "04-01"), oxygen.getData().getXVals());
        // The x labels are the four reading dates, and the chart's last value, 5.29, is the latest
        // reading shown above.
        assertEquals(List.of(4.90f, 5.03f, 5.16f, 5.29f), values(oxygen));

        areas.getChildAt(1).performClick();
        // Picking the second area reloads the readings; its dissolved oxygen is 6.32.
        waitFor("other area", () -> textOf(policy.findViewById(R.id.txtdo)).equals("6.32\n"));
        policy.findViewById(R.id.rb_river_tp).performClick();
        // The tp button moves the pager to item 3. charted then searches the attached pages rather
        // than assuming which child holds item 3.
        assertEquals(3, charts.getCurrentItem());
        assertTrue("南郊街道's total phosphorus", charted(charts, List.of(0.17f, 0.18f, 0.19f, 0.20f, 0.21f)));
    }

    @Test
    public void complaintsAndPatrolLogsPageListsThatRiversOwn() {
        // 会昌河, from the user's favourites
        Activity centre = login("13800000001", "123456", false);
        // login returns the user centre, and rel_me_sc opens the favourites, whose item 1 is 会昌河.
        centre.findViewById(R.id.rel_me_sc).performClick();
        MycollectActivity favourites = next(centre, MycollectActivity.class);
        ListView favs = (ListView) favourites.findViewById(R.id.lv_rivers);
        waitFor("favourites", () -> favs.getAdapter() != null);
        favs.performItemClick(null, 1, 0);
        RiverDetailActivity detail = next(favourites, RiverDetailActivity.class);

        detail.findViewById(R.id.rb_river_tsxx).performClick();
        // The fourth fragment holds a nested pager whose child fragments are complaints at index 0
        // and patrol logs at index 1.
        List<Fragment> tabs = detail.getSupportFragmentManager().getFragments().get(3).getChildFragmentManager().getFragments();
        ListView orders = (ListView) tabs.get(0).getView().findViewById(R.id.list_item);
        ListView logs = (ListView) tabs.get(1).getView().findViewById(R.id.ll_compinfo);
        waitFor("lists", () -> orders.getAdapter() != null && logs.getAdapter() != null);
        // the complaints on 会昌河 and its reach, newest first, not those on river 18
        assertEquals(2, orders.getAdapter().getCount());
        String first = textOf(orders.getAdapter().getView(0, null, orders));
        assertTrue(first, first.contains("水面有油污\n") && first.contains("会昌河南郊段\n"));
        assertEquals(1, logs.getAdapter().getCount());
        // A log row shows its time, the reach and area, and the chief.
        assertEquals("2024-05-12 09:50:00\n鹿城区（段）\n王河长\n", textOf(logs.getAdapter().getView(0, null, logs)));
        // swiping to the patrol logs checks their button
        View page = detail.getSupportFragmentManager().getFragments().get(3).getView();
        ((ViewPager) page.findViewById(R.id.vp_chief_comp_tab)).setCurrentItem(1);
        // The pager and the radio group stay in step, so moving the pager checks the second
        // button.
        assertTrue(((RadioButton) page.findViewById(R.id.rb_chief_com2)).isChecked());

        orders.performItemClick(null, 1, 0);
        Intent open = shadowOf(detail).getNextStartedActivity();
        assertEquals(ComplistDetailActivity.class.getName(), open.getComponent().getClassName());
        // Complaint row 1 is id 5, passed as a string extra.
        assertEquals("5", open.getStringExtra("id"));
    }

    // ---- search rivers ----

    @Test
    public void searchFindsRiversByNameAreaAndLevelPagesAndShowsThoseNear() {
        deviceAtWenzhou();
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tv_selriver).performClick();
        SearchRiverActivity search = next(main, SearchRiverActivity.class);
        XListView list = (XListView) search.findViewById(R.id.gv_areas);
        Spinner area = (Spinner) search.findViewById(R.id.sparea);
        waitFor("first page and areas", () -> rows(list) == 10 && area.getAdapter() != null);
        // settle lets the searches fired by the first spinner selections finish, so a late answer
        // cannot replace the rows checked next.
        settle();
        assertEquals("瓯江\n温州市\n", row(list, 0));
        loadMore(list);
        // The total is 19: a full first page of 10 plus 9 more.
        assertEquals(19, rows(list));
        assertEquals("勤奋河五马段\n五马街道\n", row(list, 18));

        ((EditText) search.findViewById(R.id.et_keyword)).setText("五马");
        search.findViewById(R.id.iv_search).performClick();
        // The keyword 五马 matches by name and leaves 4 rows.
        waitFor("by name", () -> rows(list) == 4);
        assertEquals("九山外河五马段\n五马街道\n", row(list, 0));

        ((EditText) search.findViewById(R.id.et_keyword)).setText("");
        // The keyword is cleared so that only the area filter applies; passing false turns off the
        // selection animation.
        area.setSelection(2, false); // 龙湾区
        waitFor("by area", () -> rows(list) == 3);
        ((Spinner) search.findViewById(R.id.sparealevel)).setSelection(3, false); // 县级
        // Area and level combine: 龙湾区 gives 3 rivers, and 2 of them are 县级.
        waitFor("by area and level", () -> rows(list) == 2);
        assertEquals("蒲州河\n龙湾区\n", row(list, 0));
        // On the XListView, position 2 counts the header, so it opens data row 1, river 12.
        list.performItemClick(null, 2, 0);
        assertEquals("12", next(search, RiverDetailActivity.class).getIntent().getStringExtra("id"));

        // the rivers within reach of the device, a marker on each of their lines
        AMap map = ((MapView) search.findViewById(R.id.map)).getMap();
        map.clickInfoWindow(marker(map, "会昌河"));
        // The 会昌河 marker opens river 6.
        assertEquals("6", next(search, RiverDetailActivity.class).getIntent().getStringExtra("id"));
        for (Marker m : map.getMarkers()) {
            // Rivers far from the device, 柳市河 and 飞云江, get no marker on this map.
            assertFalse(m.getTitle(), m.getTitle().equals("柳市河") || m.getTitle().equals("飞云江"));
        }
    }

    @Test
    public void searchKeepsItsFiltersWhenPagingAndRefreshing() {
        MainActivity main = start(MainActivity.class, null);
        riverTab(main);
        // The header's right icon on the river tab opens the same search screen.
        main.findViewById(R.id.iv_head_right).performClick();
        SearchRiverActivity search = next(main, SearchRiverActivity.class);
        XListView list = (XListView) search.findViewById(R.id.gv_areas);
        Spinner area = (Spinner) search.findViewById(R.id.sparea);
        waitFor("areas", () -> rows(list) == 10 && area.getAdapter() != null);
        ((Spinner) search.findViewById(R.id.sparealevel)).setSelection(4, false); // 镇级
        waitFor("by level", () -> rows(list) == 7);
        settle();
        // After settle the level filter still gives 7 rows, so the late first searches did not
        // replace the list.
        assertEquals(7, rows(list));
        // picking an area keeps the level: the 镇级 reaches in 鹿城区 and its streets
        area.setSelection(1, false);
        // Area index 1 together with the kept level narrows the list from 7 rows to 4.
        waitFor("by area and level", () -> rows(list) == 4);
        // the next page of that list is empty, not the next page of all rivers
        loadMore(list);
        // Loading more keeps both filters, so the count stays at 4.
        assertEquals(4, rows(list));

        JsonObject reach = server.table("river").get(13).getAsJsonObject().deepCopy(); // 九山外河五马段
        reach.addProperty("id", 25);
        reach.addProperty("name", "九山外河新建段");
        // The copy of reach row 13 gets id 25 and a new name but keeps its area and level, so it
        // passes the same filters and appears as the fifth row after refreshing.
        server.table("river").add(reach);
        pullDown(list);
        // pullDown only starts the refresh; later() runs its delayed load.
        later();
        waitFor("refreshed", () -> rows(list) == 5);
        assertTrue(row(list, 4).startsWith("九山外河新建段"));

        // with no network a search closes its progress dialog
        offline(true);
        // With the network off, the search shows a progress dialog that must close again once the
        // request fails.
        search.findViewById(R.id.iv_search).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitFor("failed search", () -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
