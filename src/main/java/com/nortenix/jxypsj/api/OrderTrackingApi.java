/*
 * Queries an order's logistics tracking with a single POST that carries the order id as a request
 * parameter, and reads the reply as LogisticsInfo.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.request.PostRequest;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.LogisticsInfo;

/**
 * 物流
 */

public class OrderTrackingApi {

    /**
     * 查询物流信息
     */
    public io.reactivex.Observable<RequestResult<LogisticsInfo>> getTracking(String orderId) {
        PostRequest postRequest = EasyHttp.post("order/order/shipping/tracking");
        postRequest.addParam("orderId", orderId);

        return postRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult<LogisticsInfo>>() {
        });
    }
}
