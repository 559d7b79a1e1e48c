/*
 * Turns map data into Baidu map geometry: a boundary string becomes a list of points, and sections
 * become a bounding box, either around all their positions or around one section with a fixed
 * margin on each side.
 */
package me.welsavex.hzdudi._backbone.util;

import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.json.BoundaryJson;

public class MapUtil {

    public static List<LatLng> getPointsFromPath(BoundaryJson boundary) {
        String str = boundary.getBoundaryStr();

        List<LatLng> result;
        if (TextUtils.isEmpty(str)) {
            result = new ArrayList<>();
        } else {
            // Commas and semicolons both split, so "30.1,120.2;30.3,120.4" yields four tokens,
            // read in pairs as latitude then longitude; an odd token count makes coordStrList[i +
            // 1] throw ArrayIndexOutOfBoundsException.
            final String[] coordStrList = str.split(",|;");
            result = new ArrayList<>(coordStrList.length / 2);
            for (int i = 0; i < coordStrList.length; i = i + 2) {
                // Each token goes through Utils.parseFloatWithDefault with 0 as the default, so a
                // bad token gives a 0 coordinate.
                LatLng point = new LatLng(
                        Utils.parseFloatWithDefault(coordStrList[i], 0),
                        Utils.parseFloatWithDefault(coordStrList[i + 1], 0));
                result.add(point);
            }
        }

        return result;
    }

    public static LatLngBounds makeLatLngBoundsInclude(List<Section> sections) {
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (Section section : sections) {
            builder.include(new LatLng(section.getLat(), section.getLng()));
        }

        return builder.build();
    }

    /**
     * Generate a {@link LatLngBounds} which contains a small area around the {@code section}.
     *
     * @param section the {@link Section} you want to include in the {@link LatLngBounds}.
     * @return a {@link LatLngBounds} object.
     */
    public static LatLngBounds makeLatLngBoundsInclude(Section section) {
        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // The margin is added and subtracted in degrees: a section at 30.0, 120.0 gives corners
        // 29.9935, 119.9935 and 30.0065, 120.0065.
        double margin = 0.0065;
        builder.include(new LatLng(
                section.getLat() - margin,
                section.getLng() - margin));

        builder.include(new LatLng(
                section.getLat() + margin,
                section.getLng() + margin));

        return builder.build();
    }
}
