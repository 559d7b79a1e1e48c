/*
 * Checks that a SectionOverlay can be added to a map without duplicates and removed cleanly, for a
 * section with a boundary and for one that is only a point. A second add draws nothing more, a
 * remove leaves the map empty, and adding again restores the first count.
 */
package me.welsavex.hzdudi._backbone.view.mapview;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.TextureMapView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import me.welsavex.hzdudi.AppTestBase;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.Section;

import static org.junit.Assert.assertEquals;

public class SectionOverlayTest extends AppTestBase {

    @Test
    public void addedTwiceDrawsOnceAndRemovedCanBeAddedAgain() {
        Context ctx = RuntimeEnvironment.getApplication();
        BaiduMap map = new TextureMapView(ctx).getMap();
        // Utils.fromJson reads these single-quoted JSON strings; the first section has a
        // three-point boundary and the second has none, so both drawing paths are covered.
        for (String json : new String[]{
                "{'name':'P','lat':30.247,'lng':120.185,'boundaries':['30.244,120.181;30.25,120.181;30.25,120.189']}",
                "{'name':'M','lat':30.236,'lng':120.196}"}) {
            SectionOverlay overlay = new SectionOverlay(Utils.fromJson(json, Section.class), ctx);
            overlay.addToMap(map);
            // The count after the first add is the baseline, whatever shapes the overlay drew.
            int drawn = map.overlays.size();
            overlay.addToMap(map);
            assertEquals(drawn, map.overlays.size());
            overlay.removeFromMap();
            // The map is new and only this overlay drew on it, so a full removal leaves zero
            // overlays.
            assertEquals(0, map.overlays.size());
            overlay.addToMap(map);
            assertEquals(drawn, map.overlays.size());
            // Removing again lets the next section start from an empty map.
            overlay.removeFromMap();
        }
    }
}
