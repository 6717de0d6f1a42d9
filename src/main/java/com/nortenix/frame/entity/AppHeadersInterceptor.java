/*
 * OkHttp interceptor that adds a shared set of headers to each request passing through it. Callers
 * add and remove headers on the singleton. intercept copies whatever is stored at that moment onto
 * a rebuilt request and passes it down the chain.
 */
package com.nortenix.frame.entity;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * OkHttp 请求头拦截器。
 */
public class AppHeadersInterceptor implements Interceptor {
    private static volatile AppHeadersInterceptor INSTANCE = null;

    /**
     * 认证。
     */
    private final String AUTHORIZATION = "authorization";

    /**
     * Header Map.
     */
    private ArrayMap<String, String> mHeaderMap = new ArrayMap<>();

    private AppHeadersInterceptor() {
    }

    /**
     * 拦截器单例。
     * @return {@link AppHeadersInterceptor}
     */
    public static AppHeadersInterceptor getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built instance. The second check inside the lock stops two threads from both creating
        // one.
        if (INSTANCE == null) {
            synchronized (AppHeadersInterceptor.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppHeadersInterceptor();
                }
            }
        }

        return INSTANCE;
    }

    /**
     * 添加认证头。
     * @param value 认证值
     */
    public void addAuthorizationHeader(String value) {
        addHeader(AUTHORIZATION, value);
    }

    /**
     * 添加请求头。
     * @param name  名称
     * @param value 值
     */
    public void addHeader(String name, String value) {
        // A null or empty name or value is ignored. An existing name is overwritten, so calling
        // addAuthorizationHeader again replaces the earlier value.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(value)) {
            mHeaderMap.put(name, value);
        }
    }

    /**
     * {@inheritDoc}
     * @param chain 拦截器链
     */
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder requestBuilder = chain.request().newBuilder();

        if (mHeaderMap != null && mHeaderMap.size() > 0) {
            for (Map.Entry<String, String> entry : mHeaderMap.entrySet()) {
                // OkHttp's addHeader appends rather than replaces, so a same-named header already
                // on the request stays and this value is added beside it.
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        return chain.proceed(requestBuilder.build());
    }

    /**
     * 移除认证头。
     */
    public void removeAuthorizationHeader() {
        removeHeader(AUTHORIZATION);
    }

    /**
     * 移除请求头。
     * @param name 名称
     */
    public void removeHeader(String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }

        mHeaderMap.remove(name);
    }
}
