package com.nortenix.frame.widget.refresh;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.c.e_2;

/**
 * 刷新/加载监听的空实现
 **/
public class RefreshListenerAdapter implements e_2{
    /**
     * Both callbacks are empty, so subclasses override only the ones they need.
     */
    @Override
    public void a(RefreshLayout refreshLayout) {

    }

    @Override
    public void b(RefreshLayout refreshLayout) {

    }
}
