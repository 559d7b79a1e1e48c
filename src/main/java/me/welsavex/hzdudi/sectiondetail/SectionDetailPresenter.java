/*
 * Loads one section by the id from the launching intent and keeps it for the button handlers.
 * requestSectionDetail starts at most one request at a time, tracked in subs, and brackets it with
 * the view's loading indicator. The loaded section then supplies the panorama URL and title and
 * allows sharing.
 */
package me.welsavex.hzdudi.sectiondetail;

import android.content.Intent;

import me.welsavex.hzdudi._api.SectionAPI;
import me.welsavex.hzdudi._backbone.network.APIUtils;
import me.welsavex.hzdudi._backbone.view.BasePresenter;
import me.welsavex.hzdudi._model.Section;

import rx.Subscription;

class SectionDetailPresenter extends BasePresenter<SectionDetailContract.View> implements SectionDetailContract.Presenter {

    private long sectionId;

    private Subscription subs;
    /**
     * Null until the first successful load. Panorama and share show a message and do nothing else
     * while it is null.
     */
    private Section section;

    @Override
    public boolean init(Intent intent) {
        // A missing extra reads as 0, which counts as invalid, so sectionId is non-zero whenever
        // init returned true.
        sectionId = intent.getLongExtra(SectionDetailActivity.KEY_SECTION_ID, 0);

        if (sectionId != 0) {
            return true;
        } else {
            if (isViewAttached()) {
                getView().showErrorMessage("界面参数错误");
            }
            return false;
        }
    }

    @Override
    public boolean requestSectionDetail() {

        // While a request is running, a further call is ignored and reports false.
        if (subs != null) {
            return false;
        } else {

            if (isViewAttached()) {
                getView().showLoadingView();
            }

            subs = SectionAPI.getSectionDetail(sectionId).subscribe(new APIUtils.Result<Section>() {
                @Override
                public void error(String msg, Throwable t) {
                    // subs is cleared in both callbacks so a later refresh can try again, and the
                    // loading view is stopped on either outcome.
                    subs = null;
                    if (isViewAttached()) {
                        getView().showErrorMessage(msg);
                    }
                    if (isViewAttached()) {
                        getView().stopLoadingView();
                    }
                }

                @Override
                public void success(Section body) {
                    subs = null;
                    // The section is kept for the button handlers below as well as handed to the
                    // view.
                    section = body;
                    if (isViewAttached()) {
                        getView().receivedSectionDetail(section);
                    }
                    if (isViewAttached()) {
                        getView().stopLoadingView();
                    }
                }
            });

            return true;
        }
    }

    @Override
    public void panoButtonClicked() {
        if (isViewAttached()) {
            // Panorama needs both the page URL and the list name from the loaded section, so
            // nothing opens before it arrives.
            if (section == null) {
                getView().showErrorMessage("地块信息正在加载，请稍候");
                return;
            }
            getView().gotoPanoActivity(section.getPanoPageUrl(), section.autoListName());
        }
    }

    @Override
    public void viewOnMapButtonClicked() {
        if (isViewAttached()) {
            if (section == null) {
                getView().showErrorMessage("地块信息正在加载，请稍候");
            }
            getView().gotoViewOnMapActivity(sectionId);
        }
    }

    @Override
    public void shareButtonClicked() {
        if (isViewAttached()) {
            if (section == null) {
                getView().showErrorMessage("地块信息正在加载，请稍候");
                return;
            }
            getView().showShare();
        }
    }
}
