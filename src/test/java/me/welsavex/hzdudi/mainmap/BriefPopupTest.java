/*
 * Checks the section brief popup on the main map through a Robolectric-built MainMapActivity, with
 * boot data stored first. tapSection zooms in on a point, waits until that section's label is
 * drawn as either a Text or a Marker, taps it, and waits until the popup's loading view is gone.
 * The checks then read the popup's views: top bar colour, type text, name, distance, spec, and
 * which of the list, sold and not-sold blocks are visible. Further tests cover the four action
 * buttons' intents, taps before any summary arrives, a missing location fix, and a request
 * replaced by one that fails.
 */
package me.welsavex.hzdudi.mainmap;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.model.LatLng;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import me.welsavex.hzdudi.AppTestBase;
import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi.sectiondetail.SectionDetailActivity;
import me.welsavex.hzdudi.sectionpanorama.SectionPanoramaActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BriefPopupTest extends AppTestBase {

    /**
     * Boot data must be stored before the activity is built, or the screen has nothing to set up.
     */
    private static MainMapActivity open() throws Exception {
        storeBootData();
        return Robolectric.buildActivity(MainMapActivity.class).setup().get();
    }

    /** Zooms in on the section, waits until it is drawn, taps it and waits for its brief. */
    private static void tapSection(MainMapActivity a, double lat, double lng, String title) {
        a.mapView.getMap().setMapStatus(MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 16f));
        // A section's label can be drawn either as a Text overlay or as a Marker title, so either
        // one counts.
        idleUntil(() -> a.mapView.getMap().overlays.stream().anyMatch(o ->
                o instanceof Text && title.equals(((Text) o).getText())
                        || o instanceof Marker && title.equals(((Marker) o).getTitle())));
        tapMap(a.mapView, lat, lng);
        // The loading view hides once the summary reply has been handled, so the popup fields are
        // filled by then.
        idleUntil(() -> view(a, R.id.window_popup_section_brief_loading).getVisibility() == View.GONE);
    }

    /**
     * All lookups go through the popup's own view, not the activity layout.
     */
    private static View view(MainMapActivity a, int id) {
        return a.popBrief.getPopupView().findViewById(id);
    }

    private static String text(MainMapActivity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /**
     * Assumes the top bar background is a ColorDrawable; any other background fails the cast.
     */
    private static int topBarColor(MainMapActivity a) {
        return ((ColorDrawable) view(a, R.id.window_popup_section_brief_top_bar).getBackground()).getColor();
    }

    @Test
    public void tapOnSectionShowsItsBrief() throws Exception {
        MainMapActivity a = open();
        tapSection(a, 30.247, 120.185, "城站东侧地块");

        assertTrue(a.popBrief.getPopupWindow().isShowing());
        // Tapping section 1 fetches that section's summary from the test server.
        assertTrue(requested("GET /section/1/summary"));
        // Colours are ARGB with full alpha; each section type checked here has its own top bar
        // colour.
        assertEquals(0xFF3BAE53, topBarColor(a));
        assertEquals("可出让地块", text(a, R.id.window_popup_section_brief_top_bar_section_type));
        assertEquals("城站东侧地块", text(a, R.id.window_popup_section_brief_section_name));
        assertEquals("1号线城站380米", text(a, R.id.window_popup_section_brief_distance));
        assertEquals("容积率≤2.5 建筑密度≤30% 绿地率≥30%", text(a, R.id.window_popup_section_brief_spec));
        // For this section type, neither the listed block nor the sold block is shown.
        assertEquals(View.GONE, view(a, R.id.window_popup_section_brief_list_section).getVisibility());
        assertEquals(View.GONE, view(a, R.id.window_popup_section_brief_sold_section).getVisibility());
    }

    @Test
    public void listedAndSoldSectionsShowTheirOwnBlock() throws Exception {
        MainMapActivity a = open();
        tapSection(a, 30.2, 120.2, "杭政储出[2024]13号");
        assertEquals(0xFF607EB9, topBarColor(a));
        assertEquals("已挂牌地块", text(a, R.id.window_popup_section_brief_top_bar_section_type));
        assertEquals("杭政储出[2024]13号", text(a, R.id.window_popup_section_brief_section_name));
        // A listed section shows its list block, with area and starting price formatted with their
        // units.
        assertEquals(View.VISIBLE, view(a, R.id.window_popup_section_brief_list_section).getVisibility());
        assertEquals("72600平方米", text(a, R.id.window_popup_section_brief_list_build_area));
        assertEquals("130680万元", text(a, R.id.window_popup_section_brief_list_starting_price));
        assertEquals(View.GONE, view(a, R.id.window_popup_section_brief_sold_section).getVisibility());

        tapSection(a, 30.292, 120.165, "武林北地块");
        assertEquals(0xFFBF6D51, topBarColor(a));
        assertEquals("已出让地块", text(a, R.id.window_popup_section_brief_top_bar_section_type));
        // Several distances are joined with a newline, one station per line.
        assertEquals("2号线沈塘桥900米\n2号线武林门1500米", text(a, R.id.window_popup_section_brief_distance));
        assertEquals(View.VISIBLE, view(a, R.id.window_popup_section_brief_sold_section).getVisibility());
        assertEquals("杭州城建置业有限公司", text(a, R.id.window_popup_section_brief_buyer));
        assertEquals("15.6亿元", text(a, R.id.window_popup_section_brief_total_price));
        assertEquals(View.GONE, view(a, R.id.window_popup_section_brief_list_section).getVisibility());
        // The sold block replaces both the list block and the not-sold block.
        assertEquals(View.GONE, view(a, R.id.window_popup_section_brief_not_sold_section).getVisibility());
    }

    @Test
    public void popupActionsOpenDetailPanoramaNavigationAndShare() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the fine-location permission and sets a last known GPS fix, so navigation has a
        // current location to start from.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.26);
        fix.setLongitude(120.17);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        MainMapActivity a = open();
        tapSection(a, 30.247, 120.185, "城站东侧地块");

        view(a, R.id.window_popup_section_brief_goto_detail).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(SectionDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The section id travels as a long extra. 0 is only the default for a missing extra.
        assertEquals(1L, detail.getLongExtra(SectionDetailActivity.KEY_SECTION_ID, 0));

        view(a, R.id.window_popup_section_brief_goto_pano).performClick();
        Intent pano = shadowOf(a).getNextStartedActivity();
        assertEquals(SectionPanoramaActivity.class.getName(), pano.getComponent().getClassName());
        // Panorama gets the section's panorama address and name as string extras.
        assertEquals("http://127.0.0.1:18080/pano/1.html", pano.getStringExtra("pano_url"));
        assertEquals("城站东侧地块", pano.getStringExtra("section_name"));

        view(a, R.id.window_popup_section_brief_nav).performClick();
        Intent nav = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, nav.getAction());
        // The origin is the last known fix; the destination is the tapped point plus the section
        // name, URI-encoded.
        assertTrue(nav.getDataString(), nav.getDataString().startsWith("baidumap://map/direction?origin=latlng:30.26,120.17|"));
        assertTrue(nav.getDataString().contains("destination=latlng:30.247,120.185|name:" + Uri.encode("城站东侧地块")));

        view(a, R.id.window_popup_section_brief_share).performClick();
        // Sharing starts a chooser that wraps an ACTION_SEND for a JPEG stream.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void noLocationFixToastsAndNoSummaryNoActionAndAnErrorCloses() throws Exception {
        // No location fix is set in this test, unlike the action test above.
        MainMapActivity a = open();
        // the first summary still on its way: the buttons do nothing
        a.popBrief.showAtLocation(1, a.rootView, Gravity.CENTER, 0, 0);
        view(a, R.id.window_popup_section_brief_goto_detail).performClick();
        // While the first summary is loading, the detail button starts nothing.
        assertNull(shadowOf(a).getNextStartedActivity());
        idleUntil(() -> view(a, R.id.window_popup_section_brief_loading).getVisibility() == View.GONE);
        view(a, R.id.window_popup_section_brief_nav).performClick();
        // With a summary loaded but no location fix, navigation only shows a toast.
        assertEquals("无法获取当前位置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // 13 is replaced at once by an unknown id: 13's reply must not show, section 1 is not
        // acted on meanwhile, and the error shows and closes the popup
        a.popBrief.showAtLocation(13, a.rootView, Gravity.CENTER, 0, 0);
        a.popBrief.showAtLocation(99, a.rootView, Gravity.CENTER, 0, 0);
        // While the failing request is still loading, the panorama button must not act on section
        // 1's data.
        view(a, R.id.window_popup_section_brief_goto_pano).performClick();
        assertNull(shadowOf(a).getNextStartedActivity());
        idleUntil(() -> !a.popBrief.getPopupWindow().isShowing());
        // Idles another 500 ms after the popup closes, so a late reply for 13 would already have
        // been handled.
        long end = System.currentTimeMillis() + 500;
        idleUntil(() -> System.currentTimeMillis() > end);
        assertTrue(requested("GET /section/99/summary"));
        assertEquals("地块不存在", ShadowToast.getTextOfLatestToast());
        // The name still comes from section 1: 13's reply never reached the popup, and the error
        // did not clear the fields.
        assertEquals("城站东侧地块", text(a, R.id.window_popup_section_brief_section_name));
    }
}
