// Stand-in for Baidu's map SDK (a renderer), written for this project: only what this project calls.
package com.baidu.mapapi.map;

import android.util.DisplayMetrics;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/**
 * Projection (linear): one pixel is degPerPx = 360 / (256 * 2^zoom) degrees, of longitude and of
 * latitude alike. The bound is the centre +- half the view's size (pixels; the display's size while
 * the view has none) times degPerPx, and the screen point (x, y) is
 * lng = west + x * degPerPx, lat = north - y * degPerPx.
 */
public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    /** The overlays on the map, in the order they were added. */
    public final List<Overlay> overlays = new ArrayList<>();

    private final TextureMapView view;
    private MapStatus status;
    private int mapType = MAP_TYPE_NORMAL;
    private OnMapStatusChangeListener statusListener;
    private OnMarkerClickListener markerListener;
    private OnMapClickListener clickListener;

    BaiduMap(TextureMapView view) {
        this.view = view;
        status = makeStatus(new LatLng(0, 0), 4);
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** Applied at once; the listener hears start and finish inside this call. */
    public void setMapStatus(MapStatusUpdate update) {
        if (update.bounds != null) {
            status = makeStatus(update.bounds.getCenter(), fitZoom(update.bounds));
        } else {
            status = makeStatus(update.target, update.zoom);
        }
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            l.onMapStatusChangeStart(status);
            l.onMapStatusChangeFinish(status);
        }
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public int getMapType() {
        return mapType;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.createOverlay();
        o.map = this;
        overlays.add(o);
        return o;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> result = new ArrayList<>();
        for (OverlayOptions o : options) {
            result.add(addOverlay(o));
        }
        return result;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) {
        statusListener = l;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener l) {
        markerListener = l;
    }

    public void setOnMapClickListener(OnMapClickListener l) {
        clickListener = l;
    }

    /** The view's size changed: same centre and zoom, new bound. */
    void updateBound() {
        status = makeStatus(status.target, status.zoom);
    }

    /** A tap at view pixel (x, y): the nearest marker within 20 dp, else a map click. */
    void tap(float x, float y) {
        double d = degPerPx(status.zoom);
        double north = status.bound.northeast.latitude;
        double west = status.bound.southwest.longitude;
        if (markerListener != null) {
            Marker hit = null;
            double best = 20 * view.getResources().getDisplayMetrics().density;
            for (Overlay o : overlays) {
                if (o instanceof Marker) {
                    LatLng p = ((Marker) o).getPosition();
                    double dist = Math.hypot((p.longitude - west) / d - x, (north - p.latitude) / d - y);
                    if (dist <= best) {
                        best = dist;
                        hit = (Marker) o;
                    }
                }
            }
            if (hit != null) {
                markerListener.onMarkerClick(hit);
                return;
            }
        }
        if (clickListener != null) {
            clickListener.onMapClick(new LatLng(north - y * d, west + x * d));
        }
    }

    private static double degPerPx(double zoom) {
        return 360 / (256 * Math.pow(2, zoom));
    }

    private int[] viewSize() {
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            return new int[]{view.getWidth(), view.getHeight()};
        }
        DisplayMetrics dm = view.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    private MapStatus makeStatus(LatLng target, float zoom) {
        int[] size = viewSize();
        double d = degPerPx(zoom);
        double halfW = size[0] / 2.0 * d;
        double halfH = size[1] / 2.0 * d;
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(new LatLng(target.latitude + halfH, target.longitude + halfW))
                .include(new LatLng(target.latitude - halfH, target.longitude - halfW))
                .build();
        return new MapStatus(zoom, target, bound);
    }

    /** The largest zoom (within 3..21) at which the bounds fit the view. */
    private float fitZoom(LatLngBounds b) {
        int[] size = viewSize();
        double need = Math.max((b.northeast.longitude - b.southwest.longitude) / size[0],
                (b.northeast.latitude - b.southwest.latitude) / size[1]);
        double zoom = Math.max(3, Math.min(21, need > 0 ? Math.log(360 / (256 * need)) / Math.log(2) : 21));
        float z = (float) zoom;
        return z > zoom ? Math.nextDown(z) : z; // never round up: the bounds must still fit
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }
}
