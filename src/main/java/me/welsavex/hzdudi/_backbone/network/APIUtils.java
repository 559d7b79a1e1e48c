package me.welsavex.hzdudi._backbone.network;

import android.content.Context;

import com.google.gson.JsonParser;

import java.io.IOException;

import me.welsavex.hzdudi.R;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Subscriber;

/**
 * Holds the Retrofit client for the app's server. init must run once, before any API call.
 */
public class APIUtils {

    private static Retrofit retrofit;

    public static void init(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.api_base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    public static <S> S create(Class<S> service) {
        return retrofit.create(service);
    }

    /**
     * Hands the body to success, and any failure to error with a message a person can read.
     * onCompleted does nothing.
     */
    public static abstract class Result<T> extends Subscriber<T> {

        public abstract void success(T body);

        public abstract void error(String message, Throwable e);

        @Override
        public void onCompleted() {
        }

        @Override
        public void onNext(T body) {
            success(body);
        }

        @Override
        public void onError(Throwable e) {
            error(readableMessage(e), e);
        }
    }

    private static String readableMessage(Throwable e) {
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            // The server gives its reason in the JSON "message" field; without one the status
            // code is shown.
            try {
                return JsonParser.parseString(httpException.response().errorBody().string())
                        .getAsJsonObject().get("message").getAsString();
            } catch (Exception ignored) {
                return "服务器错误（" + httpException.code() + "）";
            }
        }
        if (e instanceof IOException) {
            return "网络连接失败";
        }
        return "数据解析失败";
    }
}
