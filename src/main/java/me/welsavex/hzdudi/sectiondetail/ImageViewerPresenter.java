/*
 * Holds the image URL read from the launching intent and passes it back to the view on request.
 */
package me.welsavex.hzdudi.sectiondetail;

import android.content.Intent;
import android.text.TextUtils;

import me.welsavex.hzdudi._backbone.view.BasePresenter;

class ImageViewerPresenter extends BasePresenter<ImageViewerContract.View> implements ImageViewerContract.Presenter {

    private String url;

    @Override
    public boolean init(Intent intent) {
        url = intent.getStringExtra(ImageViewerActivity.KEY_IMAGE_URL);
        // Null and empty URLs are both rejected. The toast appears only if a view is attached, and
        // false tells the activity to skip its setup.
        if (!TextUtils.isEmpty(url)) {
            return true;
        } else {
            if (isViewAttached()) {
                getView().showToast("界面参数错误");
            }
            return false;
        }
    }

    @Override
    public void displayImage() {
        if (isViewAttached()) {
            getView().displayImage(url);
        }
    }
}
