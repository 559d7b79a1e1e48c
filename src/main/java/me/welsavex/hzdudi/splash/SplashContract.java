/*
 * The splash screen's contract: the presenter fetches the boot data and the view moves on to the
 * main map.
 */
package me.welsavex.hzdudi.splash;

import me.welsavex.hzdudi._backbone.view.BaseContract;

interface SplashContract {
    interface Presenter extends BaseContract.Presenter<View> {
        void requestBootData();
    }

    interface View extends BaseContract.View {
        void gotoMainMapActivity();
    }
}
