/*
 * Subscribes once to the boot request. On success it stores the data in preferences before moving
 * on, so the map screen can read it. On failure it shows the readable message and the user stays
 * on the splash screen.
 */
package me.welsavex.hzdudi.splash;

import me.welsavex.hzdudi._api.MapAPI;
import me.welsavex.hzdudi._backbone.network.APIUtils;
import me.welsavex.hzdudi._backbone.pref.PrefManager;
import me.welsavex.hzdudi._backbone.view.BasePresenter;
import me.welsavex.hzdudi._model.BootData;

/**
 * Fetches the start-up lists and keeps them for the other screens.
 */
class SplashPresenter extends BasePresenter<SplashContract.View> implements SplashContract.Presenter {

    @Override
    public void requestBootData() {
        MapAPI.getBootData().subscribe(new APIUtils.Result<BootData>() {
            @Override
            public void error(String msg, Throwable t) {
                // If the activity is destroyed before the answer arrives, nothing is shown and
                // nothing is stored.
                if (isViewAttached()) {
                    getView().showErrorMessage(msg);
                }
            }

            @Override
            public void success(BootData body) {
                if (isViewAttached()) {
                    PrefManager.setBootData(getContext(), body);
                    getView().gotoMainMapActivity();
                }
            }
        });
    }
}
