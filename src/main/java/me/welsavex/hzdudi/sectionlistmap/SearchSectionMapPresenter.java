/*
 * Holds the section filter and a cache of the last map overlay fetch for the map screen. init must
 * succeed first: it loads boot data and decodes the filter from the intent. Each map move writes
 * new bounds into the filter and drops the cache. Section and station requests are answered from
 * the cache or start one shared fetch whose result serves both, while metros come straight from
 * boot data.
 */
package me.welsavex.hzdudi.sectionlistmap;

import android.content.Intent;
import android.util.Log;

import me.welsavex.hzdudi._api.MapAPI;
import me.welsavex.hzdudi._backbone.network.APIUtils;
import me.welsavex.hzdudi._backbone.pref.PrefManager;
import me.welsavex.hzdudi._backbone.util.MapUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._backbone.view.BasePresenter;
import me.welsavex.hzdudi._model.BootData;
import me.welsavex.hzdudi._model.combined.ResultGetViewOverlay;
import me.welsavex.hzdudi._model.filter.SectionFilter;

import rx.Subscription;

final class SearchSectionMapPresenter extends BasePresenter<SearchSectionMapContract.View>
		implements SearchSectionMapContract.Presenter {
	private static final String TAG = "SearchMapPresenter";

	private SectionFilter filter;
	private Subscription subs;
	private BootData bootData;
	private ResultGetViewOverlay resultGetViewOverlay;
	/**
	 * These flags record which kinds of data wait for the running fetch, so one response can serve
	 * both requests. They are cleared only on success, so after an error the next successful fetch
	 * still delivers them.
	 */
	private boolean wannaUpdateSection;
	/**
	 * Stays true until the first section delivery, which also zooms the map to fit those sections.
	 */
	private boolean initialLoadSection = true;
	private boolean wannaUpdateStation;

	@SuppressWarnings("ConstantConditions")
	@Override
	public boolean init(Intent intent) {
		if (isViewAttached()) {
			bootData = PrefManager.getBootData(getContext());
		}

		// All four boot data lists must be present; the activity skips its map setup when this
		// returns false.
		if (bootData == null
				|| bootData.getDistricts() == null
				|| bootData.getMetros() == null
				|| bootData.getCollections() == null
				|| bootData.getSectionTypes() == null) {
			return false;
		}

		try {
			String filterJson = intent.getStringExtra(SearchSectionMapActivity.KEY_FILTER_JSON);
			filter = Utils.fromJson(filterJson, SectionFilter.class);
			return true;
		} catch (Exception e) {
			Log.e("SearchSectionPresenter", "init: exception on deserializing filter", e);
			if (isViewAttached()) {
				getView().showToast("界面参数错误");
			}
		}
		return false;
	}

	@Override
	public void updateMapState(double latN, double latS, double lngE, double lngW, float zoomLevel) {
		Log.w(TAG, String.format("updateMapState: zoom=%s latN=%s latS=%s lngE=%s lngW=%s", zoomLevel, latN, latS, lngE, lngW));
		filter.setMapLatN(latN);
		filter.setMapLatS(latS);
		filter.setMapLngW(lngW);
		filter.setMapLngE(lngE);
		filter.setZoomLevel(zoomLevel);
		// Clearing the cache, and dropping a fetch still running for the old bounds, forces the
		// next request to fetch for the new bounds.
		resultGetViewOverlay = null;
		if (subs != null) {
			subs.unsubscribe();
			subs = null;
		}
	}

	@Override
	public void requestSections() {
		if (resultGetViewOverlay != null) {
			if (isViewAttached()) {
				getView().showSections(resultGetViewOverlay.getSections());
			}
		} else {
			wannaUpdateSection = true;
			updateSectionStation();
		}
	}

	@Override
	public void requestStations() {
		if (resultGetViewOverlay != null) {
			if (isViewAttached()) {
				getView().showStations(resultGetViewOverlay.getStations());
			}
		} else {
			wannaUpdateStation = true;
			updateSectionStation();
		}
	}

	@Override
	public void requestMetros() {
		if (isViewAttached()) {
			getView().showMetros(bootData.getMetros());
		}
	}

	private void updateSectionStation() {
		// At most one fetch runs at a time. A second request arriving before the response, such as
		// stations right after sections, only sets its flag and is served by this fetch's success.
		if (subs != null) return;
		subs = MapAPI.getViewOverlay(filter).subscribe(new APIUtils.Result<ResultGetViewOverlay>() {
			@Override
			public void error(String error, Throwable e) {
				// Clearing subs lets the next request retry the fetch.
				subs = null;
				if (isViewAttached()) {
					getView().showErrorMessage(error);
				}
			}

			@Override
			public void success(ResultGetViewOverlay body) {
				subs = null;
				resultGetViewOverlay = body;

				if (wannaUpdateSection) {
					wannaUpdateSection = false;
					if (isViewAttached()) {
						getView().showSections(resultGetViewOverlay.getSections());
					}
					if (isViewAttached() && initialLoadSection) {
						initialLoadSection = false;
						getView().mapZoomTo(MapUtil.makeLatLngBoundsInclude(resultGetViewOverlay.getSections()));
					}
				}

				if (wannaUpdateStation) {
					wannaUpdateStation = false;
					if (isViewAttached()) {
						getView().showStations(resultGetViewOverlay.getStations());
					}
				}
			}
		});
	}
}
