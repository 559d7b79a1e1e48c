package me.welsavex.hzdudi._api;

import java.util.List;

import me.welsavex.hzdudi._backbone.network.APIUtils;
import me.welsavex.hzdudi._model.Section;
import me.welsavex.hzdudi._model.filter.SectionFilter;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Section calls. Each request runs on the io scheduler and is delivered on the main thread.
 */
public class SectionAPI {

    private interface Service {
        @GET("section/{id}")
        Observable<Section> getSectionDetail(@Path("id") long sectionId);

        @POST("section/search")
        Observable<List<Section>> searchSections(@Body SectionFilter filter);
    }

    private static Service service() {
        return APIUtils.create(Service.class);
    }

    public static Observable<Section> getSectionDetail(long sectionId) {
        return service().getSectionDetail(sectionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * One page of the sections matching the filter, ordered by id. The page number and size
     * come from the filter.
     */
    public static Observable<List<Section>> searchSections(SectionFilter filter) {
        return service().searchSections(filter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
