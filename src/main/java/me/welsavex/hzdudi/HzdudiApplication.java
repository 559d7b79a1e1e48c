/*
 * Sets up the app-wide libraries once per process, before any activity starts: the fonts, the
 * image loader with its default setup, the Baidu map SDK, and the Retrofit client that every API
 * call needs.
 */
package me.welsavex.hzdudi;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import me.welsavex.hzdudi._backbone.network.APIUtils;
import me.welsavex.hzdudi._backbone.util.FontUtil;

public class HzdudiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        FontUtil.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        SDKInitializer.initialize(this);
        APIUtils.init(this);
    }
}
