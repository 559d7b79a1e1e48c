/*
 * Builds, from one metro station, the options for a centred metro icon marker and a name label at
 * the same coordinates, then adds both to a Baidu map or removes them. The options are made once
 * in the constructor and reused, so calling addToMap after removeFromMap draws the same overlay
 * again.
 */
package me.welsavex.hzdudi._backbone.view.mapview;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Text;
import com.baidu.mapapi.map.TextOptions;
import com.baidu.mapapi.model.LatLng;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._model.MetroStation;

/**
 * Overlay with marker and name text of a metro station
 *
 * @see Marker
 * @see Text
 */
// package private
final class StationOverlay {
    /**
     * Shared by every station overlay; it is loaded from the drawable once, when the class
     * initialises.
     */
    private static final BitmapDescriptor ICON = BitmapDescriptorFactory.fromResource(R.drawable.ic_metro);

    private MarkerOptions markerOptions;
    private TextOptions textOptions;
    private Marker marker;
    private Text text;

    StationOverlay(MetroStation station, Context ctx) {
        markerOptions = new MarkerOptions().icon(ICON)
                .anchor(0.5F, 0.5F)
                .alpha(0.75F)
                .position(new LatLng(station.getLat(), station.getLng()))
                .title(station.getName());

        // Left-aligned at the marker's point with three leading spaces, so the name starts just
        // right of the icon instead of over it; the font size is 12 dp converted to pixels.
        textOptions = new TextOptions().fontSize(Utils.dp2px(ctx, 12.0F))
                .fontColor(0xFF505050)
                .align(TextOptions.ALIGN_LEFT, TextOptions.ALIGN_CENTER_VERTICAL)
                .text("   " + station.getName())
                .position(new LatLng(station.getLat(), station.getLng()))
                .zIndex(10);
    }

    void addToMap(BaiduMap map) {
        // Each overlay is added only while its handle is null, so repeated calls do not stack
        // duplicates; removeFromMap clears the handles so a later call adds them again.
        if (this.marker == null) this.marker = (Marker) map.addOverlay(markerOptions);
        if (this.text == null) this.text = (Text) map.addOverlay(textOptions);
    }

    void removeFromMap() {
        if (this.marker != null) {
            this.marker.remove();
            this.marker = null;
        }
        if (this.text != null) {
            this.text.remove();
            this.text = null;
        }
    }
}
