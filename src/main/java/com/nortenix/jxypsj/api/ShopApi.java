/*
 * Shop requests built with EasyHttp, returned as Observables that Gson TypeTokens parse into
 * RequestResult. Product listing and decoration loading use the seller ID read into a field at
 * construction. The category, picture-folder and picture queries take only their own parameters.
 * saveDecoration differs from the rest: it sends a PUT whose body is the JSON string the caller
 * supplies.
 */
package com.nortenix.jxypsj.api;

import com.nortenix.core.http.EasyHttp;
import com.nortenix.core.http.request.PutRequest;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.entity.Goods;
import com.nortenix.jxypsj.entity.GoodsCategory;
import com.nortenix.jxypsj.entity.Picture;
import com.nortenix.jxypsj.entity.PictureCategory;
import com.nortenix.jxypsj.store.AppPrefs;

import com.google.gson.reflect.TypeToken;
import io.reactivex.Observable;

import java.util.List;

/**
 * 店铺api
 *
 */
public class ShopApi {

    /**
     * Read once when the object is built, so calls on one instance always send that same value.
     */
    private String sellerId = AppPrefs.getSellerId();

    /**
     * 获取商品列表
     *
     * @param keyword    搜索关键字
     * @param pageNumber 页码
     */
    public Observable<RequestResult<List<Goods>>> getGoodsPrices(String keyword, int pageNumber) {
        // Page size is fixed at 20, and pageNumber is passed through as given, so the server sets
        // which number is the first page.
        return EasyHttp.get("whale/goodsPrice/find/all")
                .addParam("sellerId", sellerId)
                .addParam("keyword", keyword)
                .addParam("pageNumber", pageNumber)
                .addParam("pageSize", 20)
                .executeAs(new TypeToken<RequestResult<List<Goods>>>() {
                });
    }

    /**
     * 获取商品分类
     *
     */
    public Observable<RequestResult<List<GoodsCategory>>> getGoodsCategories() {
        // Takes no seller or paging parameters.
        return EasyHttp.get("whale/goods/whaleCategory/all")
                .executeAs(new TypeToken<RequestResult<List<GoodsCategory>>>() {
                });
    }

    /**
     * 获取图片分类
     *
     * @param type 图片类型
     */
    public Observable<RequestResult<List<PictureCategory>>> getPictureCategories(String type) {
        // The caller's type is sent under the name "position".
        return EasyHttp.get("whale/folder/find/position")
                .addParam("position", type)
                .executeAs(new TypeToken<RequestResult<List<PictureCategory>>>() {
                });
    }

    /**
     * 获取图片
     *
     * @param categoryId 分类id
     * @param pageNumber 页码
     */
    public Observable<RequestResult<List<Picture>>> getPictures(String categoryId, int pageNumber) {
        // The category ID is sent as "folderId". Unlike getGoodsPrices, this sends no page size,
        // so the page length is not set here.
        return EasyHttp.get("whale/file/find/folder")
                .addParam("folderId", categoryId)
                .addParam("pageNumber", pageNumber)
                .executeAs(new TypeToken<RequestResult<List<Picture>>>() {
                });
    }

    /**
     * 获取装修数据
     */
    public Observable<RequestResult<List<DecorationInfo>>> getDecorations() {
        // Parses the reply into a list of DecorationInfo for the seller held in the field.
        return EasyHttp.get("whale/shop/decorate/data")
                .addParam("sellerId", sellerId)
                .executeAs(new TypeToken<RequestResult<List<DecorationInfo>>>() {
                });
    }

    /**
     * 保存装修数据
     */
    public Observable<RequestResult> saveDecoration(String decorationJson) {
        // No parameters are added, not even the seller ID, so the request carries only what
        // decorationJson holds.
        PutRequest request = EasyHttp.put("whale/shop/edit/decorate");
        // decorationJson must already be serialized JSON; it is set as the body without being
        // parsed or checked here.
        request.setBody(decorationJson);
        return request.executeAs(new TypeToken<RequestResult>() {
        });
    }

}
