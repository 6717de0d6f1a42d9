package com.nortenix.jxypsj.viewmodel;

import android.app.Application;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.jxypsj.api.OrderTrackingApi;
import com.nortenix.jxypsj.entity.LogisticsInfo;

import e.a.h_2;

/**
 * 物流信息viewModel
 *
 */
public class LogisticsViewModel extends BaseViewModel {

    private OrderTrackingApi logisticsApi = new OrderTrackingApi();

    public LogisticsViewModel(Application application) {
        super(application);
    }

    /**
     * 加载物流信息
     *
     * @param shipNo 快递单号
     */
    public void loadLogistics(String shipNo) {
        // The loading indicator is shown while tracking is fetched.
        h_2 observable = logisticsApi.getTracking(shipNo)
                .a(GsonUtil.applySchedulers())
                .a(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<LogisticsInfo> observer = new RequestObserver<LogisticsInfo>() {
            @Override
            public void onRequestSuccess(LogisticsInfo data, String message) {
                // Posted under a named key, so observers must match "RESULT_CODE_LOGISTICS_INFO".
                getStatus().b(Bundler.withKeyAndValue(
                        "RESULT_CODE_LOGISTICS_INFO", data));
            }
        };
        observable.c(observer);
        addDisposable(observer);
    }
}
