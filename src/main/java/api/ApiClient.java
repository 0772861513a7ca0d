package api;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services that read JSON with Gson.
 */
public class ApiClient {

    /**
     * Callbacks run on the main looper, as Retrofit does by default on Android.
     */
    public static <S> S createService(Class<S> serviceClass, String baseUrl) {
        // A new Retrofit is built on every call. Retrofit requires baseUrl to end in "/", and its
        // builder throws otherwise.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
        return retrofit.create(serviceClass);
    }
}
