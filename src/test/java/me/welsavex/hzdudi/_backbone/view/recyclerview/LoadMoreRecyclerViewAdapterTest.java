/*
 * Drives a header-and-footer load-more adapter on a Robolectric-hosted list and reads back what
 * the rows show. setUp wires the adapter to the list and counts load-more calls in loads. show()
 * attaches the list to an activity so it is laid out. shown() turns the laid-out children into one
 * string. The tests cover appending and replacing data, a data swap from a background thread, a
 * refresh listener that finishes at once, and how often load-more fires.
 */
package me.welsavex.hzdudi._backbone.view.recyclerview;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import me.welsavex.hzdudi.AppTestBase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LoadMoreRecyclerViewAdapterTest extends AppTestBase {

    /**
     * Test adapter whose rows are plain TextViews. With this setup the list shows an "H" header
     * row and an "F" footer row around the data.
     */
    static class Adapter extends LoadMoreRecyclerViewAdapter<String> {
        Adapter(List<String> data, LoadMoreRecyclerView rv) {
            super(data, rv, true, true);
        }

        /**
         * A fixed 50 px height keeps scroll distances predictable: 20 data rows make a list far
         * taller than any single scroll step.
         */
        private RecyclerView.ViewHolder row(ViewGroup parent, String text) {
            TextView t = new TextView(parent.getContext());
            t.setHeight(50);
            t.setText(text);
            return new RecyclerView.ViewHolder(t) {};
        }

        protected RecyclerView.ViewHolder getItemView(LayoutInflater inflater, ViewGroup parent) {
            // Item rows start without text; onBindViewHolder writes the data string into them.
            return row(parent, null);
        }

        protected RecyclerView.ViewHolder getHeaderView(LayoutInflater inflater, ViewGroup parent) {
            return row(parent, "H");
        }

        protected RecyclerView.ViewHolder getFooterView(LayoutInflater inflater, ViewGroup parent) {
            return row(parent, "F");
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only item rows get their text from the data. Header, footer and status rows keep
            // what they were built with, and the base class still binds every row.
            if (getItemViewType(position) == TYPE_ITEM) ((TextView) holder.itemView).setText(getItem(position));
            super.onBindViewHolder(holder, position);
        }
    }

    private final List<String> data = new ArrayList<>();
    private LoadMoreRecyclerView rv;
    private Adapter adapter;
    private int loads;
    private int refreshes;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        rv = new LoadMoreRecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        // With no animator, removed rows are dropped at once and are not left as children, so
        // shown() sees only the current rows.
        rv.setItemAnimator(null);
        adapter = new Adapter(data, rv);
        rv.setAdapter(adapter);
        // Each load-more request bumps loads, which loadMoreFiresOnceAtTheEnd counts.
        adapter.enableLoadMore(rv, () -> loads++);
    }

    private void show() {
        ((Activity) rv.getContext()).setContentView(rv);
        idleUntil(() -> true);
    }

    /**
     * Lets pending work run first, then lists each child's text with a trailing space.
     */
    private String shown() {
        idleUntil(() -> true);
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i);
            if (v instanceof ViewGroup) {
                ViewGroup status = (ViewGroup) v;
                // A ViewGroup child is the status row. Two views in it take turns: the first child
                // is read if it is visible, otherwise the second.
                v = status.getChildAt(status.getChildAt(0).getVisibility() == View.VISIBLE ? 0 : 1);
            }
            s.append(((TextView) v).getText()).append(' ');
        }
        return s.toString();
    }

    private void scroll(int... dys) {
        for (int dy : dys) rv.scrollBy(0, dy);
        idleUntil(() -> true);
    }

    @Test
    public void rowsAndAppendedData() throws Exception {
        data.add("a");
        show();
        // One data item gives the header, the item, the footer and the status row.
        assertEquals("H a F 加载中… ", shown());
        adapter.appendData(Arrays.asList("b", "c"), false);
        assertEquals("H a b c F 加载中… ", shown());
        // The count is data size plus three: header, footer and status row, so 3 items give 6.
        assertEquals(6, adapter.getItemCount());
        adapter.appendData(Collections.singletonList("d"), true);
        assertEquals("H d F 加载中… ", shown());

        // from another thread the rows change on the main thread, not under a layout before it
        for (int i = 0; i < 20; i++) data.add("s" + i);
        adapter.notifyDataSetChanged();
        scroll(0);
        Thread t = new Thread(() -> adapter.appendData(Collections.singletonList("e"), true));
        t.start();
        t.join(300);
        // Scrolling forces a layout while the background replace may still be pending.
        scroll(100);
        idleUntil(() -> !t.isAlive());
        assertEquals("H e F 加载中… ", shown());
    }

    @Test
    public void refreshFinishedByItsListenerAtOnceCanRunAgain() throws Exception {
        // The listener ends the refresh from inside its own callback; a second pull must still
        // reach it.
        SwipeRefreshLayout srl = new SwipeRefreshLayout(rv.getContext());
        adapter.enableRefresh(srl, () -> {
            refreshes++;
            adapter.setRefreshFinished();
        });
        // enableRefresh installs its listener in this private SwipeRefreshLayout field; reading it
        // back lets the test fire a pull without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(srl);
        pull.onRefresh();
        idleUntil(() -> true);
        pull.onRefresh();
        idleUntil(() -> true);
        // Both pulls ran, and the spinner is off after the listener finished each one at once.
        assertEquals(2, refreshes);
        assertFalse(srl.isRefreshing());
    }

    @Test
    public void loadMoreFiresOnceAtTheEnd() {
        for (int i = 0; i < 20; i++) data.add("s" + i);
        show();
        assertEquals(0, loads);
        // Twenty 50 px rows plus header and footer fit inside 10000 px, so this scroll reaches the
        // end and fires exactly one load.
        scroll(10000);
        assertEquals(1, loads);
        // Leaving the end and coming back while the first load is unfinished must not fire again.
        scroll(-10, 10);
        assertEquals(1, loads);
        // Passing true makes the next arrival at the end fire a load again, which gives 2.
        adapter.setLoadMoreFinished(true);
        scroll(-10, 10);
        assertEquals(2, loads);
        // Passing false stops further loads, however often the end is reached. The status row then
        // shows "没有更多了" in place of "加载中…".
        adapter.setLoadMoreFinished(false);
        scroll(-10, 10, -10, 10);
        assertEquals(2, loads);
        assertTrue(shown().endsWith(" s19 F 没有更多了 "));
    }
}
