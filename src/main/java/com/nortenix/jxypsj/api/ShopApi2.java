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
    private String sellerId;
    private String shopId;

    public ShopApi2() {
        // Both ids are read once here; an instance created before login or before switching
        // accounts keeps the old or null values.
        sellerId = AppPrefs.getSellerId();
        shopId = AppPrefs.getShopId();
    }

    /**
     * 根据商家id获取商家信息
     */
    public e.a.h_2<RequestResult<LoginInfo.SellerBean>> getSeller() {
        // Fetches the seller from the server; storing it locally is left to the caller, e.g.
        // through AppPrefs.saveSeller.
        GetRequest getRequest = EasyHttp.get("whale/seller/find/id");
        getRequest.addParam("id", sellerId);

        e.a.h_2<RequestResult<LoginInfo.SellerBean>> observable = getRequest.executeAs(new c.b.a.w.a_2<RequestResult<LoginInfo.SellerBean>>() {
        });
        return observable;
    }

    /**
     * 获取今日数据
     */
    public e.a.h_2<RequestResult<TodayData>> getTodayData() {
        GetRequest getRequest = EasyHttp.get("whale/seller/today/data");
        // Keyed by sellerId, unlike the shop edits below, which all send shopId.
        getRequest.addParam("sellerId", sellerId);

        e.a.h_2<RequestResult<TodayData>> observable = getRequest.executeAs(new c.b.a.w.a_2<RequestResult<TodayData>>() {
        });
        return observable;
    }

    /**
     * 修改店铺LOGO
     */
    public e.a.h_2<RequestResult> updateLogo(String logo) {
        // Every edit posts the shop id plus one field and none of them touches AppPrefs, so the
        // matching AppPrefs setter must run after success to keep cached shop values in step.
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/logo");
        postRequest.addParam("id", shopId);
        postRequest.addParam("logo", logo);

        e.a.h_2<RequestResult> observable = postRequest.executeAs(new c.b.a.w.a_2<RequestResult>() {});
        return observable;
    }

    /**
     * 修改店铺名称
     */
    public e.a.h_2<RequestResult> updateName(String name) {
        // Same shape as updateLogo; only the endpoint and the field name differ.
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/name");
        postRequest.addParam("id", shopId);
        postRequest.addParam("name", name);

        e.a.h_2<RequestResult> observable = postRequest.executeAs(new c.b.a.w.a_2<RequestResult>() {});
        return observable;
    }

    /**
     * 修改店铺招牌
     */
    public e.a.h_2<RequestResult> updateSignboard(String signboard) {
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/signboard");
        postRequest.addParam("id", shopId);
        postRequest.addParam("signboard", signboard);

        e.a.h_2<RequestResult> observable = postRequest.executeAs(new c.b.a.w.a_2<RequestResult>() {});
        return observable;
    }

    /**
     * 修改店铺电话
     */
    public e.a.h_2<RequestResult> updateTelephone(String telephone) {
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/telephone");
        postRequest.addParam("id", shopId);
        postRequest.addParam("telephone", telephone);

        e.a.h_2<RequestResult> observable = postRequest.executeAs(new c.b.a.w.a_2<RequestResult>() {});
        return observable;
    }

    /**
     * 修改店铺地址
     */
    public e.a.h_2<RequestResult> updateAddress(String address) {
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/address");
        postRequest.addParam("id", shopId);
        postRequest.addParam("address", address);

        e.a.h_2<RequestResult> observable = postRequest.executeAs(new c.b.a.w.a_2<RequestResult>() {});
        return observable;
    }

    /**
     * 修改店铺公告
     */
    public e.a.h_2<RequestResult> updateAnnouncement(String announcement) {
        PostRequest postRequest = EasyHttp.post("whale/shop/edit/announcement");
        postRequest.addParam("id", shopId);
        postRequest.addParam("announcement", announcement);

        e.a.h_2<RequestResult> observable = postRequest.executeAs(new c.b.a.w.a_2<RequestResult>() {});
        return observable;
    }
}
