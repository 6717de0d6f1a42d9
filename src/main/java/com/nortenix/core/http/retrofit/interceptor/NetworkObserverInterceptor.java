/*
 * Passes each request through the chain, then reports the request and its response to every
 * registered network observer before returning the response.
 */
package com.nortenix.core.http.retrofit.interceptor;

import com.nortenix.core.net.entity.AppNetworkObservable;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// 网络请求监听
public class NetworkObserverInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response;
        Request request = chain.request();
        // Observers are told only once proceed returns. If it throws an IOException, nobody is
        // notified.
        response = chain.proceed(request);
        // 通知所有注册的观察者
        AppNetworkObservable.getInstance().notifyAllObserver(request, response);
        return response;
    }
}
