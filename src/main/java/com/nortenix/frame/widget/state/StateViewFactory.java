package com.nortenix.frame.widget.state;

import android.content.Context;
import android.view.View;

/**
 * Any create method may return null; MultiStateManager then registers no view for that state, and
 * the matching show call does nothing.
 */
public abstract class StateViewFactory {

    /**
     * 创建 Loading View
     *
     * @param context Context
     * @return Loading View
     */
    public abstract View createLoadingView(Context context);

    /**
     * 创建 Empty View
     *
     * @param context     Context
     * @param emptyAction EmptyView的点击动作
     * @return Empty View
     */
    public abstract View createEmptyView(Context context, Runnable emptyAction);

    /**
     * 创建 Error View
     *
     * @param context     Context
     * @param retryAction Error VIew的点击动作
     * @return Error View
     */
    public abstract View createErrorView(Context context, Runnable retryAction);

}
