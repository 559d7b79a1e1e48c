// Stand-in for Baidu's map SDK (a renderer), written for this project: only what this project calls.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

/** Nothing is drawn, so only the points are kept. */
public final class PolygonOptions extends OverlayOptions {
    private List<LatLng> points;

    public PolygonOptions stroke(Stroke stroke) {
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    public PolygonOptions zIndex(int zIndex) {
        return this;
    }

    public PolygonOptions points(List<LatLng> points) {
        this.points = points;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polygon(points);
    }
}
