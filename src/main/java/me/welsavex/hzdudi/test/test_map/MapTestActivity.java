/*
 * Shows a map with metro lines and their visible stations read from the stored boot data, plus a
 * status line describing the current view. Every camera change, at start, during and at finish,
 * rewrites that status line from the map's current zoom and bounds. MapHelper does the drawing and
 * the initial navigation. The activity's resume, pause and destroy calls are forwarded to the map
 * view, as the Baidu map SDK requires for TextureMapView.
 */
package me.welsavex.hzdudi.test.test_map;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.pref.PrefManager;
import me.welsavex.hzdudi._backbone.view.mapview.MapHelper;
import me.welsavex.hzdudi._model.BootData;
import me.welsavex.hzdudi._model.District;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.MetroStation;

public class MapTestActivity extends AppCompatActivity {
    public static void openActivity(Activity ctx) {
        Intent intent = new Intent(ctx, MapTestActivity.class);
        ctx.startActivity(intent);
    }

    TextView status;
    TextureMapView mapView;
    BaiduMap map;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_test);

        status = findViewById(R.id.activity_map_test_status);
        mapView = findViewById(R.id.activity_map_test_map);

        // map must be set before the listener below fires, because updateMapState reads it.
        map = mapView.getMap();

        // All three callbacks call updateMapState and ignore the MapStatus they receive, reading
        // the status back from map instead.
        map.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {
                updateMapState();
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                updateMapState();
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {
                updateMapState();
            }
        });

        MapHelper mapHelper = new MapHelper(mapView);
        BootData bootData = PrefManager.getBootData(this);
        for (District d : bootData.getDistricts()) {
        }
        for (Metro m : bootData.getMetros()) {
            mapHelper.addMetro(m);
            // Stations whose isHidden returns true are not added; their metro line still is.
            for (MetroStation s : m.getStations()) {
                if (!s.isHidden()) {
                    mapHelper.addStation(s);
                }
            }
        }
        // Runs after all lines and stations are added.
        mapHelper.navigateToHangzhou();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    private void updateMapState() {
        MapStatus ms = map.getMapStatus();
        // For zoom 12.04 and a southwest corner at 30.1234 latitude, this yields "zoom=12.0
        // lat=30.123-..." with the northeast values and then both longitudes at three decimals.
        String statusText =
                String.format("zoom=%.1f lat=%.3f-%.3f lng=%.3f-%.3f",
                        ms.zoom,
                        ms.bound.southwest.latitude, ms.bound.northeast.latitude,
                        ms.bound.southwest.longitude, ms.bound.northeast.longitude);
        status.setText(statusText);
    }
}
