/*
 * Runs the main map screen as the View half of an MVP pair. User taps, map movements and filter
 * selections are forwarded to the presenter, and the presenter answers through the show, got,
 * reset, toggle and goto methods. onCreate asks the presenter to init before anything else and
 * builds nothing when that fails, so every field stays null and the lifecycle overrides check
 * mapView before touching the map. Map layers are loaded by zoom-range actions and by the bounds
 * sent after each pan or zoom. A slide-in popup holds four item selectors and an area range, which
 * the presenter gathers into the SectionFilter passed to the search screen.
 */
package me.welsavex.hzdudi.mainmap;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.TextureMapView;

import java.util.List;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.view.BaseActivity;
import me.welsavex.hzdudi._backbone.view.flowselectorview.FlowSelector;
import me.welsavex.hzdudi._backbone.view.flowselectorview.FlowSelectorAdapter;
import me.welsavex.hzdudi._backbone.view.mapview.MapHelper;
import me.welsavex.hzdudi._model.Collection;
import me.welsavex.hzdudi._model.District;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.MetroStation;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.SectionType;
import me.welsavex.hzdudi._model.filter.SectionFilter;
import me.welsavex.hzdudi._viewcomponent.SectionBriefPopup;
import me.welsavex.hzdudi.sectionlist.SearchSectionActivity;

/**
 * The activity registers itself as the click listener for the legend and search-popup buttons and
 * as the item-click listener for all four selector adapters, so onClick and onSelectorItemClicked
 * are the only entry points for those taps.
 */
public class MainMapActivity extends BaseActivity<MainMapContract.Presenter>
        implements MainMapContract.View, View.OnClickListener, FlowSelectorAdapter.OnItemClickedListener {
    /**
     * All views below are looked up in onCreate only after init succeeds; until then, or for good
     * if it fails, they are null.
     */
    ViewGroup rootView;
    TextView tvAbout;
    TextView tvSearch;
    TextView tvLatest;
    TextView tvSubmit;
    View bottomLegend;

    /**
     * Every overlay is drawn and cleared through mapHelper, never directly on mapView.
     */
    TextureMapView mapView;
    MapHelper mapHelper;

    /**
     * popBrief is shared by the click action of every section on the map, so tapping another
     * section reuses the same popup.
     */
    SectionBriefPopup popBrief;
    PopupWindow popAbout;
    PopupWindow popSearch;

    /**
     * Each selector view is paired with an adapter of its item type; the current selection is
     * always read from the adapters.
     */
    FlowSelector fsDistrict;
    FlowSelectorAdapter<District> adapterDistrict;
    FlowSelector fsType;
    FlowSelectorAdapter<SectionType> adapterType;
    FlowSelector fsMetro;
    FlowSelectorAdapter<Metro> adapterMetro;
    FlowSelector fsCollection;
    FlowSelectorAdapter<Collection> adapterCollection;
    /**
     * The area bounds are read as raw text only when the search is submitted.
     */
    EditText etMinArea;
    EditText etMaxArea;

    /**
     * Starts the screen with no extras; everything it shows comes from the presenter.
     */
    public static void openActivity(Activity ctx) {
        Intent intent = new Intent(ctx, MainMapActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before setContentView inflates the TextureMapView, so the custom style is in place
        // when the map view is created.
        MapHelper.enableCustomMap(this, "style.json");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_map);
        // When init returns false the method stops here, which is why onResume, onPause and
        // onDestroy return early on a null mapView.
        boolean valid = getPresenter().init();

        if (!valid)
            return;

        rootView = findViewById(R.id.activity_main_map);

        // register click events to bottom legend
        tvAbout = findViewById(R.id.layout_metro_legend_about);
        tvSearch = findViewById(R.id.activity_main_map_search);
        tvLatest = findViewById(R.id.activity_main_map_latest);
        FontUtil.applyToTextView(FontUtil.SongKeBen, tvAbout, tvSearch, tvLatest);
        tvAbout.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        tvLatest.setOnClickListener(this);

        bottomLegend = findViewById(R.id.layout_metro_legend);

        mapView = findViewById(R.id.activity_main_map_map);
        mapHelper = new MapHelper(mapView);
        mapHelper.navigateToHangzhou();
        mapHelper.enableLocation();
        mapHelper.enableMapMarkerClick();
        mapHelper.enableMapPolygonClick();

        // Only the finish callback does anything, so the presenter gets one update per pan or zoom
        // gesture rather than a stream during it. Northeast holds the larger latitude and
        // longitude and southwest the smaller, which matches the max-then-min order of
        // updateMapState.
        mapHelper.enableStatusChangeAction(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) { }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) { }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                getPresenter().updateMapState(mapStatus.bound.northeast.latitude,
                        mapStatus.bound.southwest.latitude,
                        mapStatus.bound.northeast.longitude,
                        mapStatus.bound.southwest.longitude,
                        mapStatus.zoom);
            }
        });
        // Each ZoomLevelAction takes a zoom range and three actions. In the four below, the first
        // requests a layer, the second is nothing or a repeat request, and the third, where set,
        // clears it. Districts use 0 to 12, sections 12 to 100 and stations 14 to 100, so at zoom
        // 13 sections are requested while districts and stations are not.
        mapHelper.addZoomLevelAction(new MapHelper.ZoomLevelAction(0, 12,
                new MapHelper.MapStatusAction() {
                    @Override
                    public void call(MapStatus status) {
                        getPresenter().requestDistricts();
                    }
                },
                MapHelper.MAP_STATUS_DO_NOTHING,
                new MapHelper.MapStatusAction() {
                    @Override
                    public void call(MapStatus status) {
                        mapHelper.clearDistricts();
                    }
                }));
        // Metros span the whole range and have no clearing action, so no zoom change here removes
        // them.
        mapHelper.addZoomLevelAction(new MapHelper.ZoomLevelAction(0, 100,
                new MapHelper.MapStatusAction() {
                    @Override
                    public void call(MapStatus status) {
                        getPresenter().requestMetros();
                    }
                },
                MapHelper.MAP_STATUS_DO_NOTHING,
                MapHelper.MAP_STATUS_DO_NOTHING));
        // Unlike districts and metros, stations and sections also use the request as the second
        // action, so they are asked for again in the case where the other two layers do nothing.
        mapHelper.addZoomLevelAction(new MapHelper.ZoomLevelAction(14, 100,
                new MapHelper.MapStatusAction() {
                    @Override
                    public void call(MapStatus status) {
                        getPresenter().requestStations();
                    }
                },
                new MapHelper.MapStatusAction() {
                    @Override
                    public void call(MapStatus status) {
                        getPresenter().requestStations();
                    }
                },
                new MapHelper.MapStatusAction() {
                    @Override
                    public void call(MapStatus status) {
                        mapHelper.clearStations();
                    }
                }));
        mapHelper.addZoomLevelAction(new MapHelper.ZoomLevelAction(12, 100,
                new MapHelper.MapStatusAction() {
                    @Override
                    public void call(MapStatus status) {
                        getPresenter().requestSections();
                    }
                },
                new MapHelper.MapStatusAction() {
                    @Override
                    public void call(MapStatus status) {
                        getPresenter().requestSections();
                    }
                },
                new MapHelper.MapStatusAction() {
                    @Override
                    public void call(MapStatus status) {
                        mapHelper.clearSections();
                    }
                }));

        // One full-screen brief popup is built up front and reused for every tapped section; it
        // also receives mapHelper.
        popBrief = new SectionBriefPopup(getLayoutInflater(), rootView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popBrief.getPopupWindow().setAnimationStyle(R.style.AnimationSlideFromBottom);
        popBrief.setMapHelper(mapHelper);

        View pvAbout = getLayoutInflater().inflate(R.layout.popup_main_map_activity_about, mapView,
                false);
        // Focusable and outside-touchable with a background drawable, so a tap outside or the back
        // key dismisses it; on older Android a PopupWindow needs a non-null background for an
        // outside tap to close it. update() applies the settings made after construction.
        popAbout = new PopupWindow(pvAbout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popAbout.setBackgroundDrawable(new BitmapDrawable());
        popAbout.setOutsideTouchable(true);
        popAbout.setFocusable(true);
        popAbout.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popAbout.setAnimationStyle(R.style.AnimationSlideFromBottom);
        popAbout.update();

        View pvSearch = getLayoutInflater().inflate(R.layout.popup_main_map_activity_search,
                mapView, false);
        // Same dismissal setup as the about popup, but it is wrap-width and full-height and slides
        // in from the right.
        popSearch = new PopupWindow(pvSearch, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popSearch.setBackgroundDrawable(new BitmapDrawable());
        popSearch.setOutsideTouchable(true);
        popSearch.setFocusable(true);
        popSearch.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popSearch.setAnimationStyle(R.style.AnimationSlideFromRight);
        popSearch.update();

        // These labels only get the font; tvSubmit alone is kept in a field because
        // toggleSearchButtonText relabels it later.
        TextView tvhDistrict = (TextView) pvSearch
                .findViewById(R.id.popup_main_map_activity_search_district_header);
        TextView tvhType = (TextView) pvSearch
                .findViewById(R.id.popup_main_map_activity_search_type_header);
        TextView tvhMetro = (TextView) pvSearch
                .findViewById(R.id.popup_main_map_activity_search_metro_header);
        TextView tvhCollection = (TextView) pvSearch
                .findViewById(R.id.popup_main_map_activity_search_collection_header);
        TextView tvhArea = (TextView) pvSearch
                .findViewById(R.id.popup_main_map_activity_search_area_header);
        TextView tvAreaFrom = (TextView) pvSearch
                .findViewById(R.id.popup_main_map_activity_search_area_unit_from);
        TextView tvAreaTo = (TextView) pvSearch
                .findViewById(R.id.popup_main_map_activity_search_area_unit_to);
        TextView tvReset = (TextView) pvSearch
                .findViewById(R.id.popup_main_map_activity_search_reset);
        tvSubmit = (TextView) pvSearch
                .findViewById(R.id.popup_main_map_activity_search_submit);
        FontUtil.applyToTextView(FontUtil.SongKeBen,
                tvhDistrict, tvhType, tvhMetro, tvhCollection, tvhArea, tvAreaFrom, tvAreaTo,
                tvReset, tvSubmit);
        // Reset and submit go through onClick like the legend buttons.
        tvReset.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);

        etMinArea = pvSearch.findViewById(R.id.popup_main_map_activity_search_area_from);
        etMaxArea = pvSearch.findViewById(R.id.popup_main_map_activity_search_area_to);

        fsDistrict = pvSearch.findViewById(R.id.popup_main_map_activity_search_district_selector);
        // Each adapter renders an item by its name through the shared selected and unselected
        // builders; the four blocks differ only in item type and selector id.
        adapterDistrict = new FlowSelectorAdapter<District>(true) {
            @Override
            protected View createUnselectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return unselectedFlowItemView(getItem(position).getName(), inflater, parent);
            }

            @Override
            protected View createSelectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return selectedFlowItemView(getItem(position).getName(), inflater, parent);
            }
        };
        fsDistrict.setAdapter(adapterDistrict);
        adapterDistrict.setOnItemClickedListener(this);

        fsType = pvSearch.findViewById(R.id.popup_main_map_activity_search_type_selector);
        adapterType = new FlowSelectorAdapter<SectionType>(true) {
            @Override
            protected View createUnselectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return unselectedFlowItemView(getItem(position).getName(), inflater, parent);
            }

            @Override
            protected View createSelectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return selectedFlowItemView(getItem(position).getName(), inflater, parent);
            }
        };
        fsType.setAdapter(adapterType);
        adapterType.setOnItemClickedListener(this);

        fsMetro = pvSearch.findViewById(R.id.popup_main_map_activity_search_metro_selector);
        adapterMetro = new FlowSelectorAdapter<Metro>(true) {
            @Override
            protected View createUnselectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return unselectedFlowItemView(getItem(position).getName(), inflater, parent);
            }

            @Override
            protected View createSelectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return selectedFlowItemView(getItem(position).getName(), inflater, parent);
            }
        };
        fsMetro.setAdapter(adapterMetro);
        adapterMetro.setOnItemClickedListener(this);

        fsCollection = pvSearch.findViewById(R.id.popup_main_map_activity_search_collection_selector);
        adapterCollection = new FlowSelectorAdapter<Collection>(true) {
            @Override
            protected View createUnselectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return unselectedFlowItemView(getItem(position).getName(), inflater, parent);
            }

            @Override
            protected View createSelectedView(int position, LayoutInflater inflater, ViewGroup parent) {
                return selectedFlowItemView(getItem(position).getName(), inflater, parent);
            }
        };
        fsCollection.setAdapter(adapterCollection);
        adapterCollection.setOnItemClickedListener(this);

        // Requested last, after all four adapters exist, because gotSelectorItems writes into
        // them; a presenter that answered synchronously would otherwise hit null adapters.
        getPresenter().requestSelectorItems();
    }

    /**
     * Builds a fresh view on each call; inflating with attachToRoot false takes layout params from
     * parent but leaves attaching to the caller.
     */
    private static View unselectedFlowItemView(String text, LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_main_map_selector_item_unselected, parent, false);
        TextView tv = v.findViewById(R.id.item_main_map_selector_item_unselected_text);
        tv.setText(text);
        FontUtil.applyToTextView(FontUtil.SongKeBen, tv);
        return v;
    }

    /**
     * Same steps as the unselected builder, so only the inflated layout distinguishes a selected
     * item.
     */
    private static View selectedFlowItemView(String text, LayoutInflater inflater, ViewGroup parent) {
        View v = inflater.inflate(R.layout.item_main_map_selector_item_selected, parent, false);
        TextView tv = v.findViewById(R.id.item_main_map_selector_item_selected_text);
        tv.setText(text);
        FontUtil.applyToTextView(FontUtil.SongKeBen, tv);
        return v;
    }

    @Override
    protected MainMapContract.Presenter createPresenter() {
        // Each activity instance gets its own new presenter.
        return new MainMapPresenter();
    }

    @Override
    public void showSections(List<Section> sections) {
        // Clearing first makes each call replace the drawn sections rather than add to them; an
        // empty list leaves the map with no sections.
        mapHelper.clearSections();
        for (final Section s : sections) {
            // s is final so each click action captures its own section and opens the brief popup
            // for that section's id, centred over the root view.
            mapHelper.addSection(s, new MapHelper.Action() {
                @Override
                public void call() {
                    popBrief.showAtLocation(s.getId(), rootView, Gravity.CENTER, 0, 0);
                }
            }); }
    }

    @Override
    public void showDistricts(List<District> districts) {
        // Districts, metros and stations follow the same clear-then-add rule, so repeated results
        // never duplicate overlays.
        mapHelper.clearDistricts();
        for (District d : districts)
            mapHelper.addDistrict(d);
    }

    @Override
    public void showMetros(List<Metro> metros) {
        mapHelper.clearMetros();
        for (Metro m : metros)
            mapHelper.addMetro(m);
    }

    @Override
    public void showStations(List<MetroStation> stations) {
        mapHelper.clearStations();
        for (MetroStation s : stations)
            mapHelper.addStation(s);
    }

    @Override
    public void gotSelectorItems(List<District> districts, List<SectionType> types,
                                 List<Collection> collections, List<Metro> metros) {
        // The lists load with no item selected.
        adapterDistrict.setItems(districts, FlowSelectorAdapter.SELECT_NONE);
        adapterType.setItems(types, FlowSelectorAdapter.SELECT_NONE);
        adapterMetro.setItems(metros, FlowSelectorAdapter.SELECT_NONE);
        adapterCollection.setItems(collections, FlowSelectorAdapter.SELECT_NONE);
    }

    @Override
    public void resetSelectors() {
        // Unselects whatever position each adapter holds and blanks both area fields, so the next
        // submit sends empty strings to updateAreaFilter.
        adapterDistrict.unselect(adapterDistrict.getSelectedPosition());
        adapterType.unselect(adapterType.getSelectedPosition());
        adapterMetro.unselect(adapterMetro.getSelectedPosition());
        adapterCollection.unselect(adapterCollection.getSelectedPosition());
        etMinArea.setText("");
        etMaxArea.setText("");
    }

    @Override
    public void toggleSearchButtonText(boolean isAllNull) {
        // Shows the first label when the presenter reports every filter empty, and the second
        // otherwise.
        tvSubmit.setText(isAllNull ? "全部" : "确定");
    }

    @Override
    public void showAbout() {
        popAbout.showAtLocation(mapView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void showSearch() {
        // Anchored under the search label and aligned with Gravity.LEFT.
        popSearch.showAsDropDown(tvSearch, 0, 0, Gravity.LEFT);
    }

    @Override
    public void gotoSearchSectionActivity(SectionFilter filter) {
        // Both destinations open SearchSectionActivity; they differ only in the filter the
        // presenter builds.
        SearchSectionActivity.openActivity(this, filter);
    }

    @Override
    public void gotoLatestSearchActivity(SectionFilter filter) {
        SearchSectionActivity.openActivity(this, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nothing to release when init failed and the map was never set up.
        if (mapView == null)
            return;
        // The Baidu map view needs the activity's onResume, onPause and onDestroy forwarded to it;
        // location is stopped before the view is destroyed.
        mapHelper.stopLocation();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mapView == null)
            return;
        mapView.onResume();
        // The custom style is applied again on every resume, after the map view resumes.
        MapHelper.enableCustomMap(this, "style.json");
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mapView == null)
            return;
        mapView.onPause();
    }

    @Override
    public void onClick(View v) {
        // Each tap is passed to the presenter, which decides what to show; ids matching no case
        // are ignored.
        switch (v.getId()) {
            case R.id.activity_main_map_search:
                getPresenter().searchClicked();
                break;

            case R.id.activity_main_map_latest:
                getPresenter().latestClicked();
                break;

            case R.id.layout_metro_legend_about:
                getPresenter().aboutClicked();
                break;

            case R.id.popup_main_map_activity_search_reset:
                getPresenter().resetSearchClicked();
                break;

            case R.id.popup_main_map_activity_search_submit:
                // The typed bounds go over as raw strings, empty ones included, before
                // submitSearchClicked, so the presenter holds the current area text by the time
                // the search is submitted.
                getPresenter().updateAreaFilter(
                        etMinArea.getText().toString(), etMaxArea.getText().toString());
                getPresenter().submitSearchClicked();
                break;
        }
    }

    @Override
    public void onSelectorItemClicked(int position, boolean isSelected) {
        // The clicked position and flag are ignored: the presenter always receives the current
        // selection of all four adapters, so a change in one selector is reported together with
        // the other three.
        getPresenter().selectorSelected(
                adapterDistrict.getSelectedItem(),
                adapterType.getSelectedItem(),
                adapterMetro.getSelectedItem(),
                adapterCollection.getSelectedItem());
    }
}
