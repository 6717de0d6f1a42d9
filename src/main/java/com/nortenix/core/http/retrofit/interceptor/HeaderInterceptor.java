/*
 * Adds a fixed set of headers to every outgoing request, then passes it down the OkHttp chain. An
 * empty or null map leaves the request unchanged.
 */
package com.nortenix.core.http.retrofit.interceptor;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {
    private ArrayMap<String, Object> headers;

    public HeaderInterceptor(ArrayMap<String, Object> headers) {
        this.headers = headers;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder builder = chain.request().newBuilder();
        if (headers != null && headers.size() > 0) {
            Set<Map.Entry<String, Object>> entrySet = headers.entrySet();
            for (Map.Entry<String, Object> entry : entrySet) {
                // addHeader appends, so a header already on the request keeps its value and gains
                // a second one. Values must be Strings, or the cast throws ClassCastException.
                builder.addHeader(entry.getKey(), (String) entry.getValue());
            }
        }
        return chain.proceed(builder.build());
    }
}
