/*
 * Makes the map screens' server calls. Each public method builds the Retrofit service through
 * APIUtils.create and returns the request as an Observable that subscribes on the io scheduler and
 * delivers on the main thread. No request is sent until a caller subscribes, as SplashPresenter
 * does with getBootData. Failures reach the subscriber through onError. APIUtils.init must have
 * run before any of these methods.
 */
package me.welsavex.hzdudi._api;

import java.util.List;

import me.welsavex.hzdudi._backbone.network.APIUtils;
import me.welsavex.hzdudi._model.BootData;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.combined.ResultGetViewOverlay;
import me.welsavex.hzdudi._model.filter.SectionFilter;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Map calls. Each request runs on the io scheduler and is delivered on the main thread.
 */
public class MapAPI {

    /**
     * Retrofit resolves these relative paths against the base URL given in APIUtils.init.
     */
    private interface Service {
        @GET("boot")
        Observable<BootData> getBootData();

        /**
         * Gson writes the filter into the JSON request body.
         */
        @POST("map/overlay")
        Observable<ResultGetViewOverlay> getViewOverlay(@Body SectionFilter filter);

        /**
         * Retrofit puts the sectionId argument in place of {id} in the path.
         */
        @GET("section/{id}/summary")
        Observable<Section> getSectionSummary(@Path("id") long sectionId);

        @GET("section/{id}/nearby")
        Observable<List<Section>> getSectionNearbyOverlay(@Path("id") long sectionId);
    }

    /**
     * Builds a fresh proxy from the shared Retrofit client on each call. If APIUtils.init has not
     * run, the client is null and this throws NullPointerException.
     */
    private static Service service() {
        return APIUtils.create(Service.class);
    }

    public static Observable<BootData> getBootData() {
        return service().getBootData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sections and stations inside the filter's map bounds; all-zero bounds mean no bound.
     */
    public static Observable<ResultGetViewOverlay> getViewOverlay(SectionFilter filter) {
        return service().getViewOverlay(filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Section> getSectionSummary(long sectionId) {
        return service().getSectionSummary(sectionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The other sections near the given one.
     */
    public static Observable<List<Section>> getSectionNearbyOverlay(long sectionId) {
        return service().getSectionNearbyOverlay(sectionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
