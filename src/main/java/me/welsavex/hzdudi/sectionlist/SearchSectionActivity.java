/*
 * Shows a paged, pull-to-refresh list of sections matching a filter passed as JSON in the
 * launching intent, with a row of state selectors above it. The activity only forwards clicks,
 * load-more and refresh to the presenter, and draws what the presenter sends back through
 * listDataReceived and stateDataReceived. It also opens other screens when the presenter asks. The
 * list adapter is built over the list returned by getPresenter().getModel(), and item clicks are
 * resolved by position in that same presenter list.
 */
package me.welsavex.hzdudi.sectionlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import me.welsavex.hzdudi.R;
import me.welsavex.hzdudi._backbone.util.FontUtil;
import me.welsavex.hzdudi._backbone.util.Utils;
import me.welsavex.hzdudi._backbone.view.BaseActivity;
import me.welsavex.hzdudi._backbone.view.flowselectorview.FlowSelector;
import me.welsavex.hzdudi._backbone.view.flowselectorview.FlowSelectorAdapter;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerView;
import me.welsavex.hzdudi._backbone.view.recyclerview.LoadMoreRecyclerViewAdapter;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.SectionState;
import me.welsavex.hzdudi._model.filter.SectionFilter;
import me.welsavex.hzdudi.sectiondetail.SectionDetailActivity;
import me.welsavex.hzdudi.sectionlist.recycleradapter.SearchSectionAdapter;
import me.welsavex.hzdudi.sectionlist.selectoradapter.StateSelectorAdapter;
import me.welsavex.hzdudi.sectionlistmap.SearchSectionMapActivity;

public class SearchSectionActivity
        extends BaseActivity<SearchSectionContract.Presenter>
        implements SearchSectionContract.View,
        View.OnClickListener,
        FlowSelectorAdapter.OnItemClickedListener,
        SearchSectionAdapter.OnItemClickListener {

    /**
     * Intent extra key under which openActivity stores the filter; SearchSectionPresenter.init
     * reads the extra under this same key.
     */
    public static final String KEY_FILTER_JSON = "filter_json";


    /**
     * The filter travels as a JSON string, so the receiving presenter gets its own deserialized
     * SectionFilter rather than the caller's object.
     */
    public static void openActivity (Context ctx, SectionFilter filter) {
        Intent it = new Intent(ctx, SearchSectionActivity.class);
        it.putExtra(KEY_FILTER_JSON, Utils.toJson(filter));
        ctx.startActivity(it);
    }

    View activityView;
    TextView tvBack, tvMap;
    SwipeRefreshLayout srl;

    LoadMoreRecyclerView recycler;
    SearchSectionAdapter recyclerAdapter;

    FlowSelector selector;
    FlowSelectorAdapter<SectionState> selectorAdapter;


    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_section);

        // init has to run before anything else, because every later presenter call uses the filter
        // it parses. When it returns false, onCreate stops after setContentView, so no views are
        // looked up, no listeners are attached and no requests are made.
        boolean valid = getPresenter().init(getIntent());
        if (!valid) {
            return;
        }

        activityView = findViewById(R.id.activity_search_section);
        tvBack = findViewById(R.id.activity_search_section_back);
        tvMap = findViewById(R.id.activity_search_section_map);
        srl = findViewById(R.id.activity_search_section_srl);

        FontUtil.applyToTextView(FontUtil.SongKeBen, tvBack, tvMap);

        tvBack.setOnClickListener(this);
        tvMap.setOnClickListener(this);

        recycler = findViewById(R.id.activity_search_section_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setMaxContentWidth(480);
        // The adapter is built over the presenter's model list, and listDataReceived later appends
        // each page through appendData.
        recyclerAdapter = new SearchSectionAdapter(getPresenter().getModel(), recycler);
        recyclerAdapter.enableLoadMore(recycler, new LoadMoreRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore () {
                // Load-more passes false so the next page follows the current one; the presenter
                // skips it while an earlier request is still pending.
                getPresenter().requestSectionList(false);
            }
        });
        recyclerAdapter.enableRefresh(srl, new LoadMoreRecyclerViewAdapter.OnRefreshListener() {
            @Override
            public void onRefresh () {
                // Pull-to-refresh passes true, which cancels any pending request and starts again
                // from the first page.
                getPresenter().requestSectionList(true);
            }
        });
        recyclerAdapter.setItemClickListener(this);
        recycler.setAdapter(recyclerAdapter);

        selector = findViewById(R.id.activity_search_section_section_type_selector);
        selectorAdapter = new StateSelectorAdapter(false);
        selectorAdapter.setOnItemClickedListener(this);
        // Position 0 is selected before any states exist; stateDataReceived later resets the items
        // and selects position 0 again.
        selectorAdapter.select(0);
        selector.setAdapter(selectorAdapter);

        // States come synchronously from stored boot data, and refresh then loads the first page
        // with the filter's current state.
        getPresenter().requestSectionStates();
        refresh();
    }

    @Override
    protected SearchSectionContract.Presenter createPresenter () {
        return new SearchSectionPresenter();
    }

    @Override
    public void refresh () {
        getPresenter().requestSectionList(true);
    }

    @Override
    public void listDataReceived (List<Section> data, boolean isClear, boolean hasMoreData) {
        recyclerAdapter.appendData(data, isClear);
        if (isClear) {
            recyclerAdapter.setRefreshFinished();
        } else {
            recyclerAdapter.setLoadMoreFinished(hasMoreData);
        }
    }

    @Override
    public void stateDataReceived (List<SectionState> data) {
        selectorAdapter.setItems(data, 0);
    }

    @Override
    public void gotoSectionDetailActivity (long sectionId) {
        SectionDetailActivity.openActivity(this, sectionId);
    }

    @Override
    public void gotoMapViewActivity (SectionFilter filter) {
        // Opened with request code 0 and the presenter's current filter.
        SearchSectionMapActivity.openActivityForResult(this, 0, filter);
    }


    @Override
    public void onClick (View v) {
        // Clicks on any view other than these two ids do nothing.
        switch (v.getId()) {
            case R.id.activity_search_section_map: {
                getPresenter().mapViewButtonClicked();
                break;
            }
            case R.id.activity_search_section_back: {
                onBackPressed();
                break;
            }
        }
    }

    @Override
    public void onSelectorItemClicked (int position, boolean isSelected) {
        // isSelected is ignored, so every click, even on the state already chosen, makes the
        // presenter reset to the first page and reload.
        getPresenter().stateFilterClicked(selectorAdapter.getItem(position));
    }

    @Override
    public void onRecyclerItemClick (View v, int position) {
        getPresenter().sectionListItemClicked(position);
    }
}
