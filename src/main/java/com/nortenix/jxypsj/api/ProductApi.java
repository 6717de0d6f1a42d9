/*
 * Product requests built with EasyHttp and returned as Observables. The product detail lookup and
 * the profit update both send the seller ID read into a field at construction; the URL shortening
 * call needs no seller. Replies are parsed through Gson TypeTokens into RequestResult, typed as
 * ProductDetail or String where a payload comes back.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.ProductDetail;
import com.nortenix.jxypsj.store.AppPrefs;

import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;

/**
 * 商品API
 *
 */
public class ProductApi {

    /**
     * Read once when the object is created and not changed afterwards within this class.
     */
    private String sellerId = AppPrefs.getSellerId();

    /**
     * 获取商品详情
     */
    public Observable<RequestResult<ProductDetail>> getProductDetail(String productId) {
        // The caller's productId is sent under the name goodsId, next to sellerId.
        return EasyHttp.get("whale/goodsPrice/goods/detailBySellerId")
                .addParam("sellerId", sellerId)
                .addParam("goodsId", productId)
                .executeAs(new TypeToken<RequestResult<ProductDetail>>() {
                });
    }

    /**
     * 更新商品利润
     *
     * @param goodsId 商品ID
     * @param profit  利润值
     */
    public Observable<RequestResult> updateProfit(String goodsId, double profit) {
        // profit is a double passed straight to addParam; no rounding or range check happens here.
        return EasyHttp.post("whale/goodsPrice/update/profile")
                .addParam("sellerId", sellerId)
                .addParam("goodsId", goodsId)
                .addParam("profit", profit)
                .executeAs(new TypeToken<RequestResult>() {
                });
    }

    /**
     * 缩短url
     */
    public Observable<RequestResult<String>> shortenUrl(String url) {
        // The URL goes as a query parameter, and the reply's payload is read as a String.
        return EasyHttp.get("plugins/short/url/convert")
                .addParam("url", url)
                .executeAs(new TypeToken<RequestResult<String>>() {
                });
    }

}
