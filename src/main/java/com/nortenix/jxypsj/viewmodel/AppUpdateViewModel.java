/*
 * Loads the app version info and posts it as a default Bundler on the status event, which
 * getUpdateInfoData exposes under its own name. The failure hook that shows a toast is overridden
 * with an empty body, so a failed load posts nothing and shows nothing from here.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.core.viewmodel.SingleLiveEvent;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.jxypsj.api.AppApi;
import com.nortenix.jxypsj.entity.AppUpdateInfo;

import io.reactivex.Observable;

/**
 * 应用更新ViewModel
 */
public class AppUpdateViewModel extends BaseViewModel {
    private AppApi appUpdateApi = new AppApi();

    public AppUpdateViewModel(Application application) {
        super(application);
    }

    /**
     * 加载应用版本更新信息
     */
    public void loadAppUpdate() {
        Observable observable = appUpdateApi.getAppVersion()
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<AppUpdateInfo> observer = new RequestObserver<AppUpdateInfo>() {
            @Override
            public void onRequestSuccess(AppUpdateInfo data, String message) {
                getStatus().setValue(Bundler.withDefault(data));
            }

            // Empty override that replaces the inherited fail-and-toast handling, so a failed
            // update check stays silent.
            @Override
            public void onRequestFailAndShowToast(String errorCode, String errorMessage) {
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 版本更新信息，即 getStatus() 上发出的事件
     */
    public SingleLiveEvent<Bundler> getUpdateInfoData() {
        // Returns the same object as getStatus(), so anything else posted on the status event also
        // reaches observers of this.
        return getStatus();
    }
}
