/*
 * Drives the main screen's info tab against the test server's data. A helper clicks the tab and
 * waits for the tab fragment to appear. It then waits until each child page's list has an adapter,
 * and the tests read rows by rendering adapter views to text. One test checks the counts and row
 * text, the radio buttons that turn the pager, and a refresh that picks up a notice added to the
 * server's info table. The other test opens a question's detail, fetches the URL its WebView
 * loaded, and checks that sharing wraps a send intent carrying that URL in a chooser.
 */
package com.allarix.river;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.widget.ListView;

import com.allarix.river.DetailActivity.InfoDetailActivity;
import com.allarix.river.frament.InfoFrament;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;

/** The info tab's three lists and an item's page. */
public class InfoTest extends AppTest {

    /** The info tab's pages (news, notices, daily Q&A), once their lists are in. */
    private static List<Fragment> infoTab(MainActivity main) {
        main.findViewById(R.id.rd_xinwen).performClick();
        // The fragment swap after the click can land later, so the helper waits until fl_content
        // holds an InfoFrament before it reads that fragment's children.
        waitFor("info tab", () -> main.getSupportFragmentManager().findFragmentById(R.id.fl_content) instanceof InfoFrament);
        // The pages come from the tab fragment's own child manager, and the tests index them as 0
        // news, 1 notices and 2 questions.
        List<Fragment> pages = main.getSupportFragmentManager().findFragmentById(R.id.fl_content).getChildFragmentManager().getFragments();
        for (Fragment page : pages) {
            // Each page loads its list on its own, so waiting for a non-null adapter on every page
            // lets callers count rows at once.
            waitFor("list", () -> list(page).getAdapter() != null);
        }
        return pages;
    }

    private static ListView list(Fragment page) {
        return (ListView) page.getView().findViewById(R.id.vp_news);
    }

    private static String row(Fragment page, int i) {
        // Passing null as convertView builds a fresh row view, so the text is exactly what
        // position i renders, whatever is on screen.
        return textOf(list(page).getAdapter().getView(i, null, list(page)));
    }

    @Test
    public void infoTabListsNewsNoticesAndQuestionsAndRefreshes() {
        MainActivity main = start(MainActivity.class, null);
        List<Fragment> pages = infoTab(main);
        // newest first; news rows show the author, notices and questions their summary
        assertEquals(14, list(pages.get(0)).getAdapter().getCount());
        assertEquals("三垟湿地水质提升\n温州市河长办\n2024-05-26 09:13:00\n", row(pages.get(0), 0));
        assertEquals(4, list(pages.get(1)).getAdapter().getCount());
        assertTrue(row(pages.get(1), 0).contains("\n通知：关于禁止向河道倾倒垃圾的通告\n"));
        assertEquals(4, list(pages.get(2)).getAdapter().getCount());
        assertTrue(row(pages.get(2), 0).startsWith("水质等级如何划分？\n答："));
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_news);
        main.findViewById(R.id.rb_dayqa).performClick();
        // The radio buttons move the pager: dayqa selects index 2 and notice selects index 1, the
        // same order as the child pages.
        assertEquals(2, pager.getCurrentItem());
        main.findViewById(R.id.rb_notice).performClick();
        assertEquals(1, pager.getCurrentItem());

        // a notice published meanwhile shows after pulling the list down
        JsonObject notice = server.table("info").get(17).getAsJsonObject().deepCopy(); // notice 23
        // The copy leaves stored row 17 unchanged; a new id and a later create_date make it sort
        // first among the notices.
        notice.addProperty("id", 99);
        notice.addProperty("title", "关于开展河道清淤的通知");
        notice.addProperty("create_date", "2024-06-01 10:00:00");
        server.table("info").add(notice);
        // what the layout calls when the list is pulled down
        ((SwipeRefreshLayout.OnRefreshListener) pages.get(1)).onRefresh();
        // The notices list grows from 4 to 5 rows only after the refetch answers, hence the wait.
        waitFor("refreshed", () -> list(pages.get(1)).getAdapter().getCount() == 5);
        assertTrue(row(pages.get(1), 0).startsWith("关于开展河道清淤的通知\n"));
    }

    @Test
    public void anItemOpensItsPageAndSharesItsLink() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        List<Fragment> pages = infoTab(main);
        main.findViewById(R.id.rb_dayqa).performClick();
        // A null view still fires the list's item click listener, here for position 0, the first
        // question.
        list(pages.get(2)).performItemClick(null, 0, 0);
        InfoDetailActivity detail = next(main, InfoDetailActivity.class);
        String url = shadowOf((WebView) detail.findViewById(R.id.wv_main)).getLastLoadedUrl();
        assertEquals("http://river-service.example//infoApp/infoPage.action?info.id=33", url);
        // The page is fetched over the network so the test can check that the server rendered this
        // item's title and answer.
        String page = RiverTest.page(url);
        assertTrue(page, page.contains("<h1>水质等级如何划分？</h1>") && page.contains("<p>答：请参阅相关规定。</p>"));

        detail.findViewById(R.id.iv_head_right).performClick();
        // The header's right icon starts a chooser, which is the next activity the detail started;
        // the send intent sits inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(url, share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
