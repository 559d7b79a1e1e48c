/*
 * Pairs the map screen's view and presenter interfaces. The activity drives the presenter's init
 * and request methods, and the presenter answers through the view's show methods and mapZoomTo.
 * updateMapState takes the bounds as north and south latitudes, then east and west longitudes.
 */
package me.welsavex.hzdudi.sectionlistmap;

import android.content.Intent;

import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

import me.welsavex.hzdudi._backbone.view.BaseContract;
import me.welsavex.hzdudi._model.Metro;
import me.welsavex.hzdudi._model.MetroStation;
import me.welsavex.hzdudi._model.Section;

final class SearchSectionMapContract {
	interface View extends BaseContract.View {
		void showSections(List<Section> sections);
		void showMetros(List<Metro> metros);
		void showStations(List<MetroStation> stations);
		void mapZoomTo(LatLngBounds latLngBounds);
	}

	interface Presenter extends BaseContract.Presenter<View> {
		boolean init(Intent intent);
		void updateMapState(double latN, double latS, double lngE, double lngW, float zoomLevel);
		void requestSections();
		void requestStations();
		void requestMetros();
	}
}
