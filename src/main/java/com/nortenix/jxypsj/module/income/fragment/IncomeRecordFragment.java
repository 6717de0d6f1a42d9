/*
 * One page of the income detail pager: a paged list of transactions of a single type, given as an
 * int argument. loadData forwards that type and the requested page index to the view model. Each
 * emission of the view model's live data is handed to the adapter. TransactionEmptyView supplies
 * the state view for the list.
 */
package com.nortenix.jxypsj.module.income.fragment;

import android.graphics.Color;
import android.os.Bundle;

import com.nortenix.core.decoration.ColorDividerDecoration;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.frame.base.AppListFragment;
import com.nortenix.frame.widget.state.StateViewFactory;
import com.nortenix.jxypsj.adapter.TransactionAdapter;
import com.nortenix.jxypsj.adapter.TransactionEmptyView;
import com.nortenix.jxypsj.viewmodel.WalletViewModel;

public class IncomeRecordFragment extends AppListFragment<WalletViewModel> {
    private TransactionAdapter adapter = new TransactionAdapter();
    private int type;

    public static IncomeRecordFragment newInstance(int type) {
        IncomeRecordFragment fragment = new IncomeRecordFragment();
        Bundle bundle = new Bundle();
        // getBundleData reads the type back under the same key, so both places must use the same
        // string.
        bundle.putInt("KEY_PARAMS_1", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void initListener() {
        super.initListener();
        viewModel.getLiveData().observe(this, data -> {
            //noinspection unchecked
            adapter.setItems(data.getDefault());
        });
    }

    @Override
    public void getBundleData(Bundle arguments) {
        type = arguments.getInt("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        super.initView();
        refreshLayout.setRecyclerViewPadding(17, 10, 17, 10);
        refreshLayout.setAdapter(adapter);
        // A transparent divider 10 dp tall, converted to pixels, acts as a gap between cards.
        refreshLayout.addItemDecoration(new ColorDividerDecoration(Color.TRANSPARENT,
                DimenUtils.dpToPx(10.0F)));
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        requestData();
    }

    @Override
    public StateViewFactory getMultiStateAdapter() {
        return new TransactionEmptyView();
    }

    @Override
    protected void loadData(boolean isRefresh, int pageIndex) {
        // Only the type and the page index reach the view model; isRefresh is not passed on.
        viewModel.loadTransactions(type, pageIndex);
    }
}
