/*
 * Builds the PaperlessAPI client. It makes an OkHttp client with fixed timeouts, adds an
 * interceptor that sets the JSON Accept header and X-AUTH-TOKEN when a token is given, and
 * attaches that client to one shared Retrofit builder bound to BASE_URL and the Gson converter.
 * The constants pass BuildConfig's host and bucket values on to other code. Each call builds a
 * fresh client and leaves it in the static okHttpClient field.
 */
package com.gallerex.android.api;

import android.text.TextUtils;

import com.calrevia.efeventapp.BuildConfig;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetroService {

    private static final String TAG = "RetrofitServiceFactory";

    public static final String BASE_URL = BuildConfig.BASE_URL;
    public static final String HTTPS_ASSETS = BuildConfig.HTTPS_URL;

    public static final String AMAZON_S3_BUCKET = BuildConfig.AMAZON_S3_BUCKET;
    public static final String AMAZON_S3_PUBLIC_BUCKET = BuildConfig.AMAZON_S3_PUBLIC_BUCKET;
    public static final String AMAZON_S3_BUCKET_ALT = BuildConfig.AMAZON_S3_BUCKET_ALT;
    public static final String AMAZON_S3_PUBLIC_BUCKET_ALT = BuildConfig.AMAZON_S3_PUBLIC_BUCKET_ALT;

    // live domain - production files
    public static final String LIVE_PAPERLESS_DOMAIN = "live.assets-domain.example";

    // assets domains for downloading the files
    public static final String HTTP_ASSETS_PAPERLESS_EVENTS = BuildConfig.HTTP_ASSETS_URL;
    public static final String HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS = BuildConfig.HTTP_ASSETS_PUBLIC_URL;
    public static final String HTTPS_ASSETS_PAPERLESS_EVENTS = BuildConfig.HTTPS_ASSETS_URL;
    public static final String HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS = BuildConfig.HTTPS_ASSETS_PUBLIC_URL;
    public static final String HTTP_ASSETS_PAPERLESS_EVENTS_ALT = BuildConfig.HTTP_ASSETS_URL_ALT;
    public static final String HTTP_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT = BuildConfig.HTTP_ASSETS_PUBLIC_URL_ALT;
    public static final String HTTPS_ASSETS_PAPERLESS_EVENTS_ALT = BuildConfig.HTTPS_ASSETS_URL_ALT;
    public static final String HTTPS_ASSETS_PUBLIC_PAPERLESS_EVENTS_ALT = BuildConfig.HTTPS_ASSETS_PUBLIC_URL_ALT;

    private static String header;
    private static OkHttpClient okHttpClient;

    /**
     * Shared by every call; client() sets this builder's client just before build, so each service
     * gets the client made by its own call.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder().baseUrl(BASE_URL).addConverterFactory(GsonConverterFactory.create());

    public static PaperlessAPI createRetrofitService(){
        return RetroService.createRetrofitService(null);
    }

    /**
     * For a token such as "abc", every request from the returned service carries X-AUTH-TOKEN:
     * abc; a null or empty token gives a client without that header.
     */
    public static PaperlessAPI createRetrofitService(final String authToken) {
        OkHttpClient client = createOkHttpClient(authToken);
        Retrofit retrofitBuild = builder.client(client).build();
        return retrofitBuild.create(PaperlessAPI.class);
    }

    public static OkHttpClient createOkHttpClient(final String authToken) {
        if (authToken != null && !TextUtils.isEmpty(authToken)) {
            okHttpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request original = chain.request();

                    // Request customization: add request headers
                    Request.Builder requestBuilder = original.newBuilder()
                            .header("Accept", "application/json")
                            .header("X-AUTH-TOKEN", authToken)
                            .method(original.method(), original.body());

                    Request request = requestBuilder.build();

                    return chain.proceed(request);
                }
            }).build();
        } else {
            okHttpClient = new OkHttpClient.Builder().connectTimeout(15, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
        }

        // Raises OkHttp's per-host limit from its default of five, so up to 20 requests to the
        // same host run at once and the rest wait in the dispatcher's queue.
        okHttpClient.dispatcher().setMaxRequestsPerHost(20);
        return okHttpClient;
    }


}
