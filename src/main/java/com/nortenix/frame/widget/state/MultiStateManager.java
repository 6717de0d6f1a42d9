/*
 * Wraps a content view and factory-built loading, empty and error views in one MultiStateView and
 * switches between them by integer state code. A Builder collects the context, content view,
 * optional StateViewFactory and retry action. build() copies the retry action into the empty and
 * error callbacks when they are unset, then the private constructor asks the factory for the three
 * state views and registers each non-null one under its code: 0 content, 1 error, 2 empty, 3
 * loading. Callers put getView() into their layout and then call the show methods. Without a
 * factory no MultiStateView is created, getView returns the raw content view, and every show
 * method does nothing.
 */
package com.nortenix.frame.widget.state;

import android.content.Context;
import android.view.View;

/**
 * An util to manage content showing state
 */
public class MultiStateManager {

    /**
     * Kept after construction so getView can check whether a factory was given and choose between
     * the wrapper and the raw content view.
     */
    private Builder builder;

    /**
     * MultiStateView
     */
    private MultiStateView multiStateView;
    /**
     * Content View
     */
    private View contentView;
    /**
     * Loading View
     */
    private View loadingView;
    /**
     * Empty View
     */
    private View emptyView;
    /**
     * Error View
     */
    private View errorView;

    /**
     * get the content view.
     * if Builder#viewFactory is specified, return MultiStateView object, otherwise, return content view object.
     * <p>
     * 注意：如果Builder#viewFactory是对象，那么这里返回的是MultiStateView实例。
     * <p>
     *
     * @return View
     */
    public View getView() {
        return builder.viewFactory != null ? multiStateView : builder.contentView;
    }

    /**
     * show the content view
     */
    public void showContent() {
        if (multiStateView != null && contentView != null) {
            // The codes passed here must match the ones used with addViewForState in the
            // constructor. The null check turns the call into a no-op when that state's view was
            // never registered.
            multiStateView.setViewState(0);
        }
    }

    /**
     * show the empty view
     */
    public void showEmpty() {
        if (multiStateView != null && emptyView != null) {
            // Code 2 is the state the empty view was registered under.
            multiStateView.setViewState(2);
        }
    }

    /**
     * show the error view
     */
    public void showError() {
        if (multiStateView != null && errorView != null) {
            // Code 1 is the state the error view was registered under.
            multiStateView.setViewState(1);
        }
    }

    /**
     * show the loading view
     */
    public void showLoading() {
        if (multiStateView != null && loadingView != null) {
            // Code 3 is the state the loading view was registered under.
            multiStateView.setViewState(3);
        }
    }

    /**
     * Reachable only through Builder.build, so the retry defaults are already applied when the
     * factory receives the callbacks.
     */
    private MultiStateManager(Builder builder) {
        this.builder = builder;

        if (builder.viewFactory != null) {
            multiStateView = new MultiStateView(builder.context);
            contentView = builder.contentView;
            loadingView = builder.viewFactory.createLoadingView(builder.context);
            // The Builder has no separate setter for the empty or error callbacks, so each one
            // here is either retryAction or null.
            emptyView = builder.viewFactory.createEmptyView(builder.context, builder.emptyRetry);
            errorView = builder.viewFactory.createErrorView(builder.context, builder.errorRetry);

            // add content view to MultiStateView
            if (contentView != null) {
                // The factory may return null for any state. That view is then not registered, and
                // its show method stays a no-op because the matching field is null.
                multiStateView.addViewForState(contentView, 0);
            }
            // add loading view to MultiStateView
            if (loadingView != null) {
                multiStateView.addViewForState(loadingView, 3);
            }
            // add empty view to MultiStateView
            if (emptyView != null) {
                multiStateView.addViewForState(emptyView, 2);
            }
            // add error view to MultiStateView
            if (errorView != null) {
                multiStateView.addViewForState(errorView, 1);
            }
        }
    }

    public static Builder createBuilder(Context context, View contentView) {
        return new Builder(context, contentView);
    }

    public static class Builder {
        private Context context;

        /**
         * 如果viewFactory没有指定，getView将直接返回contentView
         */
        private View contentView;
        /**
         * 如果指定了Builder#viewFactory，那么将使用该工厂来创建LoadingView、EmptyView、ErrorView。否则，
         * 应用层要自行控制不同状态的切换
         */
        private StateViewFactory viewFactory;
        /**
         * EmptyView 点击回调。
         */
        private Runnable emptyRetry;
        /**
         * ErrorView 点击回调。
         */
        private Runnable errorRetry;
        /**
         * 使用该回调赋值给Builder#emptyRetry和Builder#errorRetry
         */
        private Runnable retryAction;

        public Builder(Context context, View contentView) {
            this.context = context;
            this.contentView = contentView;
        }

        /**
         * Only stored here; it is copied into the per-state callbacks when build() runs.
         */
        public Builder setRetryAction(Runnable retryAction) {
            this.retryAction = retryAction;
            return this;
        }

        public Builder setViewFactory(StateViewFactory viewFactory) {
            this.viewFactory = viewFactory;
            return this;
        }

        public MultiStateManager build() {
            // The inner null checks keep a per-state callback that is already set. When
            // retryAction is null, both callbacks stay null.
            if (retryAction != null) {
                if (emptyRetry == null) {
                    emptyRetry = retryAction;
                }
                if (errorRetry == null) {
                    errorRetry = retryAction;
                }
            }

            return new MultiStateManager(this);
        }
    }
}
