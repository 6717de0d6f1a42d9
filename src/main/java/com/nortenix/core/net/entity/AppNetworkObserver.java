/*
 * Base observer with an empty update that subclasses override to receive each request and
 * response.
 */
package com.nortenix.core.net.entity;

import okhttp3.Request;
import okhttp3.Response;

public class AppNetworkObserver {

    /**
     * 网络请求响应回调
     */
    public void update(Request request ,Response response) {

    }
}
