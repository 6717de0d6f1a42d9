/*
 * Implements HttpEngine on top of Retrofit and OkHttp. setConfig builds an OkHttpClient from the
 * HttpConfig, wraps it in Retrofit with the RxJava2 call adapter and creates the ApiService proxy
 * that every request method uses, so it must run before any request. Without it, apiService stays
 * null. The text-returning calls map the response body to a String, while download hands back the
 * raw streaming body. withConfig leaves this instance untouched and returns a separately
 * configured one.
 */
package com.nortenix.core.http.retrofit;

import android.util.Log;

import androidx.collection.ArrayMap;

import com.nortenix.core.http.HttpConfig;
import com.nortenix.core.http.HttpEngine;
import com.nortenix.core.http.helper.SslConfig;
import com.nortenix.core.http.retrofit.interceptor.HeaderInterceptor;
import com.nortenix.core.http.retrofit.interceptor.NetworkObserverInterceptor;
import com.nortenix.core.http.retrofit.interceptor.RetryInterceptor;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class RetrofitHttpClient implements HttpEngine {
    private HttpConfig config;
    private ApiService apiService;

    @Override
    public Observable<String> get(String url, ArrayMap<String, Object> params) {
        // string() reads the whole body into memory and closes it. The request runs only when the
        // Observable is subscribed, and an HTTP or read failure reaches the subscriber as onError.
        return apiService.getWithParams(url, params).map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody response) throws Exception {
                return response.string();
            }
        });
    }

    @Override
    public HttpEngine withConfig(HttpConfig config) {
        RetrofitHttpClient retrofitHttpClient = new RetrofitHttpClient();
        retrofitHttpClient.setConfig(config);
        return retrofitHttpClient;
    }

    @Override
    public void setConfig(HttpConfig config) {
        this.config = config;
        // The config must be assigned first, because buildRetrofit and buildOkHttpClient read the
        // field.
        Retrofit retrofit = buildRetrofit();
        apiService = retrofit.create(ApiService.class);
    }

    private Retrofit buildRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(buildOkHttpClient());
        // Relative url arguments of ApiService calls are resolved against this base, while
        // absolute ones replace it.
        builder.baseUrl(config.baseUrl);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        return builder.build();
    }

    @Override
    public Observable<String> put(String url, String requestBodyJson) {
        // The JSON string is sent as is with a UTF-8 content type, and nothing here checks that it
        // is valid JSON.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), requestBodyJson);
        return apiService.putJson(url, body).map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody response) throws Exception {
                return response.string();
            }
        });
    }

    @Override
    public Observable<String> post(String url, ArrayMap<String, Object> params) {
        return apiService.postForm(url, params).map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody response) throws Exception {
                return response.string();
            }
        });
    }

    @Override
    public Observable<String> upload(String url, List<MultipartBody.Part> parts) {
        return apiService.upload(url, parts).map(new Function<ResponseBody, String>() {
            @Override
            public String apply(ResponseBody response) throws Exception {
                return response.string();
            }
        });
    }

    @Override
    public Observable<ResponseBody> download(String url) {
        // The body comes back unread because the endpoint is @Streaming. The subscriber owns it
        // and must close it.
        return apiService.get(url);
    }

    private OkHttpClient buildOkHttpClient() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // A zero or negative setting falls back to 10 seconds. For example, connectTimeout 0 gives
        // 10 s, and 30 gives 30 s.
        okHttpBuilder.connectTimeout(config.connectTimeout <= 0 ? 10 : config.connectTimeout, TimeUnit.SECONDS);
        okHttpBuilder.readTimeout(config.readTimeout <= 0 ? 10 : config.readTimeout, TimeUnit.SECONDS);
        okHttpBuilder.writeTimeout(config.writeTimeout <= 0 ? 10 : config.writeTimeout, TimeUnit.SECONDS);
        // Logging is tied to retryOnFailure. BASIC level writes the request line and the response
        // status with Log.e under the tag "Http:".
        if (config.retryOnFailure) {
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    Log.e("Http:", message);
                }
            });
            loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
            okHttpBuilder.addInterceptor(loggingInterceptor);
        }
        SslConfig sslConfig = config.sslConfig;
        if (sslConfig != null) {
            okHttpBuilder.sslSocketFactory(sslConfig.sslSocketFactory, sslConfig.trustManager);
        }
        // Application interceptors run in the order added, and earlier ones wrap later ones.
        // Logging is outermost and sees only the final response. Retry sits outside headers,
        // custom interceptors and the observer, so those run again on every attempt and observers
        // are told about each retry.
        if (config.retryCount > 0) {
            okHttpBuilder.addInterceptor(new RetryInterceptor(config.retryCount));
        }
        if (config.headers != null && config.headers.size() != 0) {
            okHttpBuilder.addInterceptor(new HeaderInterceptor(config.headers));
        }
        for (Interceptor interceptor : config.interceptors) {
            okHttpBuilder.addInterceptor(interceptor);
        }
        // The observer interceptor is added last, so it runs after the header and custom
        // interceptors.
        okHttpBuilder.addInterceptor(new NetworkObserverInterceptor());
        return okHttpBuilder.build();
    }
}
