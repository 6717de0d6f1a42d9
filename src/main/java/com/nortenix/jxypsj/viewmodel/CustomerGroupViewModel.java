/*
 * Manages customer groups through CustomerGroupApi: add, delete, rename, search, list all, and
 * assign a customer to a group. Every method builds one request, composes
 * GsonUtil.applySchedulers, subscribes a RequestObserver and passes it to addDisposable. All
 * methods except the search also compose LoadingTransformer on the status view. Results reach the
 * screen as Bundler events on getStatus(), told apart by key strings. Add and rename both post a
 * keyless Bundler.create(), so a listener cannot tell them apart by key.
 */
package com.nortenix.jxypsj.viewmodel;

import android.app.Application;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.http.helper.GsonUtil;
import com.nortenix.core.util.ResUtils;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.entity.request.RequestObserver;
import com.nortenix.frame.util.LoadingTransformer;
import com.nortenix.frame.util.ToastHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.api.CustomerGroupApi;
import com.nortenix.jxypsj.entity.CustomerGroup;

import java.util.List;

public class CustomerGroupViewModel extends BaseViewModel {

    private CustomerGroupApi repository = new CustomerGroupApi();

    public CustomerGroupViewModel(Application application) {
        super(application);
    }

    /**
     * 新增客户分组
     * @param name 分组名
     */
    public void addCustomerGroup(String name) {
        // The name goes to addGroup unchecked; this method does no empty or duplicate check.
        io.reactivex.Observable observable = repository.addGroup(name)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver observer = new RequestObserver() {
            @Override
            public void onRequestSuccess(Object data, String msg) {
                ToastHelper.show(ResUtils.getResString(R.string.add_success));

                getStatus().post(Bundler.create());
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 删除客户分组
     * @param ids 分组ID
     */
    public void deleteCustomerGroup(String ids) {
        // ids is one string passed unchanged to deleteGroup. Success shows no toast and posts only
        // the delete key.
        io.reactivex.Observable observable = repository.deleteGroup(ids)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver observer = new RequestObserver() {
            @Override
            public void onRequestSuccess(Object data, String msg) {
                getStatus().post(Bundler.withKey("RESULT_CODE_DELETE_CUSTOMER_GROUP"));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 搜索客户分组
     * @param name 分组名称
     */
    public void loadCustomerGroupList(String name) {
        // Unlike loadCustomerGroups, the search composes no LoadingTransformer. It posts under its
        // own key, so search results and the full list arrive as separate events.
        io.reactivex.Observable observable = repository.searchGroups(name)
                .compose(GsonUtil.applySchedulers());
        RequestObserver observer = new RequestObserver<List<CustomerGroup>>() {
            @Override
            public void onRequestSuccess(List<CustomerGroup> data, String msg) {
                getStatus().post(Bundler.withKeyAndValue("RESULT_CODE_GET_CUSTOMER_GROUP_LIST", data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 获取所有的客户分组
     */
    public void loadCustomerGroups() {
        // Returns every group without a filter and wraps the request with LoadingTransformer on
        // the status view.
        io.reactivex.Observable observable = repository.getAllGroups()
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver observer = new RequestObserver<List<CustomerGroup>>() {
            @Override
            public void onRequestSuccess(List<CustomerGroup> data, String msg) {
                getStatus().post(Bundler.withKeyAndValue("RESULT_CODE_GET_CUSTOMER_GROUP", data));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 重命名客户分组
     * @param id   客户分组ID
     * @param name 客户分组新名称
     */
    public void renameCustomerGroup(String id, String name) {
        io.reactivex.Observable observable = repository.updateGroup(id, name)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver observer = new RequestObserver() {
            @Override
            public void onRequestSuccess(Object data, String msg) {
                ToastHelper.show(ResUtils.getResString(R.string.alter_success));

                // This posts the same keyless event as addCustomerGroup.
                getStatus().post(Bundler.create());
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }

    /**
     * 设置客户分组
     * @param id        客户ID
     * @param groupId   客户分组ID
     * @param groupName 客户分组名称
     */
    public void setCustomerGroup(String id, String groupId, String groupName) {
        // Only the customer ID and group ID reach the server; groupName is kept for the success
        // callback.
        io.reactivex.Observable observable = repository.setCustomerGroup(id, groupId)
                .compose(GsonUtil.applySchedulers())
                .compose(LoadingTransformer.withLoading(getStatusView()));
        RequestObserver observer = new RequestObserver() {
            @Override
            public void onRequestSuccess(Object data, String msg) {
                ToastHelper.show(ResUtils.getResString(R.string.alter_success));

                // The posted value is the caller's groupName, not server data, so the new group's
                // name is available without a reload.
                getStatus().post(Bundler.withKeyAndValue("RESULT_CODE_SET_CUSTOMER_GROUP", groupName));
            }
        };
        observable.subscribeWith(observer);
        addDisposable(observer);
    }
}
