/*
 * Fragment version of the base activity: it wraps the fragment's root view in a MultiStateManager
 * and keeps a loading dialog, both built with getContext(). wrapRootView sets up the state manager
 * with its retry wired to requestData, and init creates the dialog. Until each of these has run,
 * the matching status and dialog methods do nothing because of their null checks.
 */
package com.nortenix.frame.base;

import android.os.Bundle;
import android.view.View;

import com.nortenix.core.base.FrameFragment;
import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.dialog.LoadingDialog;
import com.nortenix.frame.statepage.NetworkErrorStateView;
import com.nortenix.frame.widget.state.MultiStateManager;
import com.nortenix.frame.widget.state.StateViewFactory;

/**
 * 应用程序基础 Fragment。改写父类{@link FrameFragment}方法，实现框架的业务。
 */
public abstract class AppFragment<T extends BaseViewModel> extends FrameFragment<T> {
    private MultiStateManager stateLayoutManager;
    private LoadingDialog loadingDialog;

    /**
     * Get multi-state adapter
     *
     * @return {@link StateViewFactory}
     */
    public StateViewFactory getMultiStateAdapter() {
        return new NetworkErrorStateView();
    }

    @Override
    public View wrapRootView(View rootView) {
        // This uses getContext(), which is null while the fragment is detached, so the fragment
        // must be attached to a context when this runs.
        MultiStateManager.Builder builder = MultiStateManager.createBuilder(getContext(), rootView);
        builder.setRetryAction(new Runnable() {
            @Override
            public void run() {
                // Retry reloads through requestData, which the list subclass overrides to restart
                // at page 1.
                requestData();
            }
        });
        builder.setViewFactory(getMultiStateAdapter());
        stateLayoutManager = builder.build();
        return stateLayoutManager.getView();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void init(Bundle state) {
        super.init(state);

        loadingDialog = new LoadingDialog(getContext());
    }

    @Override
    public void showEmptyStatus() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showEmpty();
        }
    }

    @Override
    public void showErrorStatus() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showError();
        }
    }

    @Override
    public void showLoadStatus() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showLoading();
        }
    }

    @Override
    public void showLoadingDialog() {
        // Skipping show while the dialog is already showing means repeated calls change nothing;
        // before init the call does nothing.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void showNormalStatus() {
        if (stateLayoutManager != null) {
            stateLayoutManager.showContent();
        }
    }
}
