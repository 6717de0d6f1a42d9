/*
 * Loads a seller's orders page by page into one accumulated list, and loads a single order's
 * detail. Both post default Bundlers on the same status event, so observers cannot tell them apart
 * by key and must know which call they made. The detail load also switches the status view between
 * normal and error states. The list load passes the status view and page to RequestListObserver.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;

import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.core.viewmodel.SingleLiveEvent;
import com.nortenix.frame.entity.request.RequestListObserver;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.jxypsj.api.OrderApi;
import com.nortenix.jxypsj.entity.OrderInfo;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

public class OrderViewModel extends BaseViewModel {

    private OrderApi orderApi = new OrderApi();
    /**
     * Grows across pages of one status; switching status must start again at page 1, or rows of
     * different statuses get mixed.
     */
    private List<OrderInfo> orders = new ArrayList<>();

    public OrderViewModel(Application application) {
        super(application);
    }

    /**
     * 加载订单
     *
     * @param status 订单状态
     * @param page   页数
     */
    public void loadOrders(String status, int page) {
        Observable observable = orderApi.getSellerOrders(status, page)
                .compose(GsonUtil.applySchedulers());
        RequestListObserver<OrderInfo> observer = new RequestListObserver<OrderInfo>(
                getStatusView(), page) {

            @Override
            public void onRequestSuccess(List<OrderInfo> data, String message) {
                // Reloading page 1, for example on refresh, replaces the rows instead of appending
                // duplicates.
                if (page == 1) {
                    orders.clear();
                }
                orders.addAll(data);
                getStatus().setValue(Bundler.withDefault(orders));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 加载订单详情
     *
     * @param orderId 订单id
     */
    public void loadOrderDetail(String orderId) {
        Observable observable = orderApi.getOrder(orderId)
                .compose(GsonUtil.applySchedulers());
        RequestObserver<OrderInfo> observer = new RequestObserver<OrderInfo>() {

            @Override
            public void onRequestSuccess(OrderInfo data, String message) {
                // The normal state is shown before posting the detail; on failure the error state
                // is shown and nothing is posted.
                getStatusView().showNormalStatus();
                getStatus().setValue(Bundler.withDefault(data));
            }

            @Override
            public void onRequestFail(String errorCode, String errorMessage) {
                getStatusView().showErrorStatus();
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 订单详情结果，即 getStatus() 上发出的事件
     */
    public SingleLiveEvent<Bundler> getOrderDetailLiveData() {
        // Same object as getStatus(), so list results from loadOrders also arrive here.
        return getStatus();
    }
}
