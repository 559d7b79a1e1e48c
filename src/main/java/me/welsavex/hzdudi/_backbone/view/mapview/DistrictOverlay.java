/*
 * Builds the map drawing for one district: a filled polygon from its boundary path and a text
 * label with its name at its coordinates. The constructor prepares both option objects once.
 * addToMap and removeFromMap then add and remove the real overlays on a BaiduMap. The returned
 * overlay handles are kept, so a repeated add draws nothing twice, and a remove clears them so a
 * later add draws again. A boundary with fewer than three points marks the overlay invalid, and
 * both methods then do nothing.
 */
package me.welsavex.hzdudi._backbone.view.mapview;

import android.content.Context;
import android.graphics.Color;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.PolygonOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.util.MapUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.District;

final class DistrictOverlay {

    private Polygon polygon;

    private Text text;

    private TextOptions textOptions;

    private PolygonOptions polygonOptions;

    private boolean valid = false;

    DistrictOverlay(District district, Context context) {
        List<LatLng> points = MapUtil.getPointsFromPath(district.getBoundary());
        // A polygon needs at least three vertices. With fewer, no options are built and valid
        // stays false.
        if (points.size() < 3) {
            valid = false;
        } else {
            textOptions = new TextOptions().fontSize(Utils.dp2px(context, 13.0f)).fontColor(Color.BLACK).typeface(FontUtil.NotoDemiLight)
                    .text(district.getName()).position(new LatLng(district.getLat(), district.getLng()));
            // Colors are ARGB ints with alpha 0xd9, about 85% opaque.
            polygonOptions = new PolygonOptions()
                    .stroke(new Stroke(1, 0xd97d7d7d)).fillColor(0xd9e2e5d0)
                    .zIndex(2).points(points);
            valid = true;
        }
    }

    void addToMap(BaiduMap baiduMap) {
        if (valid) {
            // A null handle means this part is not on the map now. The cast matches the kind of
            // options passed to addOverlay.
            if (polygon == null) {
                polygon = (Polygon) baiduMap.addOverlay(polygonOptions);
            }
            if (text == null) {
                text = (Text) baiduMap.addOverlay(textOptions);
            }
        }
    }

    void removeFromMap() {
        if (valid) {
            if (polygon != null) {
                polygon.remove();
                // Clearing the handle lets a later addToMap add the polygon again.
                polygon = null;
            }
            if (text != null) {
                text.remove();
                text = null;
            }
        }
    }

}
