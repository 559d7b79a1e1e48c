/*
 * Declares the two sides of the main map screen: the Presenter takes taps, selector changes and
 * map bounds from the View, and the View draws map layers, fills and resets the selectors, and
 * opens the search screen.
 */
package me.welsavex.hzdudi.mainmap;

import java.util.List;

import me.welsavex.hzdudi._backbone.view.BaseContract;
import me.welsavex.hzdudi._model.Collection;
import me.welsavex.hzdudi._model.District;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.MetroStation;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.SectionType;
import me.welsavex.hzdudi._model.filter.SectionFilter;

interface MainMapContract {
    interface Presenter extends BaseContract.Presenter<View> {
        /**
         * The activity calls init before any view setup and skips that setup entirely when it
         * returns false.
         */
        boolean init();
        void aboutClicked();
        void searchClicked();
        void latestClicked();

        void requestSections();
        void requestDistricts();
        void requestMetros();
        void requestStations();
        /**
         * The bounds come from the visible map: the max values are its northeast corner, the min
         * values its southwest.
         */
        void updateMapState(double maxLat, double minLat, double maxLng, double minLng, float zoom);
        void selectorSelected(District district, SectionType type, Metro metro,
                              Collection collection);

        void requestSelectorItems();
        void resetSearchClicked();
        void submitSearchClicked();

        void updateAreaFilter(String min, String max);
    }

    interface View extends BaseContract.View {
        void showSections(List<Section> sections);
        void showAbout();
        void showSearch();
        void showDistricts(List<District> districts);
        void showMetros(List<Metro> metros);
        void showStations(List<MetroStation> stations);

        void gotSelectorItems(List<District> districts, List<SectionType> types,
                              List<Collection> collections, List<Metro> metros);
        void resetSelectors();

        /**
         * isAllNull is true when every filter is empty; the activity then shows a different submit
         * label.
         */
        void toggleSearchButtonText(boolean isAllNull);

        void gotoSearchSectionActivity(SectionFilter filter);

        void gotoLatestSearchActivity(SectionFilter filter);
    }
}
