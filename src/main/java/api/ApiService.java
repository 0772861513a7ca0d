package api;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The ad and promo config endpoint, relative to the base URL that MyApplication.getLinkPath() gives.
 */
public interface ApiService {

    /**
     * There is no leading slash, so the path resolves under the base URL's own path.
     */
    @GET("config")
    Call<AppConfig> getResponseBia(@Query("app_version") String appVersion);
}
