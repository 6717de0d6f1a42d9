/*
 * Loads and edits the seller account and shop profile through two API clients: one for seller and
 * shop data, one for file uploads. Each public method builds a request observable, subscribes a
 * RequestObserver, and registers that observer with addDisposable. Results are either posted on
 * the status event under a string key, or confirmed with a toast before the status view closes the
 * screen. Most success paths first write the new value into AppPrefs. The two image uploads chain
 * a file upload into a profile update and pass the returned URL to the success handler through an
 * instance field.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.core.viewmodel.SingleLiveEvent;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.entity.request.RequestResult;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.AppApi;
import com.nortenix.jxypsj.api.ShopApi2;
import com.nortenix.jxypsj.entity.LoginInfo;
import com.nortenix.jxypsj.entity.TodayData;
import com.nortenix.jxypsj.store.AppPrefs;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

public class SellerViewModel extends BaseViewModel {

    /**
     * Seller and shop requests: seller detail, today's data, and each profile field update.
     */
    private ShopApi2 sellerRepository;

    /**
     * Used here only for uploadImage.
     */
    private AppApi fileRepository;

    public SellerViewModel(Application application) {
        super(application);
        sellerRepository = new ShopApi2();
        fileRepository = new AppApi();
    }

    public void loadSellerInfo() {
        // The seller is saved through AppPrefs.saveSeller before being posted under
        // RESULT_CODE_SELLER_DETAIL, so the event is sent only after that call returns.
        Observable seller = sellerRepository.getSeller()
                .compose(GsonUtil.applySchedulers());
        RequestObserver<LoginInfo.SellerBean> requestObserver = new RequestObserver<LoginInfo.SellerBean>() {
            @Override
            public void onRequestSuccess(LoginInfo.SellerBean data, String message) {
                // 保存数据
                AppPrefs.saveSeller(data);
                getStatus().postValue(Bundler.withKeyAndValue("RESULT_CODE_SELLER_DETAIL", data));
            }
        };
        seller.subscribeWith(requestObserver);
        // The observer itself goes to addDisposable; every method here follows the same
        // subscribe-then-register order.
        addDisposable(requestObserver);
    }

    public void loadTodayData() {
        Observable todayData = sellerRepository.getTodayData()
                .compose(GsonUtil.applySchedulers());
        RequestObserver<TodayData> requestObserver = new RequestObserver<TodayData>() {
            @Override
            public void onRequestSuccess(TodayData data, String message) {
                // Today's figures are posted under RESULT_CODE_TODAY_DATA and are not stored in
                // AppPrefs.
                getStatus().postValue(Bundler.withKeyAndValue("RESULT_CODE_TODAY_DATA", data));
            }

            @Override
            public void onRequestComplete(String message) {
                // Refresh is ended in onRequestComplete, not in onRequestSuccess, so it depends on
                // when RequestObserver calls that hook rather than on data arriving.
                getStatusView().finishRefresh();
            }
        };
        todayData.subscribeWith(requestObserver);
        addDisposable(requestObserver);
    }

    /**
     * 修改店铺名称
     */
    public void updateShopName(String name) {
        // LoadingTransformer ties the request to the status view's loading indicator. Every
        // profile edit here applies the same order: schedulers first, then loading.
        Observable update = sellerRepository.updateName(name)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<Object> requestObserver = new RequestObserver<Object>() {
            // The captured name is saved only after the server accepts it; then the toast shows
            // and the screen is closed.
            @Override
            public void onRequestSuccess(Object data, String message) {
                // 保存数据
                AppPrefs.setShopName(name);
                ToastHelper.show(ResUtils.getResString(R.string.save_success));
                getStatusView().finishActivity();

            }
        };
        update.subscribeWith(requestObserver);
        addDisposable(requestObserver);
    }

    /**
     * Shared by uploadPicture's flatMap step and its success handler; set from the upload result
     * before the logo update is requested.
     */
    private String pictureUrl;

    /**
     * 修改店铺头像
     */
    public void uploadPicture(File file) {
        Observable update = fileRepository.uploadImage(file)
                .flatMap(new Function<RequestResult<String>, ObservableSource<RequestResult>>() {
                    @Override
                    public ObservableSource<RequestResult> apply(RequestResult<String> fileResult) {
                        // A failed upload becomes an error, so updateLogo is skipped and
                        // onRequestSuccess never runs. On success, the returned URL is kept and
                        // sent as the new logo.
                        if (fileResult.isSuccess()) {
                            pictureUrl = fileResult.getData();
                            return sellerRepository.updateLogo(pictureUrl);
                        } else {
                            return Observable.error(new RuntimeException());
                        }
                    }
                })
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<Object> requestObserver = new RequestObserver<Object>() {
            // pictureUrl is set in flatMap before this runs, so the stored logo and the posted
            // RESULT_CODE_ALTER_PICTURE value are both the uploaded URL.
            @Override
            public void onRequestSuccess(Object data, String message) {
                // 保存数据
                AppPrefs.setShopLogo(pictureUrl);
                getStatus().postValue(Bundler.withKeyAndValue("RESULT_CODE_ALTER_PICTURE", pictureUrl));
            }
        };
        update.subscribeWith(requestObserver);
        addDisposable(requestObserver);
    }

    /**
     * Same role as pictureUrl, for the signboard upload chain.
     */
    private String signboardUrl;

    /**
     * 上传招牌图片
     */
    public void uploadSignboard(File file) {
        Observable update = fileRepository.uploadImage(file)
                .flatMap(new Function<RequestResult<String>, ObservableSource<RequestResult>>() {
                    @Override
                    public ObservableSource<RequestResult> apply(RequestResult<String> fileResult) {
                        // Mirrors uploadPicture: a failed upload becomes an error and
                        // updateSignboard is skipped.
                        if (fileResult.isSuccess()) {
                            signboardUrl = fileResult.getData();
                            return sellerRepository.updateSignboard(signboardUrl);
                        } else {
                            return Observable.error(new RuntimeException());
                        }
                    }
                })
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<Object> requestObserver = new RequestObserver<Object>() {
            // Stores the signboard URL and posts it under RESULT_CODE_ALTER_SIGNBOARD; unlike the
            // text edits, the screen stays open.
            @Override
            public void onRequestSuccess(Object data, String message) {
                // 保存数据
                AppPrefs.setShopSignboard(signboardUrl);
                getStatus().postValue(Bundler.withKeyAndValue("RESULT_CODE_ALTER_SIGNBOARD", signboardUrl));
            }
        };
        update.subscribeWith(requestObserver);
        addDisposable(requestObserver);
    }

    /**
     * 修改店铺公告
     */
    public void updateShopAnnouncement(String announcement) {
        Observable update = sellerRepository.updateAnnouncement(announcement)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<Object> requestObserver = new RequestObserver<Object>() {
            // Same flow as updateShopName: save the accepted announcement, show the toast, close
            // the screen.
            @Override
            public void onRequestSuccess(Object data, String message) {
                // 保存数据
                AppPrefs.setShopAnnouncement(announcement);
                ToastHelper.show(ResUtils.getResString(R.string.save_success));
                getStatusView().finishActivity();

            }
        };
        update.subscribeWith(requestObserver);
        addDisposable(requestObserver);
    }

    /**
     * 修改店铺地址
     */
    public void updateShopAddress(String address) {
        Observable update = sellerRepository.updateAddress(address)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<Object> requestObserver = new RequestObserver<Object>() {
            // The address is stored only on a successful response, and then the screen closes.
            @Override
            public void onRequestSuccess(Object data, String message) {
                // 保存数据
                AppPrefs.setShopAddress(address);
                ToastHelper.show(ResUtils.getResString(R.string.save_success));
                getStatusView().finishActivity();

            }
        };
        update.subscribeWith(requestObserver);
        addDisposable(requestObserver);
    }

    /**
     * 修改联系方式
     */
    public void updateShopTelephone(String telephone) {
        Observable update = sellerRepository.updateTelephone(telephone)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<Object> requestObserver = new RequestObserver<Object>() {
            // The telephone follows the same save, toast and close sequence.
            @Override
            public void onRequestSuccess(Object data, String message) {
                // 保存数据
                AppPrefs.setShopTelephone(telephone);
                ToastHelper.show(ResUtils.getResString(R.string.save_success));
                getStatusView().finishActivity();

            }
        };
        update.subscribeWith(requestObserver);
        addDisposable(requestObserver);
    }

    /**
     * 商家和店铺数据结果，即 getStatus() 上发出的事件
     */
    public SingleLiveEvent<Bundler> getResultLiveData() {
        // Returns the same object every post in this class targets, so observers tell results
        // apart by their keys.
        return getStatus();
    }
}
