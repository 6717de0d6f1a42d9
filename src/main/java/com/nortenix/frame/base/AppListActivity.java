package com.nortenix.frame.base;

import com.nortenix.core.viewmodel.BaseViewModel;
import com.nortenix.frame.R;
import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;

/**
 * 应用程序基础列表 Activity。
 * 该父类中集成了{@link com.nortenix.frame.widget.refresh.RefreshRecyclerLayout}实现列表式加载框架。
 * Notice: 使用该父类的子类Activity请实现此父类的loadData加载对应的数据，不要直接继承父级{@link AppActivity}。
 */
public abstract class AppListActivity<T extends BaseViewModel> extends AppActivity<T> {

    /**
     * 刷新布局。
     */
    protected RefreshRecyclerLayout refreshLayout;

    /**
     * 页号。
     */
    protected int pageIndex = 1;

    /**
     * 启用或禁用加载更多功能。
     * @param enable 是否启用
     */
    @Override
    public void enableLoadMore(boolean enable) {
        // refreshLayout is only assigned in initView. Calling this or the finish methods before
        // then throws NullPointerException.
        refreshLayout.setEnableLoadMore(enable);
    }

    /**
     * 完成加载更多功能。
     */
    @Override
    public void finishLoadMore() {
        refreshLayout.finishLoadMore();
    }

    /**
     * 完成刷新功能。
     */
    @Override
    public void finishRefresh() {
        refreshLayout.finishRefresh();
    }

    /**
     * Get layout resId
     *
     * @return layout resId
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_app_list;
    }

    /**
     * Init listener
     */
    @Override
    public void initListener() {
        refreshLayout.setOnRequestDataListener(new RefreshRecyclerLayout.OnRequestDataListener() {
            @Override
            public void onLoadData(boolean isRefresh, int pageIndex) {
                // Keep pageIndex in step with the page the layout asks for, so subclasses can read
                // the page currently loading.
                AppListActivity.this.pageIndex = pageIndex;
                loadData(isRefresh, pageIndex);
            }
        });
    }

    /**
     * Init view
     */
    @Override
    public void initView() {
        refreshLayout = findViewById(R.id.app_list_rrl);
    }

    /**
     * 加载数据。
     * @param isRefresh 是否是刷新
     * @param pageIndex 页号
     */
    protected abstract void loadData(boolean isRefresh, int pageIndex);

    /**
     * Request data
     */
    @Override
    public void requestData() {
        // Used for the first load and for the state-view retry. It always restarts at page 1 and
        // passes isRefresh false; the layout's next load-more then asks for page 2.
        pageIndex = 1;
        refreshLayout.setPageNumber(pageIndex);
        loadData(false, pageIndex);
    }
}
