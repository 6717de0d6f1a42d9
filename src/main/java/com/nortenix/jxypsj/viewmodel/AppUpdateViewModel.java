package com.nortenix.jxypsj.viewmodel;

import android.app.Application;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.jxypsj.api.AppApi;
import com.nortenix.jxypsj.entity.AppUpdateInfo;

import e.a.h_2;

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
        h_2 observable = appUpdateApi.getAppVersion()
                .a(GsonUtil.applySchedulers())
                .a(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<AppUpdateInfo> observer = new RequestObserver<AppUpdateInfo>() {
            @Override
            public void onRequestSuccess(AppUpdateInfo data, String message) {
                // Posted with the default key rather than a named one.
                getStatus().b(Bundler.withDefault(data));
            }

            // The empty body means the inherited handling of this failure callback does not run.
            @Override
            public void onRequestFailAndShowToast(String errorCode, String errorMessage) {
            }
        };
        observable.c(observer);
        addDisposable(observer);
    }
}
