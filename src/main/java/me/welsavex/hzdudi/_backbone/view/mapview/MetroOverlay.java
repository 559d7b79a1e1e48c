/*
 * Builds one dotted polyline option for each metro boundary path with at least two points, colored
 * from the metro's color string with grey 0xFF777777 as fallback and 1.25dp wide at zIndex 1.
 * addToMap adds them as a group once, and removeFromMap removes them and resets so the metro can
 * be added again.
 */
package me.welsavex.hzdudi._backbone.view.mapview;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import me.welsavex.hzdudi._backbone.util.MapUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.json.BoundaryJson;

final class MetroOverlay {

    private List<OverlayOptions> polylineOptions;
    private List<Overlay> polylines;
    /**
     * True only when at least one path gave a polyline, so a metro with no usable paths never
     * touches the map.
     */
    private boolean valid = false;

    MetroOverlay(Metro metro, Context ctx) {
        polylineOptions = new ArrayList<>();
        for (BoundaryJson b :
                metro.getBoundaries()) {
            List<LatLng> points = MapUtil.getPointsFromPath(b);
            // A path with zero or one point cannot form a line and is skipped.
            if (points.size() < 2)
                continue;
            OverlayOptions oPolyline = new PolylineOptions()
                    .dottedLine(true)
                    .color(Utils.parseColorWithDefault(metro.getColor(), 0xFF777777))
                    .width(Utils.dp2px(ctx, 1.25f))
                    .zIndex(1)
                    .points(points);
            polylineOptions.add(oPolyline);
        }
        if (polylineOptions.size() > 0) {
            valid = true;
        }
    }

    void addToMap(BaiduMap map) {
        // The null check makes a repeated addToMap a no-op until removeFromMap sets polylines back
        // to null.
        if (valid && polylines == null) {
            polylines = map.addOverlays(polylineOptions);
        }
    }

    void removeFromMap() {
        if (valid && polylines != null) {
            for (Overlay p :
                    polylines) {
                p.remove();
            }
            polylines.clear();
            polylines = null;
        }
    }

}
