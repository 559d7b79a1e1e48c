/*
 * Checks that MapUtil.getPointsFromPath reads a boundary string as latitude-first points. Pairs
 * may be separated by semicolons or run together with commas inside one segment, so
 * "30.3,120.4,30.5,120.6" gives two points; an empty string gives no points.
 */
package me.welsavex.hzdudi._backbone.util;

import com.google.gson.JsonPrimitive;

import org.junit.Test;

import java.util.Locale;
import java.util.stream.Collectors;

import me.welsavex.hzdudi.AppTestBase;
import me.welsavex.hzdudi._model.json.BoundaryJson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MapUtilTest extends AppTestBase {

    @Test
    public void pathGivesLatitudeFirstPairs() {
        String path = "30.1,120.2;30.3,120.4,30.5,120.6";
        assertEquals("30.1 120.2;30.3 120.4;30.5 120.6",
                MapUtil.getPointsFromPath(new BoundaryJson(new JsonPrimitive(path))).stream()
                        .map(p -> String.format(Locale.US, "%.1f %.1f", p.latitude, p.longitude))
                        .collect(Collectors.joining(";")));
        assertTrue(MapUtil.getPointsFromPath(new BoundaryJson(new JsonPrimitive(""))).isEmpty());
    }
}
