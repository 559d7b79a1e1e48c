/*
 * Keeps the search filter and the section list, and loads sections page by page through
 * SectionAPI, reporting each page to the view. init must run first, since every later call reads
 * sectionFilter. A single subscription field tracks the pending request: a refresh cancels it and
 * restarts at the first page, while a load-more is dropped while it is set. The page number moves
 * forward only after a successful response.
 */
package me.welsavex.hzdudi.sectionlist;

import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import me.welsavex.hzdudi._api.SectionAPI;
import me.welsavex.hzdudi._backbone.network.APIUtils;
import me.welsavex.hzdudi._backbone.pref.PrefManager;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._backbone.view.BasePresenter;
import me.welsavex.hzdudi._model.BootData;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.SectionState;
import me.welsavex.hzdudi._model.filter.SectionFilter;

import rx.Subscription;

class SearchSectionPresenter
        extends BasePresenter<SearchSectionContract.View>
        implements SearchSectionContract.Presenter {

    /**
     * Given to the view's adapter through getModel; sectionListItemClicked indexes into it by list
     * position.
     */
    private List<Section> sections = new ArrayList<>();
    private SectionFilter sectionFilter;

    @Override
    public boolean init (Intent intent) {
        try {
            // Any exception thrown while reading or parsing, or while setting the default state,
            // is caught below and makes init return false.
            String filterJson = intent.getStringExtra(SearchSectionActivity.KEY_FILTER_JSON);
            sectionFilter = Utils.fromJson(filterJson, SectionFilter.class);
            // A filter without a state value falls back to SectionState.VAL_AVAILABLE.
            if (sectionFilter.getSectionStateVal() == null) {
                sectionFilter.setSectionStateVal(SectionState.VAL_AVAILABLE);
            }
            return true;
        } catch (Exception e) {
            Log.e("SearchSectionPresenter", "init: exception on deserializing filter", e);
            if (isViewAttached()) {
                getView().showToast("界面参数错误");
            }
            return false;
        }
    }

    @Override
    public List<Section> getModel () {
        return sections;
    }

    @Override
    public void requestSectionStates () {
        if (isViewAttached()) {
            // Boot data is read from stored preferences; when it is null the view shows an error
            // message instead of receiving states.
            BootData bootData = PrefManager.getBootData(getContext());
            if (bootData == null) {
                getView().showErrorMessage("地图基本数据有误，请尝试重新打开应用");
            } else {
                getView().stateDataReceived(bootData.getSectionStates());
            }
        }
    }

    /**
     * Non-null while a search request is pending; both result callbacks set it back to null.
     */
    private Subscription subs;
    @Override
    public boolean requestSectionList (boolean isClear) {
        if (isClear) {
            if (subs != null) {
                // Unsubscribing the old request keeps its result from reaching the view after the
                // list has been reset.
                subs.unsubscribe();
            }
            sectionFilter.setFirstPage();
        } else {
            if (subs != null) {
                // A load-more while a request is pending is dropped, which stops the same page
                // from being fetched twice.
                return false;
            }
        }

        subs = SectionAPI.searchSections(sectionFilter).subscribe(new APIUtils.Result<List<Section>>() {
            @Override
            public void error (String msg, Throwable originException) {
                // Clearing subs lets the next load-more proceed. The page is not advanced, so a
                // retry fetches the same page. The list's loading ends as for an empty page that
                // may have more after it; a failed refresh leaves the list empty.
                subs = null;
                if (isViewAttached()) {
                    getView().showErrorMessage(msg);
                    getView().listDataReceived(new ArrayList<Section>(), isClear, true);
                }
            }
            @Override
            public void success (List<Section> body) {
                subs = null;
                // The page only moves forward here, so a failed request fetches the same page
                // again. If the last page holds exactly DEFAULT_PAGE_SIZE items, hasMore is still
                // true, and the next load-more gets an empty page that reports no more.
                sectionFilter.setNextPage();
                // a full page means more may follow
                boolean hasMore = (body.size() == SectionFilter.DEFAULT_PAGE_SIZE);
                Log.i("SearchSectionPresenter", "success: HAS_MORE="+hasMore);
                if (isViewAttached()) {
                    getView().listDataReceived(body, isClear, hasMore);
                }
            }
        });
        return true;
    }

    @Override
    public void stateFilterClicked (SectionState newState) {
        // Changing the state restarts the search from the first page with the new value.
        sectionFilter.setSectionStateVal(newState.getVal());
        requestSectionList(true);
    }

    @Override
    public void sectionListItemClicked (int position) {
        if (isViewAttached()) {
            // position comes from the list row, so this expects the adapter's rows to match the
            // order of sections.
            getView().gotoSectionDetailActivity(sections.get(position).getId());
        }
    }

    @Override
    public void mapViewButtonClicked () {
        if (isViewAttached()) {
            // Passes the filter object itself, carrying the current state choice.
            getView().gotoMapViewActivity(sectionFilter);
        }
    }
}
