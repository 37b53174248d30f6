/*
 * Lazily created shared client for the site API. The constructor builds an OkHttp client with long
 * timeouts, a disk cache, an in-memory cookie jar and four interceptors. On top of it, it builds
 * Retrofit with a lenient Gson converter and creates the DrupalService that callers get from
 * getService. Cookies set by responses are kept in one CookieManager and sent with later requests.
 * getCookies exposes them as name=value strings, and clearCookie drops them.
 */
package org.norvitia.buspay.api.Drupal;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.JavaNetCookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

import org.norvitia.buspay.App;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DrupalApi {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DrupalApi instance;
    /**
     * Store behind the JavaNetCookieJar. Cookies live here in memory for as long as this instance
     * exists.
     */
    private CookieManager cookieManager;
    private DrupalService service;
    private String base_url;
    private OkHttpClient client;

    public DrupalApi() {
        // Read once at construction. Retrofit rejects a base URL whose path does not end in "/".
        base_url = App.getApplicationInstance().getApiUrl();
        cookieManager = new CookieManager();
        // Application interceptors run in the order added: log, unzip, offline cache. Then comes
        // the cache, and the network interceptor sits between the cache and the network. The cache
        // holds 5 * 1024 * 1024 = 5,242,880 bytes in the app cache dir.
        client = new OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .addNetworkInterceptor(new ResponseCacheInterceptor())
                .addInterceptor(new LogInterceptor())
                .addInterceptor(new UnzippingInterceptor())
                .addInterceptor(new OfflineCacheInterceptor())
                .cache(new Cache(App.getApplicationInstance().getCacheDir(), 5 * 1024 * 1024))
                .cookieJar(new JavaNetCookieJar(cookieManager))
                .followRedirects(true)
                .build();

        Retrofit retrofit;
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept JSON that strict mode would reject.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();

        retrofit = new Retrofit.Builder()
                .baseUrl(base_url)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();

        service = retrofit.create(DrupalService.class);
    }

    public static DrupalApi getInstance() {
        if (instance == null) {
            instance = new DrupalApi();
        }
        return instance;
    }

    public DrupalService getService() {
        return this.service;
    }

    /**
     * Only name and value are kept, with no domain, path or expiry. A cookie named a with value b
     * becomes "a=b".
     */
    public List<String> getCookies() {
        List<String> cookies = new ArrayList<>();

        for (HttpCookie cookie : cookieManager.getCookieStore().getCookies()) {
            cookies.add(String.format("%s=%s", cookie.getName(), cookie.getValue()));
        }

        return cookies;
    }

    /**
     * Empties the shared store, so later requests carry no cookies until a response sets new ones.
     */
    public void clearCookie() {
        cookieManager.getCookieStore().removeAll();
    }

    private static String bodyToString(final Request request) {
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();

            final String body;

            if (copy.body() != null) {
                copy.body().writeTo(buffer);
                body = buffer.readUtf8();
            } else {
                body = "";
            }

            return body;
        } catch (final IOException e) {
            return "did not work";
        }
    }

    private static class LogInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Logs the method in brackets and then the full URL, including the query string,
            // before the request continues.
            Log.d("Drupal API", "[" + request.method() + "] " + request.url().toString());
            return chain.proceed(request);
        }
    }

    private class ResponseCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            // As a network interceptor, this runs before the cache stores the response. The cache
            // therefore sees this fixed Cache-Control header in place of the server's.
            Request request = chain.request();
            Response response = chain.proceed(request);
            return response.newBuilder()
                .header("Cache-Control", "public, max-size=60")
                .build();
        }
    }

    private class UnzippingInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Response response = chain.proceed(chain.request());
            return unzip(response);
        }

        private Response unzip(final Response response) throws IOException {

            // A response without a body is returned as is.
            if (response.body() == null) {
                return response;
            }

            String contentEncoding = response.headers().get("Content-Encoding");
            // Matches the exact lowercase value "gzip". The body is then wrapped in a GzipSource
            // so readers get decompressed bytes.
            if (contentEncoding != null && contentEncoding.equals("gzip")) {
                long contentLength = response.body().contentLength();
                GzipSource responseBody = new GzipSource(response.body().source());
                Headers strippedHeaders = response.headers().newBuilder()
                        .build();
                // The decoded body keeps the original content type. A gzip response without
                // Content-Type makes requireNonNull throw.
                return response.newBuilder()
                        .headers(strippedHeaders)
                        .body(new RealResponseBody(Objects.requireNonNull(response.body().contentType()).toString(), contentLength, Okio.buffer(responseBody)))
                        .build();
            } else {
                return response;
            }
        }
    }

    private static class OfflineCacheInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();

            // Checked on every request, and online requests pass through unchanged. With
            // only-if-cached and nothing usable in the cache, OkHttp answers with a 504 instead of
            // going to the network.
            if (!App.hasNetwork()) {
                // Without network, accept cached responses up to 7 days old
                request = request.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=604800")
                        .build();

                Log.d("Drupal API", "New offline cache stored");
            }

            return chain.proceed(request);
        }
    }
}
