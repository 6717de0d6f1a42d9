/*
 * Lists priced goods page by page, updates a goods item's profit, and prepares a share link for a
 * product. For the link it loads the product detail, then reuses a link cached in AppPrefs under
 * the goods id or asks the server to shorten a detail-page URL. It then caches the result, copies
 * the goods name plus link to the clipboard and posts the detail. The detail is kept in the
 * productDetail field inside flatMap because the chain's value becomes the link string, and the
 * success observer reads it from there. All results go out on the status event under
 * RESULT_CODE_... keys.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.entity.request.RequestListObserver;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.jxypsj.api.ProductApi;
import com.nortenix.jxypsj.api.ShopApi;
import com.nortenix.jxypsj.entity.Goods;
import com.nortenix.jxypsj.entity.ProductDetail;
import com.nortenix.jxypsj.store.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class ProductViewModel extends BaseViewModel {
    private ShopApi goodsApi = new ShopApi();
    private ProductApi productApi = new ProductApi();

    private List<Goods> goodsList = new ArrayList<>();

    /**
     * Obtained once from the Application in the constructor and used by copyToClipboard.
     */
    private ClipboardManager clipboardManager;

    /**
     * Written in loadProductDetail's flatMap and read in its success callback; a newer call
     * overwrites it.
     */
    private ProductDetail productDetail;

    public ProductViewModel(Application application) {
        super(application);
        clipboardManager = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void copyToClipboard(String tips, String link) {
        // Name and link are joined by one space: tips "Tea" with link "L" copies "Tea L". The clip
        // label is fixed.
        ClipData data = ClipData.newPlainText("Label", tips + " " + link);
        clipboardManager.setPrimaryClip(data);
    }

    /**
     * 加载商品列表
     *
     * @param goodsName 商品名称
     * @param page      页数
     */
    public void loadGoodsList(String goodsName, int page) {
        Observable observable = goodsApi.getGoodsPrices(goodsName, page)
                .compose(GsonUtil.applySchedulers());

        RequestListObserver<Goods> observer = new RequestListObserver<Goods>(
                getStatusView(), page) {

            @Override
            public void onRequestSuccess(List<Goods> data, String message) {
                // Page 1 replaces the list and later pages append, so the posted goodsList holds
                // every page loaded so far.
                if (page == 1) {
                    goodsList.clear();
                }
                goodsList.addAll(data);
                getStatus().setValue(Bundler.withKeyAndValue("RESULT_CODE_GET_GOODS_LIST", goodsList));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 修改利润
     */
    public void updateProfit(String goodsId, double profit) {
        Observable observable = productApi.updateProfit(goodsId, profit)
                .compose(GsonUtil.applySchedulers());
        RequestObserver<Object> observer = new RequestObserver<Object>() {

            @Override
            public void onRequestSuccess(Object data, String message) {
                // Posts only a key with no data; observers match this exact string.
                getStatus().setValue(Bundler.withKey("RESULT_CODE_UPDATE_PROFILE"));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 加载商品详情
     *
     * @param goodsName 商品名称
     * @param goodsId   商品ID
     */
    public void loadProductDetail(String goodsName, String goodsId) {
        Observable observable = productApi.getProductDetail(goodsId)
                .flatMap(new Function<RequestResult<ProductDetail>, ObservableSource<RequestResult<String>>>() {

                    @Override
                    public ObservableSource<RequestResult<String>> apply(RequestResult<ProductDetail> detailResult) {
                        // A failed detail request becomes an error, so no link is fetched, nothing
                        // is cached and nothing is copied.
                        if (detailResult.isSuccess()) {
                            productDetail = detailResult.getData();
                            // A non-empty cached link for this goods id skips the shorten request
                            // entirely.
                            String url = AppPrefs.get(goodsId);
                            if (!TextUtils.isEmpty(url)) {
                                // Wrapped as a successful RequestResult so both branches give the
                                // observer the same shape.
                                return Observable.just(new RequestResult<>(true, "success", url));
                            }
                            return productApi.shortenUrl(buildDetailUrl(goodsId));
                        }
                        return Observable.error(new RuntimeException());
                    }
                })
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));

        RequestObserver<String> observer = new RequestObserver<String>() {

            @Override
            public void onRequestSuccess(String data, String message) {
                // Stored even when it came from the cache, writing the same value back.
                AppPrefs.put(goodsId, data);
                copyToClipboard(goodsName, data);
                getStatus().setValue(Bundler.withKeyAndValue("RESULT_CODE_GET_PRODUCT_DETAIL",
                        productDetail));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    private String buildDetailUrl(String goodsId) {
        // The URL includes the seller id read at call time, but the cache key is the goods id
        // alone, so a cached link keeps the seller id it was first built with.
        return "http://m.shop.example/pages/detail?goodsId=" + goodsId +
                "&seller_code=" + AppPrefs.getSellerId();
    }
}
