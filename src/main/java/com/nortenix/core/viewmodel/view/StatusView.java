/*
 * Lists the screen-state and navigation actions a ViewModel can request; StatusViewImpl turns each
 * one into an event, and StatusObserver turns those events back into these calls.
 */
package com.nortenix.core.viewmodel.view;

import android.os.Bundle;

public interface StatusView {

    void showNormalStatus();

    void showLoadStatus();

    void showEmptyStatus();

    void showErrorStatus();

    void showLoadingDialog();

    void hideLoadingDialog();

    void finishRefresh();

    void finishLoadMore();

    void enableLoadMore(boolean enable);

    void startActivity(Bundle bundle, Class clazz);

    void finishActivity();
}
