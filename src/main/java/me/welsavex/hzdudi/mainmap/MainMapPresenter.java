/*
 * Drives the main map screen. It loads cached boot data once and hands districts, metros,
 * collections and section types to the view. It keeps two filters: mapFilter follows the camera
 * through updateMapState and is the only input to the overlay request, while searchFilter collects
 * selector and area choices and is passed on when a search is submitted. One overlay response is
 * cached and serves both sections and stations until the bounds change, and at most one overlay
 * request runs at a time, tracked in subs. init must return true before the request methods run,
 * since they read bootData lists without null checks.
 */
package me.welsavex.hzdudi.mainmap;

import android.util.Log;

import me.welsavex.hzdudi._api.MapAPI;
import me.welsavex.hzdudi._backbone.network.APIUtils;
import me.welsavex.hzdudi._backbone.pref.PrefManager;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._backbone.view.BasePresenter;
import me.welsavex.hzdudi._model.BootData;
import me.welsavex.hzdudi._model.Collection;
import me.welsavex.hzdudi._model.District;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.SectionType;
import me.welsavex.hzdudi._model.combined.ResultGetViewOverlay;
import me.welsavex.hzdudi._model.filter.SectionFilter;

import rx.Subscription;

class MainMapPresenter extends BasePresenter<MainMapContract.View> implements MainMapContract.Presenter {

    private static final String TAG = "MainMapPresenter";

    /**
     * The running overlay request. Non-null means a fetch is in flight, so updateSectionStation
     * starts no second one. It is cleared in both callbacks and when the map moves.
     */
    private Subscription subs;

    private BootData bootData;

    private SectionFilter mapFilter = new SectionFilter();
    private SectionFilter searchFilter = new SectionFilter();

    /**
     * Each flag is set when sections or stations are asked for while no overlay is cached. The
     * success callback serves each flagged kind and clears its flag, so one fetch answers both
     * requests.
     */
    private boolean wannaUpdateSection, wannaUpdateStation;
    private ResultGetViewOverlay resultGetViewOverlay;

    @Override
    public boolean init() {

        // The context comes from the view, so boot data is only read while one is attached.
        // Otherwise bootData keeps its previous value, which on a first call is null and makes
        // init return false.
        if (isViewAttached()) {
            bootData = PrefManager.getBootData(getContext());
        }

        // True only when boot data exists and all four lists are present, which are the lists the
        // request and selector methods read.
        return
            bootData != null
            && bootData.getDistricts() != null
            && bootData.getMetros() != null
            && bootData.getCollections() != null
            && bootData.getSectionTypes() != null;
    }

    @Override
    public void updateMapState(double latN, double latS, double lngE, double lngW, float zoomLevel) {

        Log.w(TAG, String.format("updateMapState: zoom=%s latN=%s latS=%s lngE=%s lngW=%s", zoomLevel, latN, latS, lngE, lngW));

        // Bounds and zoom are only stored here. No request is sent until requestSections or
        // requestStations runs.
        mapFilter.setMapLatN(latN);
        mapFilter.setMapLatS(latS);
        mapFilter.setMapLngW(lngW);
        mapFilter.setMapLngE(lngE);
        mapFilter.setZoomLevel(zoomLevel);

        // Clearing the cache, and dropping a request still running for the old bounds, makes the
        // next section or station request fetch again for the new bounds.
        resultGetViewOverlay = null;
        if (subs != null) {
            subs.unsubscribe();
            subs = null;
        }
    }

    @Override
    public void requestDistricts() {
        if (isViewAttached()) {
            getView().showDistricts(bootData.getDistricts());
        }
    }

    @Override
    public void requestMetros() {
        if (isViewAttached()) {
            getView().showMetros(bootData.getMetros());
        }
    }

    @Override
    public void requestSelectorItems() {

        if (isViewAttached()) {
            getView().gotSelectorItems(
                    bootData.getDistricts(),
                    bootData.getSectionTypes(),
                    bootData.getCollections(),
                    bootData.getMetros());
        }
    }

    @Override
    public void updateAreaFilter(String min, String max) {

        // Empty or unparseable text falls back to 0, the same value resetSearchClicked writes to
        // mark a bound as unset.
        float minf = Utils.parseFloatWithDefault(min, 0f);
        float maxf = Utils.parseFloatWithDefault(max, 0f);

        // Reversed bounds are swapped. Min "80" with max "50" gives minArea 50 and maxArea 80. An
        // empty max (0) means no upper bound and is never swapped.
        searchFilter.setMinArea(maxf == 0 || minf <= maxf ? minf : maxf);
        searchFilter.setMaxArea(maxf == 0 || minf <= maxf ? maxf : minf);
    }

    @Override
    public void selectorSelected(
            District district,
            SectionType sectionType,
            Metro metro,
            Collection collection) {

        // A null choice maps to 0 for ids and to null for the section type value, matching what
        // resetSearchClicked writes.
        searchFilter.setDistrictId(district == null ? 0 : district.getId());
        searchFilter.setSectionTypeVal(sectionType == null ? null : sectionType.getVal());
        searchFilter.setMetroId(metro == null ? 0 : metro.getId());
        searchFilter.setCollectionId(collection == null ? 0 : collection.getId());

        // Only the four selectors decide the search button text. Area bounds are not counted.
        boolean allSelectedNull =
                district == null
                && sectionType == null
                && metro == null
                && collection == null;

        if (isViewAttached()) {
            getView().toggleSearchButtonText(allSelectedNull);
        }
    }

    @Override
    public void aboutClicked() {
        if (isViewAttached()) {
            getView().showAbout();
        }
    }

    @Override
    public void searchClicked() {
        if (isViewAttached()) {
            getView().showSearch();
        }
    }

    @Override
    public void latestClicked() {

        // The collection with the highest id counts as the latest. On equal ids, the first one met
        // is kept.
        Collection maxCollection = null;
        for (Collection c : bootData.getCollections()) {
            if (maxCollection == null || c.getId() > maxCollection.getId()) {
                maxCollection = c;
            }
        }

        // A fresh filter that carries only that collection id, so the current searchFilter choices
        // do not apply to the latest view.
        SectionFilter filter = new SectionFilter();
        filter.setCollectionId(maxCollection.getId());

        if (isViewAttached()) {
            getView().gotoLatestSearchActivity(filter);
        }
    }

    @Override
    public void resetSearchClicked() {

        // Clears every field that selectorSelected and updateAreaFilter write.
        searchFilter.setDistrictId(0);
        searchFilter.setCollectionId(0);
        searchFilter.setSectionTypeVal(null);
        searchFilter.setMetroId(0);
        searchFilter.setMinArea(0);
        searchFilter.setMaxArea(0);

        if (isViewAttached()) {
            getView().resetSelectors();
            getView().toggleSearchButtonText(true);
        }
    }

    @Override
    public void submitSearchClicked() {
        if (isViewAttached()) {
            // The searchFilter instance itself is passed. No copy is made here.
            getView().gotoSearchSectionActivity(searchFilter);
        }
    }

    @Override
    public void requestSections() {

        // the overlay response is cached in a member until the map state changes

        if (resultGetViewOverlay != null) {
            if (isViewAttached()) {
                getView().showSections(resultGetViewOverlay.getSections());
            }
        } else {
            // With no cached overlay, the flag records that sections are wanted, so the shared
            // fetch shows them when it returns.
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

    private void updateSectionStation() {

        // If a fetch is already running, only the caller's flag changes, and that running
        // request's success serves it.
        if (subs == null) {

            subs = MapAPI.getViewOverlay(mapFilter).subscribe(new APIUtils.Result<ResultGetViewOverlay>() {
                @Override
                public void error(String msg, Throwable t) {
                    // Clearing subs on failure lets the next request retry. The wanna flags stay
                    // set, so a later successful fetch still shows what was asked for.
                    subs = null;
                    if (isViewAttached()) {
                        getView().showErrorMessage(msg);
                    }
                }

                @Override
                public void success(ResultGetViewOverlay body) {

                    subs = null;
                    // Storing the body first lets later requestSections or requestStations calls
                    // answer from the cache without a new request.
                    resultGetViewOverlay = body;

                    if (wannaUpdateSection) {
                        wannaUpdateSection = false;

                        if (isViewAttached()) {
                            getView().showSections(resultGetViewOverlay.getSections());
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

}
