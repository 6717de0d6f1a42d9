/*
 * Fetches merchant orders over GET: a 20-per-page list filtered by a caller-given status type, and
 * a single order by id. The seller id used for listing is read from AppPrefs once, when the object
 * is built.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.request.GetRequest;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.OrderInfo;
import com.nortenix.jxypsj.store.AppPrefs;

import java.util.List;

/**
 * 订单
 */

public class OrderApi {
    private String sellerId;

    public OrderApi() {
        // This is a snapshot of the stored seller id. It is null when no seller is stored, and a
        // later login does not change an existing instance.
        sellerId = AppPrefs.getSellerId();
    }

    /**
     * 分页查询店铺下所有订单，按状态
     */
    public io.reactivex.Observable<RequestResult<List<OrderInfo>>> getSellerOrders(String type, int pageNumber) {
        GetRequest getRequest = EasyHttp.get("whale/order/seller/all");

        getRequest.addParam("sellerId", sellerId);
        getRequest.addParam("pageSize", 20);
        getRequest.addParam("type", type);
        getRequest.addParam("pageNumber", pageNumber);

        return getRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult<List<OrderInfo>>>() {
        });
    }

    /**
     * 根据ID获取订单
     */
    public io.reactivex.Observable<RequestResult<OrderInfo>> getOrder(String id) {
        // The id is concatenated into the path without encoding, so a null id becomes the text
        // "null".
        GetRequest getRequest = EasyHttp.get("order/order/" + id);

        return getRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult<OrderInfo>>() {
        });
    }
}
