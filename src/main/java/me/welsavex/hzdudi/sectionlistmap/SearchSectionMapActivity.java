/*
 * Shows sections, metro lines and stations on a Baidu map for a section filter passed in as JSON,
 * acting as the view of a presenter that fetches the data. onCreate lets the presenter parse the
 * intent and then wires up the map. Every finished pan or zoom hands the visible bounds and zoom
 * level to the presenter, and zoom-range actions ask it for metros, stations or sections, which
 * come back through the show methods. Tapping a section opens a brief popup for its id, and
 * tapping the list text returns RESULT_OK to the caller.
 */
package me.welsavex.hzdudi.sectionlistmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._backbone.view.BaseActivity;
import me.welsavex.hzdudi._backbone.view.mapview.MapHelper;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.MetroStation;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.filter.SectionFilter;
import me.welsavex.hzdudi._viewcomponent.SectionBriefPopup;

public class SearchSectionMapActivity extends BaseActivity<SearchSectionMapContract.Presenter>
		implements SearchSectionMapContract.View, View.OnClickListener {
	public static final String KEY_FILTER_JSON = "filter_json";

	ViewGroup rootView;
	TextView tvList;
	TextureMapView mapView;
	MapHelper mapHelper;

	SectionBriefPopup popBrief;

	/**
	 * The filter travels as a JSON string under KEY_FILTER_JSON and the presenter's init decodes
	 * it; the result reaches ctx through onActivityResult with requestCode.
	 */
	public static void openActivityForResult(Activity ctx, int requestCode, SectionFilter filter) {
		Intent intent = new Intent(ctx, SearchSectionMapActivity.class);
		intent.putExtra(KEY_FILTER_JSON, Utils.toJson(filter));
		ctx.startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate and before the layout holding the map view is inflated;
		// onResume applies it again.
		MapHelper.enableCustomMap(this, "style.json");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_section_map);

		// When the boot data or the filter is unusable, setup stops here and mapView stays null,
		// which is why onResume, onPause and onDestroy check it.
		boolean valid = getPresenter().init(getIntent());
		if (!valid) return;

		rootView = findViewById(R.id.activity_search_section_map);

		{
			TextView about = findViewById(R.id.layout_metro_legend_about);
			about.setVisibility(View.GONE);
		}

		tvList = findViewById(R.id.activity_search_section_map_list);
		FontUtil.applyToTextView(FontUtil.SongKeBen, tvList);
		tvList.setOnClickListener(this);

		mapView = findViewById(R.id.activity_search_section_map_map);
		mapHelper = new MapHelper(mapView);
		mapHelper.navigateToHangzhou();
		mapHelper.enableLocation();
		mapHelper.enableMapMarkerClick();
		mapHelper.enableMapPolygonClick();
		// Only the finished move is reported, so the presenter's filter gets one bounds update per
		// gesture, in the north, south, east, west order that updateMapState expects.
		mapHelper.enableStatusChangeAction(new BaiduMap.OnMapStatusChangeListener() {
			@Override public void onMapStatusChangeStart(MapStatus mapStatus) {/*Nop*/}
			@Override public void onMapStatusChange(MapStatus mapStatus) {/*Nop*/}
			@Override public void onMapStatusChangeFinish(MapStatus mapStatus) {
				getPresenter().updateMapState(
						mapStatus.bound.northeast.latitude,
						mapStatus.bound.southwest.latitude,
						mapStatus.bound.northeast.longitude,
						mapStatus.bound.southwest.longitude,
						mapStatus.zoom
				);
			}
		});
		// Each ZoomLevelAction takes a zoom range and three actions; this one covers 0 to 100 and
		// sets only its first action, which asks for metros.
		mapHelper.addZoomLevelAction(new MapHelper.ZoomLevelAction(0, 100, new MapHelper.MapStatusAction() {
			@Override
			public void call(MapStatus status) {
				getPresenter().requestMetros();
			}
		}, MapHelper.MAP_STATUS_DO_NOTHING, MapHelper.MAP_STATUS_DO_NOTHING));
		// Stations use the range 14 to 100 and sections the range 9 to 100; in both, the first two
		// actions request the data and the third removes it from the map.
		mapHelper.addZoomLevelAction(new MapHelper.ZoomLevelAction(14, 100, new MapHelper.MapStatusAction(){
			@Override
			public void call(MapStatus status) {
				getPresenter().requestStations();
			}
		}, new MapHelper.MapStatusAction() {
			@Override
			public void call(MapStatus status) {
				getPresenter().requestStations();
			}
		}, new MapHelper.MapStatusAction() {
			@Override
			public void call(MapStatus status) {
				mapHelper.clearStations();
			}
		}));
		mapHelper.addZoomLevelAction(new MapHelper.ZoomLevelAction(9, 100, new MapHelper.MapStatusAction() {
			@Override
			public void call(MapStatus status) {
				getPresenter().requestSections();
			}
		}, new MapHelper.MapStatusAction() {
			@Override
			public void call(MapStatus status) {
				getPresenter().requestSections();
			}
		}, new MapHelper.MapStatusAction() {
			@Override
			public void call(MapStatus status) {
				mapHelper.clearSections();
			}
		}));

		popBrief = new SectionBriefPopup(getLayoutInflater(), rootView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		popBrief.getPopupWindow().setAnimationStyle(R.style.AnimationSlideFromBottom);
		popBrief.setMapHelper(mapHelper);
	}

	@Override
	protected SearchSectionMapContract.Presenter createPresenter() {
		return new SearchSectionMapPresenter();
	}

	@Override
	public void showSections(List<Section> sections) {
		// Clearing first replaces the old overlays instead of stacking a second copy on each
		// delivery, and each click action captures its own section so the popup opens for that
		// section's id.
		mapHelper.clearSections();
		for (final Section s : sections) {
			mapHelper.addSection(s, new MapHelper.Action(){
				@Override
				public void call() {
					popBrief.showAtLocation(s.getId(), rootView, Gravity.CENTER, 0, 0);
				}
			});
		}
	}

	@Override
	public void showMetros(List<Metro> metros) {
		mapHelper.clearMetros();

		for (Metro m : metros) {
			mapHelper.addMetro(m);
		}
	}

	@Override
	public void showStations(List<MetroStation> stations) {
		mapHelper.clearStations();
		for (MetroStation s : stations) {
			mapHelper.addStation(s);
		}
	}

	@Override
	public void mapZoomTo(LatLngBounds latLngBounds) {
		mapHelper.delayedZoomTo(latLngBounds, 500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nothing to release when init failed and the map was never set up.
		if (mapView == null) return;
		mapHelper.stopLocation();
		mapView.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mapView == null) return;
		mapView.onResume();
		// Custom map
		MapHelper.enableCustomMap(this, "style.json");
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mapView == null) return;
		mapView.onPause();
	}

	@Override
	public void onClick(View v) {
		// Only the list text has this listener; leaving through it sets RESULT_OK without a data
		// intent.
		switch (v.getId()) {
			case R.id.activity_search_section_map_list:
				setResult(RESULT_OK);
				finish();
				break;
			default:
				break;
		}
	}
}
