/*
 * No-op OnRefreshLoadMoreListener, so subclasses override only onRefresh or onLoadMore;
 * RefreshRecyclerLayout extends it anonymously.
 */
package com.nortenix.frame.widget.refresh;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 刷新/加载监听的空实现
 **/
public class RefreshListenerAdapter implements OnRefreshLoadMoreListener{
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {

    }
}
