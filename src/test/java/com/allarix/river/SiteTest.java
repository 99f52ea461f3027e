/*
 * Drives the river app's site screens through Robolectric: each test starts MainActivity, clicks
 * views, follows the activity that was started with next, and uses waitFor to wait for data that
 * loads asynchronously. It then checks the text of views, the URLs loaded into WebViews, and the
 * values charted by LineCharts. The first test covers the site list: paging, keyword search,
 * opening a site's detail and opening the map. The second opens a site from the home grid and
 * checks its latest readings, its quality icon and its history charts. The third opens the
 * water-quality explanation screen and closes it again.
 */
package com.allarix.river;

import static com.allarix.river.RiverTest.charted;
import static com.allarix.river.RiverTest.loadMore;
import static com.allarix.river.RiverTest.row;
import static com.allarix.river.RiverTest.rows;
import static com.allarix.river.RiverTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.allarix.river.DetailActivity.SiteDetailActivity;
import com.allarix.river.activitys.QualityexplainActivity;
import com.allarix.river.activitys.SiteListActivity;
import com.allarix.river.activitys.SiteMapActivity;
import com.allarix.river.view.XListView;
import com.github.mikephil.charting.charts.LineChart;

import java.util.List;

import org.junit.Test;

/** The monitoring sites, a site's readings and the water-quality levels. */
public class SiteTest extends AppTest {

    /**
     * Both the list screen's WebView and the map screen's WebView must load exactly this URL,
     * because assertEquals compares the whole string.
     */
    private static final String SITE_MAP = "http://river-monitor.example//pc/site_map.vm";
    /**
     * The expected text of the first list row, compared as a whole: the site name, then each
     * reading's label and value on lines of their own, each line ending in a newline.
     */
    private static final String FIRST = "九山外河五马断面\nCODMn:\n6.60\nNH3-N:\n1.60\nTP:\n0.240\n";

    @Test
    public void siteListSearchesLoadsMoreAndShowsTheSiteMap() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tv_selsection).performClick();
        SiteListActivity sites = next(main, SiteListActivity.class);
        assertEquals(SITE_MAP, shadowOf((WebView) sites.findViewById(R.id.wv_main)).getLastLoadedUrl());
        // This checks the HTML served at SITE_MAP, not what the WebView rendered: the page must
        // contain the table row that pairs the site with its reach.
        assertTrue(RiverTest.page(SITE_MAP).contains("<td>九山外河五马断面</td><td>九山外河五马段</td>"));
        XListView list = (XListView) sites.findViewById(R.id.gv_areas);
        // The first load fills exactly 10 rows, one page.
        waitFor("first page", () -> rows(list) == 10);
        assertEquals(FIRST, row(list, 0));
        // the next page comes below the first
        loadMore(list);
        // The second page adds 4 rows, giving 14. Row 0 is unchanged, which shows that the new
        // rows were appended rather than replacing the first page.
        assertEquals(14, rows(list));
        assertEquals(FIRST, row(list, 0));
        assertTrue(row(list, 13).startsWith("永强河断面\n"));

        ((EditText) sites.findViewById(R.id.et_keyword)).setText("九山外河");
        sites.findViewById(R.id.iv_search).performClick();
        // The keyword narrows the list to 3 rows, and the click at adapter position 2 opens the
        // site checked below.
        waitFor("by name", () -> rows(list) == 3);
        list.performItemClick(null, 2, 0);
        SiteDetailActivity detail = next(sites, SiteDetailActivity.class);
        assertEquals("九山外河南郊断面\n", textOf(detail.findViewById(R.id.tv_name)));

        // The head's right button opens the map, which loads the same URL as the list's WebView.
        sites.findViewById(R.id.iv_head_right).performClick();
        SiteMapActivity map = next(sites, SiteMapActivity.class);
        assertEquals(SITE_MAP, shadowOf((WebView) map.findViewById(R.id.wv_main)).getLastLoadedUrl());
    }

    @Test
    public void siteDetailShowsTheLatestReadingsLevelAndHistoryCharts() {
        MainActivity main = start(MainActivity.class, null);
        GridView latest = (GridView) main.findViewById(R.id.site);
        // The home grid only gets an adapter once the latest sites have arrived.
        waitFor("home sites", () -> latest.getAdapter() != null);
        // the first of the sites measured last: 会昌河南塘断面, level Ⅴ
        latest.performItemClick(null, 0, 0);
        SiteDetailActivity detail = next(main, SiteDetailActivity.class);
        assertEquals("会昌河南塘断面\n", textOf(detail.findViewById(R.id.tv_name)));
        assertEquals("7.70\n1.95\n0.290\n2024-05-15\n", textOf(detail.findViewById(R.id.tv_CODMN))
                + textOf(detail.findViewById(R.id.tv_NH3N)) + textOf(detail.findViewById(R.id.tv_TP))
                + textOf(detail.findViewById(R.id.tv_lastupdate)));
        // A level Ⅴ site must show im_quality_5; the test compares the resource id the drawable
        // was created from.
        assertEquals(R.drawable.im_quality_5,
                shadowOf(((ImageView) detail.findViewById(R.id.iv_quality)).getDrawable()).getCreatedFromResId());

        ViewPager charts = (ViewPager) detail.findViewById(R.id.policy_view_pager);
        // The chart pages are added after the history loads. Page 0 holds phosphorus: five dates
        // from 03-15 to 05-15, with values rising by 0.01 to 0.29, which matches the latest TP
        // reading of 0.290.
        waitFor("charts", () -> charts.getChildCount() > 0);
        LineChart phosphorus = (LineChart) charts.getChildAt(0);
        assertEquals(List.of("03-15", "04-01", "04-15", "05-01", "05-15"), phosphorus.getData().getXVals());
        assertEquals(List.of(0.25f, 0.26f, 0.27f, 0.28f, 0.29f), values(phosphorus));
        // Clicking rbkmn must move the pager to page 2. The charted check looks for the
        // permanganate series, which falls to 7.7 and so matches the CODMn reading of 7.70.
        detail.findViewById(R.id.rbkmn).performClick();
        assertEquals(2, charts.getCurrentItem());
        assertTrue("permanganate index", charted(charts, List.of(8.1f, 8.0f, 7.9f, 7.8f, 7.7f)));
    }

    @Test
    public void homeExplainsTheWaterQualityLevels() {
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.tv_qualityexplain).performClick();
        QualityexplainActivity explain = next(main, QualityexplainActivity.class);
        String text = textOf(explain.getWindow().getDecorView());
        // The whole screen text is passed as the failure message, so a failing check shows what
        // was actually displayed.
        assertTrue(text, text.startsWith("水质说明\n") && text.contains("Ⅰ类：主要适用于源头水、国家自然保护区。"));
        explain.findViewById(R.id.iv_head_left).performClick();
        // The head's left button finishes the explanation screen.
        assertTrue(explain.isFinishing());
    }
}
