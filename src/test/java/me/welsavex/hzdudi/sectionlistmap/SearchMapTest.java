/*
 * Checks SearchSectionMapActivity, which gets a SectionFilter as JSON through an intent extra. The
 * filter's state goes into each overlay request. About 600 ms after the first load, the map is
 * zoomed to fit the results, and it is not refitted after later moves. Tapping a section opens its
 * brief. The list button finishes with RESULT_OK. A malformed filter extra shows a toast and
 * leaves mapHelper unset. settle() idles by wall-clock time, so late network replies can land
 * before the next check.
 */
package me.welsavex.hzdudi.sectionlistmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import me.welsavex.hzdudi.AppTestBase;
import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.filter.SectionFilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchMapTest extends AppTestBase {

    /**
     * Stores boot data, then builds the activity through setup with the filter extra; callers get
     * the controller so they can drive the lifecycle.
     */
    private static ActivityController<SearchSectionMapActivity> open(String filterJson) throws Exception {
        storeBootData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchSectionMapActivity.class)
                .putExtra(SearchSectionMapActivity.KEY_FILTER_JSON, filterJson);
        return Robolectric.buildActivity(SearchSectionMapActivity.class, intent).setup();
    }

    /**
     * A filter with only the state set to 'A', serialized the same way the app reads it.
     */
    private static String stateA() {
        SectionFilter filter = new SectionFilter();
        filter.setSectionStateVal('A');
        return Utils.toJson(filter);
    }

    private static long overlayRequests() {
        return new ArrayList<>(server.requests).stream().filter(r -> r.startsWith("POST /map/overlay")).count();
    }

    private static void waitDrawn(BaiduMap map) {
        idleUntil(() -> map.overlays.stream().anyMatch(o -> o instanceof Text && "城站东侧地块".equals(((Text) o).getText())));
    }

    private static void settle() {
        // Waits 400 ms of real time while idling, so replies still on their way are handled.
        long end = System.currentTimeMillis() + 400;
        idleUntil(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void listFilterOnMapFitsTapsToBriefAndListReturns() throws Exception {
        SearchSectionMapActivity a = open(stateA()).get();
        BaiduMap map = a.mapView.getMap();
        waitDrawn(map);
        // The overlay request carries the filter's state as section_state.
        assertTrue(new ArrayList<>(server.requests).stream().anyMatch(r ->
                r.startsWith("POST /map/overlay") && r.contains("\"section_state\":\"A\"")));

        // Before the fit runs, the map is still at the start longitude.
        assertEquals(120.2165, map.getMapStatus().target.longitude, 1e-9);
        // Advancing the main looper 600 ms lets the delayed fit run. The fit centres on 30.2475,
        // 120.18 and its bounds cover 30.18 to 30.315 and 120.135 to 120.225.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        MapStatus fit = map.getMapStatus();
        assertEquals(30.2475, fit.target.latitude, 1e-6);
        assertEquals(120.18, fit.target.longitude, 1e-6);
        assertTrue(fit.bound.southwest.latitude <= 30.18 && fit.bound.northeast.latitude >= 30.315);
        assertTrue(fit.bound.southwest.longitude <= 120.135 && fit.bound.northeast.longitude >= 120.225);

        tapMap(a.mapView, 30.247, 120.185);
        View popup = a.popBrief.getPopupView();
        idleUntil(() -> popup.findViewById(R.id.window_popup_section_brief_loading).getVisibility() == View.GONE);
        assertTrue(a.popBrief.getPopupWindow().isShowing());
        assertEquals("城站东侧地块", ((TextView) popup.findViewById(R.id.window_popup_section_brief_section_name)).getText().toString());

        a.findViewById(R.id.activity_search_section_map_list).performClick();
        // The list button returns RESULT_OK and closes the map screen.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void zoomToFitRunsOnTheFirstLoadOnly() throws Exception {
        SearchSectionMapActivity a = open(stateA()).get();
        BaiduMap map = a.mapView.getMap();
        waitDrawn(map);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        settle();

        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.247, 120.185), 16f));
        // The earlier loads plus this move give at least three overlay requests.
        idleUntil(() -> overlayRequests() >= 3);
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The user's zoom 16 and centre survive a later load and another 600 ms of looper time, so
        // the fit did not run again.
        assertEquals(16f, map.getMapStatus().zoom, 0f);
        assertEquals(120.185, map.getMapStatus().target.longitude, 1e-9);

        // moved on while the fetch for these bounds still runs: the newest bounds are shown
        a.mapHelper.clearSections();
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.247, 120.185), 16f));
        map.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.236, 120.196), 16f));
        // Only the last bounds' section is shown; the reply for the bounds in between is not
        // drawn.
        idleUntil(() -> map.overlays.stream().anyMatch(o -> o instanceof Marker && "近江地块".equals(((Marker) o).getTitle())));
        settle();
        assertFalse(map.overlays.stream().anyMatch(o -> o instanceof Text && "城站东侧地块".equals(((Text) o).getText())));
    }

    @Test
    public void badFilterExtraToastsAndBuildsNothing() throws Exception {
        storeBootData();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchSectionMapActivity.class)
                .putExtra(SearchSectionMapActivity.KEY_FILTER_JSON, "not json");
        ActivityController<SearchSectionMapActivity> c = Robolectric.buildActivity(SearchSectionMapActivity.class, intent).setup();
        // A filter extra that is not JSON shows this toast. No map helper is built and no overlay
        // is requested, yet pause, stop and destroy still complete.
        assertEquals("界面参数错误", ShadowToast.getTextOfLatestToast());
        assertNull(c.get().mapHelper);
        assertFalse(requested("POST /map/overlay"));
        c.pause().stop().destroy();
    }
}
