/*
 * Provides an RxJava transformer that shows a loading dialog on a StatusViewImpl when the stream
 * is subscribed to and hides it once the stream ends. A null view turns both steps into no-ops, so
 * callers without a view can still apply it.
 */
package com.nortenix.frame.util;

import com.nortenix.core.viewmodel.view.StatusViewImpl;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

public class LoadingTransformer {

    /**
     * 用于在对于Observable网络请求进行订阅时显示加载弹框，网络请求完成时隐藏加载弹框
     */
    public static <T> ObservableTransformer<T, T> withLoading(final StatusViewImpl statusView) {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                // Runs per subscription, so subscribing twice to the transformed stream shows the
                // dialog twice.
                return upstream.doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) {
                        if (statusView != null) {
                            statusView.showLoadingDialog();
                        }
                    }
                }).doFinally(new Action() {
                    @Override
                    public void run() {
                        if (statusView != null) {
                            statusView.hideLoadingDialog();
                        }
                    }
                });
            }
        };
    }
}
