/*
 * Pairs the image viewer's view and presenter: the view asks for display through refresh, and the
 * presenter answers with displayImage(url) once init has stored a URL.
 */
package me.welsavex.hzdudi.sectiondetail;

import android.content.Intent;

import me.welsavex.hzdudi._backbone.view.BaseContract;

class ImageViewerContract {

    interface View extends BaseContract.View {
        void refresh();
        void displayImage(String url);
    }

    interface Presenter extends BaseContract.Presenter<View> {
        boolean init(Intent intent);
        void displayImage();
    }

}
