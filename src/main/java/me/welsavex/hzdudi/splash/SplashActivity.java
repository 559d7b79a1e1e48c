/*
 * Starts the boot-data request as soon as the presenter is attached. When the presenter reports
 * success, it opens the main map and finishes itself so that back does not return here.
 */
package me.welsavex.hzdudi.splash;

import android.os.Bundle;

import me.welsavex.hzdudi._backbone.view.BaseActivity;
import me.welsavex.hzdudi.mainmap.MainMapActivity;

/**
 * The launcher: opens the main map once the start-up lists are stored.
 */
public class SplashActivity extends BaseActivity<SplashContract.Presenter> implements SplashContract.View {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come after super.onCreate, which creates and attaches the presenter.
        getPresenter().requestBootData();
    }

    @Override
    protected SplashContract.Presenter createPresenter() {
        return new SplashPresenter();
    }

    @Override
    public void gotoMainMapActivity() {
        MainMapActivity.openActivity(this);
        // Finishing removes the launcher from the back stack.
        finish();
    }
}
