/*
 * Repeats a request while the response status is not 2xx, up to a fixed number of extra attempts,
 * and returns the last response.
 */
package com.nortenix.core.http.retrofit.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重试拦截器
 */
public class RetryInterceptor implements Interceptor {
    public int maxRetries;

    public RetryInterceptor(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        // 每个请求单独计算重试次数
        int retryCount = 0;
        response = chain.proceed(request);
        // An IOException from proceed is not retried and propagates. With maxRetries 2 and only
        // failing replies, proceed runs three times and the third failing response is returned.
        while (!response.isSuccessful() && retryCount < maxRetries) {
            retryCount++;
            // The failed answer is closed first: its connection is released for the next try.
            response.close();
            response = chain.proceed(request);
        }
        return response;
    }
}
