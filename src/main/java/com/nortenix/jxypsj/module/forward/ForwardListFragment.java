/*
 * Shows a paged, refreshable list of orders filtered by one status string. The status is written
 * into the fragment arguments by newInstance and read back in getBundleData. loadData asks
 * OrderViewModel for that status and page, and the view model's status LiveData pushes the result
 * into MyOrdersAdapter. Orders are requested again every time the fragment resumes.
 */
package com.nortenix.jxypsj.module.forward;

import android.os.Bundle;

import com.nortenix.core.decoration.ColorDividerDecoration;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.frame.base.AppListFragment;
import com.nortenix.frame.widget.state.StateViewFactory;
import com.nortenix.jxypsj.adapter.MyOrdersAdapter;
import com.nortenix.jxypsj.adapter.OrderEmptyStateView;
import com.nortenix.jxypsj.viewmodel.OrderViewModel;

import java.util.List;

public class ForwardListFragment extends AppListFragment<OrderViewModel> {
    /**
     * Created with the fragment and attached to the refresh layout in initView; initListener
     * passes each emitted list to it through setItems.
     */
    private MyOrdersAdapter listAdapter = new MyOrdersAdapter();

    private String status;

    public static ForwardListFragment newInstance(String status) {
        ForwardListFragment fragment = new ForwardListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PARAMS_1", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on every resume means coming back to this screen reloads the orders, not only
        // its first showing.
        requestData();
    }

    @Override
    public void initListener() {
        super.initListener();

        // The emitted bundle's default value is cast to a raw List without a check, so the view
        // model must post a list there.
        viewModel.getStatus().observe(this, bundler -> listAdapter.setItems((List) bundler.getDefault()));
    }

    @Override
    public void getBundleData(Bundle bundle) {
        // The key matches the one newInstance writes; if it is absent, getString yields null and
        // that null is what loadOrders receives.
        status = bundle.getString("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        super.initView();

        refreshLayout.setEnableRefresh(true);
        refreshLayout.addItemDecoration(new ColorDividerDecoration(0, DimenUtils.dpToPx(10.0F)));
        refreshLayout.setRecyclerViewPadding(12, 10, 12, 10);
        refreshLayout.setAdapter(listAdapter);
    }

    @Override
    public StateViewFactory getMultiStateAdapter() {
        return new OrderEmptyStateView();
    }

    @Override
    protected void loadData(boolean isRefresh, int pageIndex) {
        // status and pageIndex are passed through on every load; isRefresh is not forwarded.
        viewModel.loadOrders(status, pageIndex);
    }
}
