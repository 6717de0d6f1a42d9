/*
 * Reads and edits the logged-in merchant's shop over HTTP. The constructor copies the seller id
 * and shop id from AppPrefs. The GET methods use the seller id to load seller info and today's
 * data. Each update method POSTs the shop id plus one changed field. Update replies are read as a
 * raw RequestResult. None of these methods writes the new value back into AppPrefs, whose own
 * setters must be called separately.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.request.GetRequest;
import com.nortenix.core.http.request.PostRequest;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.LoginInfo;
import com.nortenix.jxypsj.entity.TodayData;
import com.nortenix.jxypsj.store.AppPrefs;

/**
 * 店铺
 */

public class ShopApi2 {
    /**
     * Both ids are fixed when the instance is constructed. Either one is null if AppPrefs holds no
     * seller or shop, and that value is what every request here sends.
     */
    private String sellerId;
    private String shopId;

    public ShopApi2() {
        sellerId = AppPrefs.getSellerId();
        shopId = AppPrefs.getShopId();
    }

    /**
     * 根据商家id获取商家信息
     */
    public io.reactivex.Observable<RequestResult<LoginInfo.SellerBean>> getSeller() {
        GetRequest getRequest = EasyHttp.get("whale/seller/find/id");
        getRequest.addParam("id", sellerId);

        // LoginInfo.SellerBean is the same type that AppPrefs.saveSeller stores, so a fetched
        // seller can be cached there without conversion.
        return getRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult<LoginInfo.SellerBean>>() {
        });
    }

    /**
     * 获取今日数据
     */
    public io.reactivex.Observable<RequestResult<TodayData>> getTodayData() {
        GetRequest getRequest = EasyHttp.get("whale/seller/today/data");
        getRequest.addParam("sellerId", sellerId);

        return getRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult<TodayData>>() {
        });
    }

    /**
     * 修改店铺LOGO
     */
    public io.reactivex.Observable<RequestResult> updateLogo(String logo) {
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/logo");
        postRequest.addParam("id", shopId);
        postRequest.addParam("logo", logo);

        // The raw RequestResult token leaves the payload type open. Callers of the edit methods
        // get the response envelope without a typed data field.
        return postRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult>() {});
    }

    /**
     * 修改店铺名称
     */
    public io.reactivex.Observable<RequestResult> updateName(String name) {
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/name");
        postRequest.addParam("id", shopId);
        postRequest.addParam("name", name);

        return postRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult>() {});
    }

    /**
     * 修改店铺招牌
     */
    public io.reactivex.Observable<RequestResult> updateSignboard(String signboard) {
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/signboard");
        // The edits all follow the same id-plus-field form, and the parameter name matches the
        // last path segment, here signboard.
        postRequest.addParam("id", shopId);
        postRequest.addParam("signboard", signboard);

        return postRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult>() {});
    }

    /**
     * 修改店铺电话
     */
    public io.reactivex.Observable<RequestResult> updateTelephone(String telephone) {
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/telephone");
        postRequest.addParam("id", shopId);
        postRequest.addParam("telephone", telephone);

        return postRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult>() {});
    }

    /**
     * 修改店铺地址
     */
    public io.reactivex.Observable<RequestResult> updateAddress(String address) {
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/address");
        postRequest.addParam("id", shopId);
        postRequest.addParam("address", address);

        return postRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult>() {});
    }

    /**
     * 修改店铺公告
     */
    public io.reactivex.Observable<RequestResult> updateAnnouncement(String announcement) {
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/announcement");
        postRequest.addParam("id", shopId);
        postRequest.addParam("announcement", announcement);

        return postRequest.executeAs(new com.google.gson.reflect.TypeToken<RequestResult>() {});
    }
}
