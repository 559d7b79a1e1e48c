/*
 * Tests the section map screen: the section, the sections near it and the metro lines, the popup
 * shown on a tap, the map-type switch, the back button, a missing id, and camera moves that reuse
 * what was loaded. drawn turns the overlays into one string: the sorted labels of Text and Marker
 * overlays, then the counts of polygons and polylines, so one comparison covers the whole map. ALL
 * lists the five section labels in that sorted order.
 */
package me.welsavex.hzdudi;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.welsavex.hzdudi.sectionmap.SectionMapActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SectionMapTest extends AppTestBase {

    private static final String ALL = "城站东侧地块,杭政储出[2024]12号,近江地块,钱塘江南地块,钱江新城地块";

    private static SectionMapActivity open(Intent intent) {
        return Robolectric.buildActivity(SectionMapActivity.class, intent).setup().get();
    }

    private static Intent withId(long id) {
        return new Intent(RuntimeEnvironment.getApplication(), SectionMapActivity.class)
                .putExtra(SectionMapActivity.KEY_SECTION_ID, id);
    }

    /** Sorted section labels, then the numbers of polygons and polylines. */
    private static String drawn(TextureMapView mapView) {
        List<String> labels = new ArrayList<>();
        int polygons = 0, polylines = 0;
        // overlays is read straight from the map object, in the order the overlays sit there.
        for (Overlay o : mapView.getMap().overlays) {
            if (o instanceof Text) labels.add(((Text) o).getText());
            if (o instanceof Marker) labels.add(((Marker) o).getTitle());
            if (o instanceof Polygon) polygons++;
            if (o instanceof Polyline) polylines++;
        }
        Collections.sort(labels);
        return String.join(",", labels) + " " + polygons + " " + polylines;
    }

    @Test
    public void viewOnMapShowsSectionNearbyAndMetrosWithPopupSwitchAndBack() throws Exception {
        storeBootData();
        SectionMapActivity activity = open(withId(12));
        TextView title = activity.findViewById(R.id.activity_section_map_title);
        TextureMapView mapView = activity.findViewById(R.id.activity_section_map_map);
        // " 3 3" is three polygons and three polylines besides the labels.
        idleUntil(() -> drawn(mapView).equals(ALL + " 3 3"));
        assertEquals("杭政储出[2024]12号", title.getText().toString());

        tapMap(mapView, 30.242, 120.205); // the section itself opens nothing
        // A null latest popup means the tap on the opened section itself created no popup.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        tapMap(mapView, 30.215, 120.225);
        // The popup and its name view are kept and checked again after the next tap, so the same
        // window is expected to be reused.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView name = popup.getContentView().findViewById(R.id.window_popup_section_brief_section_name);
        // The name fills in only after the summary arrives, hence the wait.
        idleUntil(() -> "钱塘江南地块".contentEquals(name.getText()));
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.window_popup_section_brief_top_bar_close).performClick();
        assertFalse(popup.isShowing());
        tapMap(mapView, 30.236, 120.196);
        idleUntil(() -> "近江地块".contentEquals(name.getText()));
        // Tapping another section reopens the closed popup and fetches that section's summary, GET
        // /section/10/summary.
        assertTrue(popup.isShowing() && requested("GET /section/10/summary"));

        TextView earth = activity.findViewById(R.id.activity_section_map_earth_switch);
        earth.performClick();
        // Each click toggles the map type between 2 and 1.
        assertEquals(2, mapView.getMap().getMapType());
        earth.performClick();
        assertEquals(1, mapView.getMap().getMapType());

        activity.findViewById(R.id.activity_section_map_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void missingIdIsRejectedAndLoadedResultsAreReplayedFromCache() throws Exception {
        storeBootData();
        SectionMapActivity bad = open(new Intent(RuntimeEnvironment.getApplication(), SectionMapActivity.class));
        // Idling runs the posted work before the toast and the empty overlay list are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("界面参数错误", ShadowToast.getTextOfLatestToast());
        assertTrue(((TextureMapView) bad.findViewById(R.id.activity_section_map_map)).getMap().overlays.isEmpty());
        assertFalse(requested("GET /section"));

        TextureMapView mapView = open(withId(12)).findViewById(R.id.activity_section_map_map);
        idleUntil(() -> drawn(mapView).equals(ALL + " 3 3"));
        // 500 ms of looper time lets the camera settle on the section's coordinates, 30.242 and
        // 120.205.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        LatLng target = mapView.getMap().getMapStatus().target;
        assertEquals(30.242, target.latitude, 1e-6);
        assertEquals(120.205, target.longitude, 1e-6);
        // The log is cleared so the last assertion counts only requests made after the camera
        // moves.
        server.requests.clear();

        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.25, 120.19), 16f));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(ALL + " 3 3", drawn(mapView));
        assertEquals(30.25, mapView.getMap().getMapStatus().target.latitude, 1e-9);
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.25, 120.19), 8f));
        // At zoom 8 the labels and polygons are gone and only the three polylines stay. Back at
        // zoom 13, everything returns from results already loaded, with no new request.
        assertEquals(" 0 3", drawn(mapView));
        mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(30.25, 120.19), 13f));
        assertEquals(ALL + " 3 3", drawn(mapView));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(server.requests.isEmpty());
    }
}
