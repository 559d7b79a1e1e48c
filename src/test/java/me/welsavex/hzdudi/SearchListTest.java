/*
 * Drives the section search list screen under Robolectric against the server on port 18080,
 * checking the first page, paging, refresh, the state chips and a bad filter. Each test opens the
 * activity through list or openList, which pass a filter JSON in the intent. searches counts the
 * POST /section/search requests the server logged for one section_state and page_num, so
 * assertions can say exactly how often a page was fetched. The tests share the static server from
 * AppTestBase; the last test stops it and restarts it in a finally block.
 */
package me.welsavex.hzdudi;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.filter.SectionFilter;
import me.welsavex.hzdudi.sectiondetail.SectionDetailActivity;
import me.welsavex.hzdudi.sectionlist.SearchSectionActivity;
import me.welsavex.hzdudi.sectionlistmap.SearchSectionMapActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchListTest extends AppTestBase {

    /**
     * Stops at resume without calling visible, so callers can wait for data before the first frame
     * or make it visible themselves. storeBootData runs before the activity is built, so boot data
     * is stored when it is created.
     */
    private static ActivityController<SearchSectionActivity> list(String filterJson) throws Exception {
        storeBootData();
        Intent it = new Intent(RuntimeEnvironment.getApplication(), SearchSectionActivity.class)
                .putExtra(SearchSectionActivity.KEY_FILTER_JSON, filterJson);
        return Robolectric.buildActivity(SearchSectionActivity.class, it).create().start().postCreate(null).resume();
    }

    /** The list with its first page in place before its first frame. */
    private static SearchSectionActivity openList() throws Exception {
        ActivityController<SearchSectionActivity> c = list(Utils.toJson(new SectionFilter()));
        RecyclerView rv = c.get().findViewById(R.id.activity_search_section_recycler);
        // The 11 items are the first page plus the load-status row: after one more page the first
        // test sees 12 items, with the footer at position 11 and the last section at position 10.
        idleUntil(() -> rv.getAdapter().getItemCount() == 11);
        return c.visible().get();
    }

    private static long searches(String state, int page) {
        // The page match keeps the trailing comma so that page 1 does not also count requests for
        // page 10 or later, and the state is matched as a quoted JSON value.
        return server.requests.stream().filter(r -> r.startsWith("POST /section/search")
                && r.contains("\"section_state\":\"" + state + "\"") && r.contains("\"page_num\":" + page + ",")).count();
    }

    private static String text(RecyclerView rv, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // scroll the row into view first or this throws.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static String chip(ViewGroup chips, int position) {
        return ((TextView) chips.getChildAt(position).findViewById(R.id.item_search_section_selector_item_selected_text)).getText().toString();
    }

    @Test
    public void listShowsFirstPageLoadsMoreAndOpensDetailAndMap() throws Exception {
        SearchSectionActivity a = openList();
        ViewGroup chips = a.findViewById(R.id.activity_search_section_section_type_selector);
        RecyclerView rv = a.findViewById(R.id.activity_search_section_recycler);
        assertEquals(3, chips.getChildCount());
        assertEquals("可出让", chip(chips, 0));
        assertEquals("城站东侧地块", text(rv, 0, R.id.item_search_section_recycler_item_name));
        // the filter has no state: the presenter asks for 'A'
        assertEquals(1, searches("A", 0));

        // Scrolling far past the end brings the last row into view, which is what asks the
        // presenter for the next page.
        rv.scrollBy(0, 100000);
        // one task at a time until page 1 is asked for, so its answer waits in the queue
        for (int i = 0; i < 1000 && searches("A", 1) == 0; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(10);
        }
        // After page 1 is asked for, this pause gives the server time to answer before the looper
        // runs again.
        Thread.sleep(1000);
        rv.requestLayout(); // a frame falls due before the page is shown (an image arriving, say)
        idleUntil(() -> rv.getAdapter().getItemCount() == 12);
        rv.scrollBy(0, 100000);
        // Exactly one request for page 1, despite the second scroll and the forced layout, shows
        // that the load-more was not sent twice.
        assertEquals(1, searches("A", 1));
        assertEquals("钱塘江南地块", text(rv, 10, R.id.item_search_section_recycler_item_name));
        assertTrue(rv.findViewHolderForAdapterPosition(11).itemView
                .findViewById(R.id.item_backbone_recycler_load_status_no_more_items).isShown());

        rv.findViewHolderForAdapterPosition(10).itemView.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(SectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Position 10, the last section row, carries section id 11 into the detail intent.
        assertEquals(11L, detail.getLongExtra(SectionDetailActivity.KEY_SECTION_ID, 0));

        a.findViewById(R.id.activity_search_section_map).performClick();
        Intent map = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchSectionMapActivity.class.getName(), map.getComponent().getClassName());
        // The map intent carries the filter with the state A that the presenter filled in, not the
        // empty filter the list was opened with.
        assertTrue(map.getStringExtra(SearchSectionMapActivity.KEY_FILTER_JSON).contains("\"section_state\":\"A\""));
        a.findViewById(R.id.activity_search_section_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void refreshAndStateChipRestartAtFirstPageAndDropLoadMoreInFlight() throws Exception {
        SearchSectionActivity a = openList();
        ViewGroup chips = a.findViewById(R.id.activity_search_section_section_type_selector);
        RecyclerView rv = a.findViewById(R.id.activity_search_section_recycler);
        rv.scrollBy(0, 100000);
        idleUntil(() -> rv.getAdapter().getItemCount() == 12);

        // a pull to refresh ends in the SwipeRefreshLayout's listener
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout srl = a.findViewById(R.id.activity_search_section_srl);
        // mListener is a private field of SwipeRefreshLayout, read by reflection so the test can
        // call the same listener a pull would reach.
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(srl);
        refresh.onRefresh();
        // A second page-0 request for A, with the count back at 11, shows that the refresh dropped
        // the loaded second page and started over.
        idleUntil(() -> searches("A", 0) == 2 && rv.getAdapter().getItemCount() == 11);
        rv.scrollBy(0, -100000);
        rv.scrollBy(0, 100000); // a load-more falls due as the person picks 已挂牌: dropped, its first page is on the way
        chips.getChildAt(1).performClick();
        // Waits for the chip's first page to replace the list. The pause and the idle after it
        // give any dropped load-more answer time to arrive, so the count of 3 below proves it was
        // not appended.
        idleUntil(() -> rv.getAdapter().getItemCount() != 11);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, searches("B", 0));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("杭政储出[2024]12号", text(rv, 0, R.id.item_search_section_recycler_item_name));
        assertEquals("已挂牌", chip(chips, 1));

        // a refresh that fails shows why and ends all the same
        server.stop();
        try {
            refresh.onRefresh();
            idleUntil(() -> "网络连接失败".equals(ShadowToast.getTextOfLatestToast()) && !srl.isRefreshing());
        } finally {
            // Restarting in finally keeps the shared server up for later tests even when the
            // assertion above fails.
            server = StubServer.start(18080);
        }
    }

    @Test
    public void badFilterShowsParamErrorAndRequestsNothing() throws Exception {
        list("{not a filter").visible();
        assertEquals("界面参数错误", ShadowToast.getTextOfLatestToast());
        // An unparsable filter must stop the screen before any search is sent.
        assertFalse(requested("POST /section/search"));
    }
}
