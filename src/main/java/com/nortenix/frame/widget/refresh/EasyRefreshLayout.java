/*
 * SmartRefreshLayout subclass that adds one chainable call for registering a combined refresh and
 * load-more listener.
 */
package com.nortenix.frame.widget.refresh;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;

/**
 * 刷新容器
 **/
public class EasyRefreshLayout extends SmartRefreshLayout {

    public EasyRefreshLayout(Context context) {
        super(context);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
    }

    /**
     * A null listener is ignored and any existing one kept; the same object receives both refresh
     * and load-more events.
     */
    public EasyRefreshLayout setRefreshListener(RefreshListenerAdapter refreshListenerAdapter) {
        if (refreshListenerAdapter != null) {
            setOnRefreshLoadMoreListener(refreshListenerAdapter);
        }
        return this;
    }
}
