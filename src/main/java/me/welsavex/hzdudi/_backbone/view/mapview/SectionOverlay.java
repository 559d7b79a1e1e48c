/*
 * Turns one Section into map shapes: filled polygons plus a name label at the section's
 * coordinates when at least one boundary path has three or more points, otherwise a single marker
 * with the poi icon and the name as title. The constructor only prepares options. addToMap creates
 * each overlay once and keeps it so MapHelper can attach click handlers to the marker or the
 * polygons. removeFromMap takes the overlays down and clears the fields so a later addToMap draws
 * them again.
 */
package me.welsavex.hzdudi._backbone.view.mapview;

import android.content.Context;
import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.MapUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.SectionState;
import me.welsavex.hzdudi._model.SectionType;
import me.welsavex.hzdudi._model.json.BoundaryJson;

class SectionOverlay {
    /**
     * Shared by every instance and loaded once when the class is initialised.
     */
    private static final BitmapDescriptor ICON =
            BitmapDescriptorFactory
                    .fromResource(R.drawable.poi);
    private List<OverlayOptions> polygonOptions;
    private MarkerOptions markerOptions;
    private TextOptions textOptions;

    /**
     * These stay null until addToMap, so the getters return null before the overlay is added or
     * after it is removed.
     */
    private List<Polygon> polygons;
    private Marker marker;
    private Text text;

    SectionOverlay(Section section, Context ctx) {
        // judge needing to draw polygons first
        if (null != section.getBoundaries()) {
            polygonOptions = new ArrayList<>();
            for (BoundaryJson b :
                    section.getBoundaries()) {
                List<LatLng> points = MapUtil.getPointsFromPath(b);
                // at least three points required
                if (points.size() < 3)
                    continue;
                // For example, a sold section gets 0xD9787878 whatever its type, and an unsold
                // residential section gets 0xD9FAD42B.
                int fillColor = getFillColor(section);
                OverlayOptions oPolygon = new PolygonOptions()
                        .stroke(new Stroke(2, 0x7D7D7D))
                        .fillColor(fillColor)
                        .points(points);
                polygonOptions.add(oPolygon);
            }
            if (polygonOptions.size() > 0) {
                // valid polygons above. Add a text option.
                textOptions = new TextOptions()
                        .fontSize(Utils.dp2px(ctx, 14f))
                        .fontColor(Color.BLACK)
                        .text(section.autoListName())
                        .position(new LatLng(section.getLat(), section.getLng()));
                // Returning here means a section with polygons never gets a marker. If boundaries
                // exist but every path has fewer than three points, control falls through with an
                // empty polygonOptions list and a marker is built instead.
                return;
            }
        }
        // no valid polygons above. Add a marker option.
        markerOptions = new MarkerOptions()
                .icon(ICON)
                .position(new LatLng(section.getLat(), section.getLng()))
                .title(section.autoListName());
    }

    private int getFillColor(Section section) {
        int red = 0xF5;
        int green = 0x40;
        int blue = 0x42;
        int alpha = 0xD9;
        if (section.getSectionStateVal() == SectionState.VAL_SOLD) {
            red = 0x78;
            green = 0x78;
            blue = 0x78;
        } else {
            // An unlisted type keeps the starting red, the same as commercial.
            switch (section.getSectionTypeVal()) {
                case SectionType.VAL_COMMERCIAL_RESIDENTIAL:
                    red = 0xF2;
                    green = 0x98;
                    blue = 0x39;
                    break;
                case SectionType.VAL_COMMERCIAL:
                    red = 0xF5;
                    green = 0x40;
                    blue = 0x42;
                    break;
                case SectionType.VAL_RESIDENTIAL:
                    red = 0xFA;
                    green = 0xD4;
                    blue = 0x2B;
                    break;
            }
        }
        // Packs ARGB; for a commercial-residential section this gives 0xD9F29839. The alpha 0xD9
        // fills the top byte, so the int is negative, which is normal for color ints.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    void addToMap(BaiduMap map) {
        // The size check covers the marker case, where polygonOptions can be an empty, non-null
        // list.
        if (polygons == null && polygonOptions != null && polygonOptions.size() > 0) {
            List<Overlay> os = map.addOverlays(polygonOptions);
            polygons = new ArrayList<>();
            for (Overlay o :
                    os) {
                // The cast holds because every option in polygonOptions is a PolygonOptions.
                polygons.add((Polygon) o);
            }
        }
        if (marker == null && markerOptions != null) {
            marker = (Marker) map.addOverlay(markerOptions);
        }
        if (text == null && textOptions != null) {
            text = (Text) map.addOverlay(textOptions);
        }
    }

    void removeFromMap() {
        // Each field is cleared so that a later addToMap adds its shapes again.
        if (polygons != null) {
            for (Polygon p :
                    polygons) {
                p.remove();
            }
            polygons = null;
        }
        if (marker != null) {
            marker.remove();
            marker = null;
        }
        if (text != null) {
            text.remove();
            text = null;
        }
    }

    /**
     * Set text visibility on the text options and, if already added,
     * on the text overlay.
     */
    void setTextVisibility(boolean visible) {
        // Setting the options matters before addToMap, which is how MapHelper creates the label
        // hidden at low zoom; setting the overlay covers the case where the text is already on the
        // map.
        if (textOptions != null) {
            textOptions.visible(visible);
        }
        if (text != null) {
            text.setVisible(visible);
        }
    }

    List<Polygon> getPolygons() {
        return polygons;
    }

    /**
     * Only one of the marker or the polygons is ever non-null for a section, which MapHelper
     * relies on when choosing where to attach a click action.
     */
    Marker getMarker() {
        return marker;
    }
}
