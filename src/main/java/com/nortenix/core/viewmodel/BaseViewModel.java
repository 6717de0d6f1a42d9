/*
 * Base AndroidViewModel that owns a StatusViewImpl whose event stream a screen observes, a
 * separate status event, and the RxJava subscriptions to dispose of when the ViewModel is cleared.
 */
package com.nortenix.core.viewmodel;

import android.app.Application;
import android.content.Context;

import androidx.lifecycle.AndroidViewModel;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.viewmodel.view.StatusViewImpl;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class BaseViewModel extends AndroidViewModel {

    // 状态显示逻辑
    private StatusViewImpl statusView = new StatusViewImpl();
    // 其他状态事件
    private SingleLiveEvent<Bundler> status = new SingleLiveEvent<>();
    // 销毁时需要取消的订阅
    private List<Disposable> disposables = new ArrayList<>();

    public BaseViewModel(Application application) {
        super(application);
    }

    /**
     * 添加订阅
     *
     * @param disposable
     */
    protected void addDisposable(Disposable disposable) {
        // The list only grows, and each entry stays in it until onCleared.
        disposables.add(disposable);
    }

    /**
     * 销毁时取消所有尚未取消的订阅
     */
    @Override
    protected void onCleared() {
        // Entries already disposed are skipped; the list itself is left as it is afterwards.
        for (Disposable item : disposables) {
            if (!item.isDisposed()) {
                item.dispose();
            }
        }
    }

    public SingleLiveEvent<Bundler> getStatus() {
        return status;
    }

    public Context getContext() {
        return getApplication();
    }

    public StatusViewImpl getStatusView() {
        return statusView;
    }

    /**
     * Stream fed by calls on getStatusView(), a different event from the one getStatus returns.
     */
    public SingleLiveEvent<Bundler> getStatusEvents() {
        return statusView.getEvents();
    }
}
