/*
 * Wraps the review server's REST API in static helpers that all go through one lazily created
 * Retrofit service. getApiManager builds the RestAdapter with an OkHttp client and logging
 * switched off on first use, and reuses the same service after that. Locations and review posting
 * report back through Retrofit callbacks. Reviews for a location come back as an RxJava
 * Observable, which getReviews runs on the io scheduler and delivers on the Android main thread.
 */
package nl.cylero;

import android.content.Context;

import com.squareup.okhttp.OkHttpClient;

import java.util.List;

import nl.cylero.model.PostReview;
import nl.cylero.model.Review;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class ApiManager {

    private interface ApiManagerService {
        @GET("/umbraco/api/api/getLocationsApp")
        void getLocations(@Query("country") String country, Callback<Response> callback);

        /**
         * Returning an Observable means no request is made until something subscribes, which
         * getReviews does.
         */
        @GET("/umbraco/api/api/GetReviewsApp")
        Observable<List<Review>> getReview(@Query("locationId") int locationId);

        @POST("/umbraco/api/api/PostReview")
        void postReview(@Body PostReview review, Callback<Response> callback);
    }

    private static ApiManagerService apiManager;
    private static RestAdapter restAdapter = null;

    /**
     * The first call builds the adapter and the service; later calls return the cached service.
     * The endpoint property is therefore read only once per process.
     */
    public static ApiManagerService getApiManager() {
        if (apiManager == null) {
            RestAdapter.LogLevel logLevel = RestAdapter.LogLevel.NONE;
            restAdapter = new RestAdapter.Builder()
                    // The system property nfn.endpoint points the app at another review server.
                    .setEndpoint(System.getProperty("nfn.endpoint", "https://reviews.example"))
                    .setClient(new OkClient(new OkHttpClient()))
                    .setLogLevel(logLevel)
                    .build();

            apiManager = restAdapter.create(ApiManagerService.class);
        }
        return apiManager;
    }

    public static void getLocations(Context ctx, String countryCode, Callback<Response> callback) {
        getApiManager().getLocations(countryCode, callback);
    }

    /**
     * The request runs on an io thread, while success and error are called on the main thread and
     * may touch views directly.
     */
    public static void getReviews(Context ctx, int id, Action1<List<Review>> success, Action1<Throwable> error) {
        getApiManager().getReview(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error);
    }
    public static void postReview(Context ctx, PostReview review, Callback<Response> callback) {
        getApiManager().postReview(review, callback);
    }
}
