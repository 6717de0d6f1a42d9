package com.nortenix.frame.util;

import com.nortenix.core.viewmodel.view.StatusViewImpl;

import e.a.h_2;
import e.a.k;
import e.a.l;
import e.a.q.b_2;
import e.a.s.a_2;
import e.a.s.d_2;

public class LoadingTransformer {

    /**
     * 用于在对于Observable网络请求进行订阅时显示加载弹框，网络请求完成时隐藏加载弹框
     */
    public static <T> l<T, T> withLoading(final StatusViewImpl statusView) {
        return new l<T, T>() {
            @Override
            public k<T> a(h_2<T> upstream) {
                return upstream.a(new d_2<b_2>() {
                    @Override
                    public void a(b_2 disposable) {
                        if (statusView != null) {
                            statusView.showLoadingDialog();
                        }
                    }
                }).a(new a_2() {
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
