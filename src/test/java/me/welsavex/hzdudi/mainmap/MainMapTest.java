/*
 * Exercises MainMapActivity against the test server after storing boot data. At the start zoom the
 * map shows district labels and three polylines without fetching anything. At zoom 16 it sends one
 * POST /map/overlay carrying the visible bounds, and sections and stations come from that reply.
 * Helpers list the map's labels, pull overlay request bodies out of server.requests, and read the
 * filter JSON from the next started SearchSectionActivity. Later tests cover the overlay cache,
 * refetching after a move, and the search popup's selectors, area swap and reset, plus the about
 * and latest buttons.
 */
package me.welsavex.hzdudi.mainmap;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.welsavex.hzdudi.AppTestBase;
import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi.sectionlist.SearchSectionActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMapTest extends AppTestBase {

    private static MainMapActivity open() throws Exception {
        storeBootData();
        return Robolectric.buildActivity(MainMapActivity.class).setup().get();
    }

    /**
     * Recentres on the point at zoom 16, where sections and stations are loaded in place of
     * district labels.
     */
    private static void zoom(MainMapActivity a, double lat, double lng) {
        a.mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16f));
    }

    /** Texts and marker titles on the map. */
    private static List<String> labels(MainMapActivity a) {
        List<String> l = new ArrayList<>();
        for (Overlay o : a.mapView.getMap().overlays) {
            if (o instanceof Text) l.add(((Text) o).getText().trim());
            if (o instanceof Marker) l.add(((Marker) o).getTitle());
        }
        return l;
    }

    private static List<String> overlayRequests() {
        List<String> l = new ArrayList<>();
        // Iterates over a snapshot, so requests recorded during the loop don't change it.
        for (String r : new ArrayList<>(server.requests)) {
            // Keeps only the body after the method and path, which is the filter JSON.
            if (r.startsWith("POST /map/overlay ")) l.add(r.substring("POST /map/overlay ".length()));
        }
        return l;
    }

    /**
     * Each selector child is a TextView holding one option's name.
     */
    private static List<String> names(ViewGroup selector) {
        List<String> l = new ArrayList<>();
        for (int i = 0; i < selector.getChildCount(); i++) l.add(((TextView) selector.getChildAt(i)).getText().toString());
        return l;
    }

    private static JsonObject startedFilter(MainMapActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SearchSectionActivity.class.getName(), next.getComponent().getClassName());
        // The filter reaches the list screen as a JSON string extra.
        return JsonParser.parseString(next.getStringExtra(SearchSectionActivity.KEY_FILTER_JSON)).getAsJsonObject();
    }

    @Test
    public void mapShowsDistrictsAndMetrosThenSectionsAndStationsOfTheVisibleBounds() throws Exception {
        // without boot data the screen sets up nothing, and still resumes and closes
        Robolectric.buildActivity(MainMapActivity.class).setup().pause().stop().destroy();

        MainMapActivity a = open();
        MapStatus start = a.mapView.getMap().getMapStatus();
        // Start position: zoom 11.9 centred on 30.2475, 120.2165, with the three district labels
        // and three polylines drawn and no overlay request.
        assertEquals(11.9f, start.zoom, 0.001f);
        assertEquals(30.2475, start.target.latitude, 1e-9);
        assertEquals(120.2165, start.target.longitude, 1e-9);
        assertTrue(labels(a).containsAll(Arrays.asList("上城区", "拱墅区", "滨江区")));
        assertEquals(3, a.mapView.getMap().overlays.stream().filter(o -> o instanceof Polyline).count());
        assertFalse(requested("POST /map/overlay"));

        zoom(a, 30.246, 120.184);
        idleUntil(() -> labels(a).contains("城站东侧地块") && labels(a).contains("城站"));

        MapStatus s = a.mapView.getMap().getMapStatus();
        // The first overlay request's body carries the visible bounds: north and south latitudes,
        // east and west longitudes.
        JsonObject f = JsonParser.parseString(overlayRequests().get(0)).getAsJsonObject();
        assertEquals(s.bound.northeast.latitude, f.get("map_lat_n").getAsDouble(), 1e-9);
        assertEquals(s.bound.southwest.latitude, f.get("map_lat_s").getAsDouble(), 1e-9);
        assertEquals(s.bound.northeast.longitude, f.get("map_lng_e").getAsDouble(), 1e-9);
        assertEquals(s.bound.southwest.longitude, f.get("map_lng_w").getAsDouble(), 1e-9);
        // At zoom 16 the district labels are gone while the three polylines stay.
        assertFalse(labels(a).contains("上城区"));
        assertEquals(3, a.mapView.getMap().overlays.stream().filter(o -> o instanceof Polyline).count());
    }

    @Test
    public void overlayIsCachedFetchedOnceForBothLayersAndRefetchedWhenTheMapMoves() throws Exception {
        MainMapActivity a = open();
        zoom(a, 30.246, 120.184);
        idleUntil(() -> labels(a).contains("城站东侧地块") && labels(a).contains("城站"));
        // Sections and stations share a single overlay request.
        assertEquals(1, overlayRequests().size());

        server.requests.clear();
        a.mapHelper.clearSections();
        a.mapHelper.clearStations();
        a.getPresenter().requestSections();
        a.getPresenter().requestStations();
        // With unchanged bounds, both layers come back from the cache before any idling and
        // without a request.
        assertTrue(labels(a).contains("城站东侧地块") && labels(a).contains("城站"));
        assertTrue(overlayRequests().isEmpty());

        zoom(a, 30.2345, 120.1945);
        idleUntil(() -> labels(a).contains("近江地块") && labels(a).contains("近江"));
        // Moving the map fetches once more and replaces the old section.
        assertFalse(labels(a).contains("城站东侧地块"));
        assertEquals(1, overlayRequests().size());

        // moved on while the fetch for the bounds between still runs: the newest bounds are shown
        a.mapHelper.clearSections();
        a.mapHelper.clearStations();
        zoom(a, 30.246, 120.184);
        zoom(a, 30.2345, 120.1945);
        idleUntil(() -> labels(a).contains("近江地块") && labels(a).contains("近江"));
        assertFalse(labels(a).contains("城站东侧地块"));
    }

    @Test
    public void aboutOpensThePopup() throws Exception {
        MainMapActivity a = open();
        a.findViewById(R.id.layout_metro_legend_about).performClick();
        assertTrue(a.popAbout.isShowing());
        // The popup's first child is its title text.
        assertEquals("关于", ((TextView) ((ViewGroup) a.popAbout.getContentView()).getChildAt(0)).getText().toString());
    }

    @Test
    public void searchPopupSubmitsTheChosenFilter() throws Exception {
        MainMapActivity a = open();
        a.findViewById(R.id.activity_main_map_search).performClick();
        assertTrue(a.popSearch.isShowing());
        // Options appear in boot-data order.
        assertEquals(Arrays.asList("上城区", "拱墅区", "滨江区"), names(a.fsDistrict));
        assertEquals(Arrays.asList("商住用地", "其他用地", "商业用地", "住宅用地"), names(a.fsType));
        assertEquals(Arrays.asList("1号线", "2号线"), names(a.fsMetro));
        assertEquals(Arrays.asList("2023年第一批", "2023年第二批", "2024年第一批"), names(a.fsCollection));
        // The submit button reads "全部" while nothing is chosen and "确定" once any option is;
        // tapping the same option again deselects it.
        assertEquals("全部", a.tvSubmit.getText().toString());
        a.fsDistrict.getChildAt(1).performClick();
        assertEquals("确定", a.tvSubmit.getText().toString());
        a.fsDistrict.getChildAt(1).performClick();
        assertEquals("全部", a.tvSubmit.getText().toString());

        a.fsDistrict.getChildAt(1).performClick();
        a.fsType.getChildAt(2).performClick();
        a.fsMetro.getChildAt(0).performClick();
        a.fsCollection.getChildAt(2).performClick();
        a.etMinArea.setText("1000");
        a.etMaxArea.setText("50000");
        a.tvSubmit.performClick();

        JsonObject f = startedFilter(a);
        // With this boot data, the second district, third type, first metro line and third
        // collection map to ids 2, "C", 1 and 3.
        assertEquals(2, f.get("district_id").getAsLong());
        assertEquals("C", f.get("section_type").getAsString());
        assertEquals(1, f.get("metro_id").getAsLong());
        assertEquals(3, f.get("collection_id").getAsLong());
        assertEquals(1000f, f.get("min_area").getAsFloat(), 0f);
        assertEquals(50000f, f.get("max_area").getAsFloat(), 0f);
    }

    @Test
    public void reversedAreaIsSwappedAndResetClearsTheSearch() throws Exception {
        MainMapActivity a = open();
        a.findViewById(R.id.activity_main_map_search).performClick();
        a.fsDistrict.getChildAt(0).performClick();
        a.fsCollection.getChildAt(0).performClick();
        a.etMinArea.setText("80");
        a.etMaxArea.setText("50");
        a.tvSubmit.performClick();
        JsonObject f = startedFilter(a);
        // A minimum of 80 with a maximum of 50 is sent swapped, as 50 to 80.
        assertEquals(50f, f.get("min_area").getAsFloat(), 0f);
        assertEquals(80f, f.get("max_area").getAsFloat(), 0f);
        // an empty max is no upper bound, not a reversed one
        a.etMaxArea.setText("");
        a.tvSubmit.performClick();
        f = startedFilter(a);
        assertEquals(80f, f.get("min_area").getAsFloat(), 0f);
        // An empty maximum is sent as 0 while the minimum of 80 stays.
        assertEquals(0f, f.get("max_area").getAsFloat(), 0f);

        a.popSearch.getContentView().findViewById(R.id.popup_main_map_activity_search_reset).performClick();
        assertEquals("", a.etMinArea.getText().toString());
        assertEquals("", a.etMaxArea.getText().toString());
        assertEquals("全部", a.tvSubmit.getText().toString());
        a.fsType.getChildAt(0).performClick();
        a.tvSubmit.performClick();
        f = startedFilter(a);
        // After reset, district and collection are sent as 0 and the maximum as 0. Only the type
        // picked afterwards, the first, sends "A".
        assertEquals(0, f.get("district_id").getAsLong());
        assertEquals(0, f.get("collection_id").getAsLong());
        assertEquals("A", f.get("section_type").getAsString());
        assertEquals(0f, f.get("max_area").getAsFloat(), 0f);
    }

    @Test
    public void latestListsTheNewestCollection() throws Exception {
        MainMapActivity a = open();
        a.findViewById(R.id.activity_main_map_latest).performClick();
        JsonObject f = startedFilter(a);
        // The latest button filters on collection 3, the last of the three in boot data, with no
        // district.
        assertEquals(3, f.get("collection_id").getAsLong());
        assertEquals(0, f.get("district_id").getAsLong());
    }
}
