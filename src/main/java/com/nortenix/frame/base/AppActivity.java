/*
 * Base activity that puts a multi-state page (content, loading, empty, error) and a loading dialog
 * on top of the core frame activity. hookView wraps the given root view in a MultiStateManager.
 * That manager takes its state views from getMultiStateAdapter, and its retry action re-runs
 * requestData. init creates the loading dialog. Each status method and dialog method checks its
 * field for null, so it does nothing until hookView or init has set that field.
 */
package com.nortenix.frame.base;

import android.os.Bundle;
import android.view.View;

import com.nortenix.core.base.FrameActivity;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.dialog.LoadingDialog;
import com.nortenix.frame.statepage.NetworkErrorStateView;
import com.nortenix.frame.widget.state.MultiStateManager;
import com.nortenix.frame.widget.state.StateViewFactory;

/**
 * 应用程序基础 Activity。改写父类{@link FrameActivity}方法，实现框架的业务。
 */
public abstract class AppActivity<T extends BaseViewModel> extends FrameActivity<T> {

    /**
     * 状态管理器。
     */
    private MultiStateManager stateLayoutManager;

    /**
     * 加载框。
     */
    private LoadingDialog loadingDialog;

    /**
     * Get multi-state adapter
     *
     * @return {@link StateViewFactory}
     */
    public StateViewFactory getMultiStateAdapter() {
        // Builds a new factory on every call. Subclasses override this to supply other state
        // views, and hookView reads it once when building the manager.
        return new NetworkErrorStateView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideLoadingDialog() {
        // Dismissing only when the dialog is showing means a repeated hide, or a hide before init,
        // does nothing.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View hookView(View rootView) {
        MultiStateManager.Builder builder = MultiStateManager.createBuilder(this, rootView);
        builder.setRetryAction(new Runnable() {
            @Override
            public void run() {
                // A retry from an error or empty state view reloads the page through the
                // subclass's requestData.
                AppActivity.this.requestData();
            }
        });
        builder.setViewFactory(getMultiStateAdapter());
        stateLayoutManager = builder.build();
        // The caller gets the manager's view in place of rootView.
        return stateLayoutManager.getView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(Bundle state) {
        super.init(state);

        loadingDialog = new LoadingDialog(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showEmptyStatus() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showEmpty();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showErrorStatus() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showError();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showLoadStatus() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showLoading();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showLoadingDialog() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void showNormalStatus() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showContent();
        }
    }
}
