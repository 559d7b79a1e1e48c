/*
 * Defines the two sides of the section search screen. The presenter holds the filter and the
 * section list and handles user actions, and the view draws results and opens other screens when
 * the presenter asks.
 */
package me.welsavex.hzdudi.sectionlist;

import android.content.Intent;

import java.util.List;

import me.welsavex.hzdudi._backbone.view.BaseContract;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.SectionState;
import me.welsavex.hzdudi._model.filter.SectionFilter;

interface SearchSectionContract {
    interface Presenter extends BaseContract.Presenter <View> {
        List <Section> getModel ();
        /**
         * Returns false when the filter in the intent cannot be read; the view then skips its
         * setup.
         */
        boolean init (Intent intent);
        /**
         * Returns false only when a load-more is skipped because a request is still pending, and
         * true when a request was started.
         */
        boolean requestSectionList (boolean isClear);
        void requestSectionStates ();
        void stateFilterClicked (SectionState newState);
        void sectionListItemClicked (int position);
        void mapViewButtonClicked ();

    }

    interface View extends BaseContract.View {
        void listDataReceived (List <Section> data, boolean isClear, boolean hasMoreData);
        void stateDataReceived (List <SectionState> data);
        void gotoSectionDetailActivity (long sectionId);
        void gotoMapViewActivity (SectionFilter filter);
        void refresh ();
    }
}
