/*
 * Exercises three test screens: flow-layout selectors that log selections, a recycler with header,
 * rows and footer that loads more at its end, and a map that draws metro lines and stations and
 * reports zoom. text reads children by their index among the laid-out views, not by adapter
 * position, so it depends on what is on screen.
 */
package me.welsavex.hzdudi;

import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import me.welsavex.hzdudi.test.test_flowlayout.FlowLayoutTestActivity;
import me.welsavex.hzdudi.test.test_map.MapTestActivity;
import me.welsavex.hzdudi.test.test_recycler.RecyclerTestActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TestScreensTest extends AppTestBase {

    private static String text(RecyclerView recycler, int child) {
        // The cast expects each laid-out child, header and footer included, to be a TextView.
        return ((TextView) recycler.getChildAt(child)).getText().toString();
    }

    @Test
    public void flowLayoutTestLogsSelectionsAndTogglesOnlyTheThirdSelector() {
        FlowLayoutTestActivity activity = Robolectric.buildActivity(FlowLayoutTestActivity.class).setup().get();
        TextView log = activity.findViewById(R.id.activity_flow_layout_test_log);
        ((ViewGroup) activity.findViewById(R.id.activity_flow_layout_test_container_1)).getChildAt(1).performClick();
        // The log first holds one line for each of the three selectors, then the click on the
        // second item of container 1, which is now selected.
        assertEquals("Selector1 selected: 1 - String 2\nSelector2 selected: 2 - Long string 3\n"
                + "Selector3 selected: 3 - Longcat is long 4\nClicked: String 2isSel: true", log.getText().toString());
        ((ViewGroup) activity.findViewById(R.id.activity_flow_layout_test_container_2)).getChildAt(2).performClick();
        assertTrue(log.getText().toString().endsWith("Selector2 selected: 2 - Long string 3\n"
                + "Selector3 selected: 3 - Longcat is long 4\nClicked: Long string 3isSel: true"));
        ((ViewGroup) activity.findViewById(R.id.activity_flow_layout_test_container_3)).getChildAt(3).performClick();
        // Clicking the already-selected item of the third selector clears it: the log shows
        // position -1 with a null item and isSel false.
        assertTrue(log.getText().toString().endsWith("Selector3 selected: -1 - null\nClicked: Longcat is long 4isSel: false"));
    }

    @Test
    public void recyclerTestShowsHeaderRowsFooterAndLoadsFiveMoreAtTheEnd() {
        RecyclerTestActivity activity = Robolectric.buildActivity(RecyclerTestActivity.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.activity_recycler_test_recycler);
        SwipeRefreshLayout srl = activity.findViewById(R.id.activity_recycler_test_srl);
        // 23 covers the header at child 0 and the rows from "Some string 0" on, before any load.
        assertEquals(23, recycler.getAdapter().getItemCount());
        assertEquals("头部", text(recycler, 0));
        assertEquals("Some string 0", text(recycler, 1));

        recycler.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // Right after the scroll, refresh is disabled and the count is still 23, so the load is in
        // progress and finishes later.
        assertFalse(srl.isEnabled());
        assertEquals(23, recycler.getAdapter().getItemCount());
        // Refresh is enabled again when the load ends.
        idleUntil(srl::isEnabled);
        recycler.scrollBy(0, 100000);
        int last = recycler.getChildCount() - 1;
        // The second child before the last is "Some string 4", the fifth of the rows added by the
        // load, and the footer follows it.
        assertEquals("Some string 4", text(recycler, last - 2));
        assertEquals("尾部", text(recycler, last - 1));
        shadowOf(Looper.getMainLooper()).idle();
        idleUntil(srl::isEnabled); // the end reached again: let that load end too
    }

    @Test
    public void mapTestDrawsMetrosAndVisibleStationsAndShowsZoom() throws Exception {
        storeBootData();
        MapTestActivity activity = Robolectric.buildActivity(MapTestActivity.class).setup().get();
        TextureMapView mapView = activity.findViewById(R.id.activity_map_test_map);
        List<String> stations = new ArrayList<>();
        int lines = 0;
        for (Overlay o : mapView.getMap().overlays) {
            if (o instanceof Marker) stations.add(((Marker) o).getTitle());
            if (o instanceof Polyline) lines++;
        }
        assertEquals(3, lines);
        // Station titles are compared in overlay list order, not sorted, so a change in drawing
        // order fails this assertion.
        assertEquals("[江陵路, 近江, 城站, 龙翔桥, 凤起路, 武林门, 沈塘桥, 丰潭路, 拱宸桥]", stations.toString());

        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.25, 120.19), 16f));
        TextView status = activity.findViewById(R.id.activity_map_test_status);
        // Only the prefix is checked, because the rest of the latitude and what follows it depend
        // on formatting.
        assertTrue(status.getText().toString().startsWith("zoom=16.0 lat=30.2"));
    }
}
