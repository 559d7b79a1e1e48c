/*
 * Wraps one TextureMapView and drives it: it hides the built-in controls, copies a custom style
 * file out of assets, moves the camera, runs a location client, and keeps lists and maps of
 * district, metro, station and section overlays so they can be taken off the map later. Section
 * overlays can register click actions keyed by their Marker or Polygons, but these actions are
 * only dispatched after enableMapMarkerClick or enableMapPolygonClick installs the map listeners.
 * Zoom-range actions are checked once when added and again on each finished status change, which
 * only happens after enableStatusChangeAction installs that listener. startNavigation has a
 * position to route from only after enableLocation has delivered a fix.
 */
package me.welsavex.hzdudi._backbone.view.mapview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polygon;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.baidu.mapapi.utils.route.BaiduMapRoutePlan;
import com.baidu.mapapi.utils.route.RouteParaOption;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import me.welsavex.hzdudi._model.District;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.MetroStation;
import me.welsavex.hzdudi._model.Section;

/* MapHelper
 * 提供地图（百度、MapView），处理地图信息绑定、事件处理、地图动作、地图自定义等操作。
 */
@SuppressWarnings("unused")
public class MapHelper {

	private static final String TAG = "MapHelper";

	/**
	 * All three constants are null, and the code reads null as "no behaviour": addSection
	 * registers no handler, ZoomLevelAction skips the callback, and enableStatusChangeAction
	 * forwards nothing and runs only the zoom-level actions.
	 */
	public static final Action CLICK_ACTION_DO_NOTHING = null;
	public static final MapStatusAction MAP_STATUS_DO_NOTHING = null;
	public static final BaiduMap.OnMapStatusChangeListener STATUS_CHANGE_ONLY_ZOOM_ACTION = null;

	/**
	 * Every method that draws on, moves or reads the map checks this for null first and does
	 * nothing when it is missing.
	 */
	@Nullable
	private TextureMapView mMapView;

	@Nullable
	private TextureMapView getMapView() {
		return mMapView;
	}

	public MapHelper(TextureMapView mapView) {
		mMapView = mapView;
		// Runs on construction, so the controls are hidden before any other call on the helper.
		hideControl();
	}

	public void hideControl() {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			// Hide the second child view of the map if it is a logo image or zoom control.
			View child = mapView.getChildAt(1);
			if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
				child.setVisibility(View.INVISIBLE);
			}
			mapView.showScaleControl(false);
			mapView.showZoomControls(false);
		}
	}

	/**
	 * 通过读取本地Assets资源获取地图自定义样式，并同步到本地。
	 * 由于SDK限制，需要设置定制地图的本地路径。
	 * 每次调用时都会删除本地文件，并从资源中读取重新创建。
	 *
	 * @param ctx            Context
	 * @param assetsFileName 存储在assets目录下的mapconfig目录的样式文件
	 */
	public static void enableCustomMap(Context ctx, String assetsFileName) {
		InputStream is = null;
		FileOutputStream fos = null;
		String path = null;
		try {
			is = ctx.getAssets().open("mapconfig/" + assetsFileName);

			// The buffer is sized from available() and filled by a single read call before the
			// target file is touched.
			byte[] data = new byte[is.available()];
			is.read(data);
			path = ctx.getFilesDir().getAbsolutePath();
			File file = new File(path + "/" + assetsFileName);
			if (file.exists()) {
				file.delete();
			}
			file.createNewFile();

			fos = new FileOutputStream(file);
			fos.write(data);

		} catch (IOException e) {
			e.printStackTrace();
			// Without the file the custom style is not enabled.
			return;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// This runs after the finally block, and only when the copy succeeded.
		TextureMapView.setCustomMapStylePath(path + "/" + assetsFileName);
		// Both calls are static on TextureMapView, so they are not tied to this helper's map
		// instance.
		TextureMapView.setMapCustomEnable(true);
	}

	public static void disableCustomMap() {
		TextureMapView.setMapCustomEnable(false);
	}

	public void setMapType(int mapType) {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			mapView.getMap().setMapType(mapType);
		}
	}

	public void navigateToHangzhou() {
		final TextureMapView mapView = getMapView();
		if (mapView != null) {
			// Fixed center and zoom 11.9, applied at once without animation, unlike delayedZoomTo
			// which animates.
			MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(
					new LatLng(30.2475, 120.2165), 11.9f);
			mapView.getMap().setMapStatus(mapStatusUpdate);
		}
	}

	/**
	 * Zoom map status to specified bounds.
	 *
	 * @param bounds target bounds
	 * @param delay delay in milliseconds before zooming
	 */
	public void delayedZoomTo(final LatLngBounds bounds, int delay) {
		final TextureMapView mapView = getMapView();
		if (mapView != null) {
			mapView.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The bounds are checked only when the runnable fires; a center longitude of
					// exactly 0 makes it return without moving the map.
					if (0 == bounds.getCenter().longitude)
						return;
					mapView.getMap().animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds));
				}
			}, delay);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
     * Location & Navigation
	 */

	private LocationClient mLocationClient;
	/**
	 * Written from the location listener on each fix and read by startNavigation; it stays null
	 * until the first fix arrives.
	 */
	private BDLocation mCurrentLocation;

	public void enableLocation() {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			// Each call builds a new client and overwrites mLocationClient, so stopLocation
			// reaches only the most recent one.
			mLocationClient = new LocationClient(mapView.getContext().getApplicationContext());
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation bdLocation) {
					mCurrentLocation = bdLocation;
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			option.setOpenGps(true);
			option.setCoorType("bd09ll");
			// Requests bd09ll coordinates with a repeat interval of 10000 ms, so mCurrentLocation
			// is refreshed about every ten seconds while the client runs.
			option.setScanSpan(10000);
			option.setIgnoreKillProcess(true);
			option.SetIgnoreCacheException(true);
			mLocationClient.setLocOption(option);
			mLocationClient.start();
		}
	}

	public void stopLocation() {
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}

	public void startNavigation(LatLng destination, String locationName) {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			// A fix whose latitude is within ±1, such as 0.0, counts as no position, so the toast
			// is shown instead of opening a route.
			if (mCurrentLocation != null && Math.abs(mCurrentLocation.getLatitude()) > 1) {
				LatLng start = new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
				RouteParaOption option =
						new RouteParaOption()
								.startPoint(start)
								.startName("当前位置")
								.endPoint(destination)
								.endName(locationName);
				BaiduMapRoutePlan.openBaiduMapTransitRoute(option, mapView.getContext());
			} else {
				Toast.makeText(mapView.getContext(), "无法获取当前位置", Toast.LENGTH_LONG).show();
			}
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/*
     * Overlay binding
	 */

	private List<DistrictOverlay> oDistricts = new ArrayList<>();
	private List<MetroOverlay> oMetros = new ArrayList<>();
	private List<StationOverlay> oStations = new ArrayList<>();

	public void addDistrict(District district) {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			DistrictOverlay overlay = new DistrictOverlay(district, mapView.getContext());
			overlay.addToMap(mapView.getMap());
			oDistricts.add(overlay);
			Log.w(TAG, "oDistricts +1, size=" + oDistricts.size());
		}
	}

	public void clearDistricts() {
		// Works even when the map view is null, because it only walks the stored overlays.
		for (DistrictOverlay o : oDistricts) {
			o.removeFromMap();
		}
		oDistricts.clear();
		Log.w(TAG, "oDistricts clear, size=" + oDistricts.size());
	}

	public void addMetro(Metro metro) {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			MetroOverlay overlay = new MetroOverlay(metro, mapView.getContext());
			overlay.addToMap(mapView.getMap());
			oMetros.add(overlay);
			Log.w(TAG, "oMetros +1, size=" + oMetros.size());
		}
	}

	public void clearMetros() {
		for (MetroOverlay o : oMetros) {
			o.removeFromMap();
		}
		oMetros.clear();
		Log.w(TAG, "oMetros clear, size=" + oMetros.size());
	}

	public void addStation(MetroStation station) {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			StationOverlay overlay = new StationOverlay(station, mapView.getContext());
			overlay.addToMap(mapView.getMap());
			oStations.add(overlay);
			Log.w(TAG, "oStations +1, size=" + oStations.size());
		}
	}

	public void clearStations() {
		for (StationOverlay o : oStations) {
			o.removeFromMap();
		}
		oStations.clear();
		Log.w(TAG, "oStations clear, size=" + oStations.size());
	}

	/**
	 * Looked up by Section, so removeSection depends on Section's equals and hashCode. The click
	 * maps are weak on their Marker and Polygon keys, but entries are still removed explicitly
	 * when a section goes away.
	 */
	private HashMap<Section, SectionOverlay> oSections = new HashMap<>();
	private WeakHashMap<Marker, Action> markerClickActions = new WeakHashMap<>();
	private WeakHashMap<Polygon, Action> polygonClickActions = new WeakHashMap<>();

	public void addSection(Section section, Action clickAction) {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			SectionOverlay overlay = new SectionOverlay(section, mapView.getContext());
			// When zooming less than 17.5, the text of the section should be hidden.
			if (mapView.getMap().getMapStatus().zoom < 17.5) {
				overlay.setTextVisibility(false);
			}
			// Must run before getMarker or getPolygons, because both return null until the overlay
			// is on the map.
			overlay.addToMap(mapView.getMap());
			oSections.put(section, overlay);
			Log.w(TAG, "oSections + 1 size=" + oSections.size());
			if (clickAction != null) {
				// A section has either a marker or polygons, so the action goes to the marker if
				// there is one, otherwise to every polygon.
				if (overlay.getMarker() != null) {
					addMarkerClickHandler(overlay.getMarker(), clickAction);
				} else if (overlay.getPolygons() != null) {
					// each polygon is clickable
					for (Polygon polygon :
							overlay.getPolygons()) {
						addPolygonClickHandler(polygon, clickAction);
					}
				}
			}
		}
	}

	public void removeSection(Section section) {
		SectionOverlay overlay = oSections.get(section);
		if (overlay != null) {
			// Handlers are removed before removeFromMap, because that call nulls the marker and
			// polygons and the handler keys could no longer be found.
			if (overlay.getMarker() != null) {
				removeMarkerClickHandler(overlay.getMarker());
			} else if (overlay.getPolygons() != null) {
				for (Polygon p : overlay.getPolygons()) {
					removePolygonClickHandler(p);
				}
			}
			overlay.removeFromMap();
			// Removing a section that was never added is a no-op, because get returns null.
			oSections.remove(section);
			Log.w(TAG, "removeSection: -1, size=" + oSections.size());
		}
	}

	public void removeSections(List<Section> sections) {
		if (sections != null) {
			for (Section s : sections) {
				removeSection(s);
			}
		}
	}

	public void clearSections() {
		// Entries are only read during iteration and the map is cleared afterwards; removing
		// entries from a HashMap during entrySet iteration would throw
		// ConcurrentModificationException.
		for (Map.Entry<Section, SectionOverlay> entry : oSections.entrySet()) {
			SectionOverlay overlay = entry.getValue();
			if (overlay.getMarker() != null) {
				removeMarkerClickHandler(overlay.getMarker());
			} else if (overlay.getPolygons() != null) {
				for (Polygon p : overlay.getPolygons()) {
					removePolygonClickHandler(p);
				}
			}
			overlay.removeFromMap();
		}
		oSections.clear();
		Log.w(TAG, "clearSections clear, size=" + oSections.size());
	}

	public void enableMapMarkerClick() {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			// Replaces any marker click listener already set on the map. It returns true for every
			// marker, including ones with no registered action.
			mapView.getMap().setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(Marker marker) {
					Action action = markerClickActions.get(marker);
					if (action != null) {
						action.call();
					}
					return true;
				}
			});
		}
	}

	public void enableMapPolygonClick() {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			mapView.getMap().setOnMapClickListener(
					new BaiduMap.OnMapClickListener() {
						@Override
						public void onMapClick(LatLng latLng) {
							// The first polygon found that contains the tap gets its action and
							// the loop stops; WeakHashMap keys have no defined order, so the
							// winner for overlapping polygons is not fixed.
							for (Polygon p : polygonClickActions.keySet()) {
								if (SpatialRelationUtil.isPolygonContainsPoint(p.getPoints(), latLng)) {
									polygonClickActions.get(p).call();
									break;
								}
							}
						}

						@Override
						public boolean onMapPoiClick(MapPoi mapPoi) {
							// A POI tap is treated as a map tap at the POI's position, so tapping
							// a labelled place inside a section still triggers that section.
							onMapClick(mapPoi.getPosition());
							return false;
						}
					}
			);
		}
	}

	private void addMarkerClickHandler(Marker marker, Action action) {
		markerClickActions.put(marker, action);
		Log.w(TAG, "Marker click handler +1, size=" + markerClickActions.size());
	}

	private void removeMarkerClickHandler(Marker marker) {
		markerClickActions.remove(marker);
		Log.w(TAG, "Marker click handler -1, size=" + markerClickActions.size());
	}

	private void addPolygonClickHandler(Polygon polygon, Action action) {
		polygonClickActions.put(polygon, action);
		Log.w(TAG, "Polygon click handler +1, size=" + polygonClickActions.size());
	}

	private void removePolygonClickHandler(Polygon polygon) {
		polygonClickActions.remove(polygon);
		Log.w(TAG, "Polygon click handler -1, size=" + polygonClickActions.size());
	}

	private List<ZoomLevelAction> zoomLevelActions = new ArrayList<>();

	public void addZoomLevelAction(ZoomLevelAction zoomAction) {
		// The new action is evaluated against the current zoom at once, so if the zoom is already
		// in its range, onEntering fires during this call.
		zoomLevelActions.add(zoomAction);
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			MapStatus status = mapView.getMap().getMapStatus();
			performZoomLevelAction(status.zoom, status);
		}
	}

	private void performZoomLevelAction(float zoomLevel, MapStatus status) {
		for (ZoomLevelAction action :
				zoomLevelActions) {
			action.checkAndPerform(zoomLevel, status);
		}
	}

	public void enableStatusChangeAction(final BaiduMap.OnMapStatusChangeListener listener) {
		TextureMapView mapView = getMapView();
		if (mapView != null) {
			// Replaces any earlier status listener; only start and finish events reach the given
			// listener.
			mapView.getMap().setOnMapStatusChangeListener(
					new BaiduMap.OnMapStatusChangeListener() {
						@Override
						public void onMapStatusChangeStart(MapStatus mapStatus) {
							// Pass the event on to the given listener.
							if (listener != null) {
								listener.onMapStatusChangeStart(mapStatus);
							}
						}

						@Override
						public void onMapStatusChange(MapStatus mapStatus) {
						} // Not passed on

						@Override
						public void onMapStatusChangeFinish(MapStatus mapStatus) {
							if (listener != null) {
								listener.onMapStatusChangeFinish(mapStatus);
							}
							// Zoom-level actions run after the caller's finish callback, using the
							// final zoom of the gesture.
							performZoomLevelAction(mapStatus.zoom, mapStatus);
						}
					}
			);
		}
	}

	public interface Action {
		void call();
	}

	public interface MapStatusAction {
		void call(MapStatus mapStatus);
	}

	/**
	 * Tracks whether the map zoom is inside an inclusive integer range. For min 12 and max 15:
	 * zoom 11.9 does nothing, a move to 13 calls onEntering, 14 calls onStay, and 15.5 calls
	 * onExiting; an inactive action that is out of range gets no callback.
	 */
	public static final class ZoomLevelAction {
		int minZoomLevel;
		int maxZoomLevel;
		MapStatusAction onEntering;
		MapStatusAction onStay;
		MapStatusAction onExiting;

		/**
		 * Starts false, so the first check inside the range calls onEntering rather than onStay.
		 */
		boolean isActive = false;

		public ZoomLevelAction(int minZoomLevel, int maxZoomLevel,
		                       MapStatusAction onEntering,
		                       MapStatusAction onStay,
		                       MapStatusAction onExiting) {
			this.minZoomLevel = minZoomLevel;
			this.maxZoomLevel = maxZoomLevel;
			this.onEntering = onEntering;
			this.onStay = onStay;
			this.onExiting = onExiting;
		}

		private boolean inZoomLevelRange(float zoom) {
			return zoom >= minZoomLevel && zoom <= maxZoomLevel;
		}

		private void activate(MapStatus mapStatus) {
			isActive = true;
			if (onEntering != null)
				onEntering.call(mapStatus);
		}


		private void deactivate(MapStatus mapStatus) {
			isActive = false;
			if (onExiting != null)
				onExiting.call(mapStatus);
		}

		private void stay(MapStatus mapStatus) {
			if (onStay != null)
				onStay.call(mapStatus);
		}

		void checkAndPerform(float zoomLevel, MapStatus mapStatus) {
			// Each branch tests the state and the range together, so exactly one callback or none
			// runs per check, and the flag changes only on entering or exiting.
			if (isActive && !inZoomLevelRange(zoomLevel))
				deactivate(mapStatus);
			else if (!isActive && inZoomLevelRange(zoomLevel)) {
				activate(mapStatus);
			} else if (isActive && inZoomLevelRange(zoomLevel)) {
				stay(mapStatus);
			}
		}
	}
}
