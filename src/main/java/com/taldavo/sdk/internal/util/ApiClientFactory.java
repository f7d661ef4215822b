/*
 * Builds the Retrofit clients of the SDK's APIs: Gson reading only the exposed fields (the
 * response wrappers and entities), RxJava2 calls, and the preferred language on every request.
 * Each endpoint is called by its full URL (the links the server gave), so a client's base is only
 * the URL's server. Answers are delivered on the main thread, as Retrofit does on Android.
 */
package com.taldavo.sdk.internal.util;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClientFactory {

    private static final Gson GSON = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();

    private final Locale preferredLocale;
    private final OkHttpClient client;
    private final OkHttpClient pollingClient;
    private final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();
    private final Executor mainThread = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public ApiClientFactory(Context context, Locale preferredLocale) {
        this.preferredLocale = preferredLocale;
        this.client = newClient(30);
        this.pollingClient = newClient(15);
    }

    public static Gson getGson() {
        return GSON;
    }

    private OkHttpClient newClient(int timeoutSeconds) {
        return new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .addInterceptor(chain -> {
                    Request.Builder request = chain.request().newBuilder();
                    if (preferredLocale != null) {
                        request.header("Accept-Language", preferredLocale.toLanguageTag());
                    }
                    return chain.proceed(request.build());
                })
                .build();
    }

    private Retrofit retrofit(String url, OkHttpClient httpClient, String kind) {
        String base = baseOf(url);
        return retrofits.computeIfAbsent(kind + base, key -> new Retrofit.Builder()
                .baseUrl(base)
                .client(httpClient)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create(GSON))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build());
    }

    /** The server part of a URL, ending in a slash, as Retrofit wants its base. */
    static String baseOf(String url) {
        Uri uri = Uri.parse(url);
        return uri.getScheme() + "://" + uri.getEncodedAuthority() + "/";
    }

    /** A client for requests to the server of that URL. */
    public <T> T getApi(String url, Class<T> api) {
        return retrofit(url, client, "api:").create(api);
    }

    /** A client for repeated (polled) requests to that URL, with shorter timeouts. */
    public <T> T getDirectApi(String url, Class<T> api) {
        return retrofit(url, pollingClient, "poll:").create(api);
    }

    public <T> T createApi(String baseUrl, Class<T> api) {
        return getApi(baseUrl, api);
    }

    public <T> T createVisitService(String url, Class<T> api) {
        return getDirectApi(url, api);
    }

    public <T> T createService(String url, Class<T> api) {
        return getApi(url, api);
    }
}
