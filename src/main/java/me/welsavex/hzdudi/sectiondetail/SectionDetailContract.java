/*
 * Declares both sides of the section detail screen: the presenter loads the section and checks it
 * before the three action buttons act, and the view renders the result and opens the panorama, map
 * or share flow when told to.
 */
package me.welsavex.hzdudi.sectiondetail;

import android.content.Intent;

import me.welsavex.hzdudi._backbone.view.BaseContract;
import me.welsavex.hzdudi._model.Section;

interface SectionDetailContract {

    interface View extends BaseContract.View {

        void refresh();

        void receivedSectionDetail(Section section);

        void gotoPanoActivity(String panoUrl, String pageTitle);
        void gotoViewOnMapActivity(long id);

        void showShare();

    }

    interface Presenter extends BaseContract.Presenter<View> {

        boolean init(Intent intent);
        /**
         * Returns false when a request is already running and no new one is started.
         */
        boolean requestSectionDetail();
        void panoButtonClicked();
        void viewOnMapButtonClicked();
        void shareButtonClicked();

    }

}
