/*
 * Fetches the app's version info on each checkAppUpdate call and posts it as a default Bundler on
 * the shared status event, where the observing screen reads the AppUpdateInfo. The request passes
 * through GsonUtil's schedulers and LoadingTransformer bound to the status view. Its observer is
 * handed to addDisposable with the ViewModel's other subscriptions.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.jxypsj.api.AppApi;
import com.nortenix.jxypsj.entity.AppUpdateInfo;

import io.reactivex.Observable;

/**
 * 应用更新检查ViewModel
 *
 */
public class AppUpdateCheckViewModel extends BaseViewModel {
    private AppApi appUpdateApi = new AppApi();

    public AppUpdateCheckViewModel(Application application) {
        super(application);
    }

    /**
     * 检查应用更新
     */
    public void checkAppUpdate() {
        // Each call subscribes again, so two quick calls give two requests, and both post to the
        // same status event.
        Observable observable = appUpdateApi.getAppVersion()
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<AppUpdateInfo> observer = new RequestObserver<AppUpdateInfo>() {
            @Override
            public void onRequestSuccess(AppUpdateInfo data, String message) {
                // Only success is handled here; a failure gets RequestObserver's default handling
                // and posts nothing.
                getStatus().setValue(Bundler.withDefault(data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }
}
