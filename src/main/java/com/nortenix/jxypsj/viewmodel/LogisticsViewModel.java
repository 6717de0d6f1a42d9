/*
 * Loads tracking info for one shipment number and posts the LogisticsInfo on the status event
 * under the key RESULT_CODE_LOGISTICS_INFO. The request runs through GsonUtil's schedulers and
 * LoadingTransformer bound to the status view.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.jxypsj.api.OrderTrackingApi;
import com.nortenix.jxypsj.entity.LogisticsInfo;

import io.reactivex.Observable;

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
        Observable observable = logisticsApi.getTracking(shipNo)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver<LogisticsInfo> observer = new RequestObserver<LogisticsInfo>() {
            @Override
            public void onRequestSuccess(LogisticsInfo data, String message) {
                // The observing screen reads the data by this exact key string, so renaming it on
                // one side only breaks the lookup.
                getStatus().setValue(Bundler.withKeyAndValue(
                        "RESULT_CODE_LOGISTICS_INFO", data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }
}
