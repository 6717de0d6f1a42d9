/*
 * Lets the user pick a bank type and returns it to the caller. launch starts the screen for a
 * result, and init requests the list through BankCardViewModel. The status observer fills the
 * adapter. Tapping a row returns that BankType with RESULT_OK and closes the screen. The list
 * neither refreshes nor loads more pages.
 */
package com.nortenix.jxypsj.module.income.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.decoration.ColorDividerDecoration;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.frame.base.AppListActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.BankTypeAdapter;
import com.nortenix.jxypsj.entity.BankType;
import com.nortenix.jxypsj.viewmodel.BankCardViewModel;

import java.util.List;

/**
 * 选择银行类型
 */
public class BankTypeActivity extends AppListActivity<BankCardViewModel> {

    private BankTypeAdapter bankTypeAdapter = new BankTypeAdapter();

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.bank_card);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });
        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setStatusBarMargin();
        builder.build();
    }

    public static void launch(Activity context) {
        Intent intent = new Intent(context, BankTypeActivity.class);
        // Uses request code 1. BindBankCardActivity reads the reply in onActivityResult, where it
        // checks only the result code.
        context.startActivityForResult(intent, 1);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Refresh and load-more are turned off in initView, so this call in init is what starts
        // the list loading.
        requestData();
    }

    @Override
    protected void loadData(boolean isRefresh, int page) {
        // isRefresh and page are ignored, and each call loads the whole list of bank types.
        viewModel.loadBankTypes();
    }

    @Override
    public void initListener() {
        super.initListener();

        bankTypeAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<BankType>() {
            @Override
            public void onClick(View itemView, BankType item, int position) {
                // The launching intent is reused as the result. The picked BankType goes under
                // KEY_PARAMS_1, the key BindBankCardActivity reads.
                Intent intent = getIntent();
                intent.putExtra("KEY_PARAMS_1", item);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler bundler) {
                // Every status value is treated as the list whatever its key, so the default
                // payload must be a List<BankType>.
                bankTypeAdapter.setItems((List<BankType>) bundler.getDefault());
            }
        });
    }

    @Override
    public void initView() {
        super.initView();

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // Rows are separated by a divider one dp thick, converted to pixels.
        refreshLayout.addItemDecoration(new ColorDividerDecoration(0, DimenUtils.dpToPx(1.0F)));
        refreshLayout.setAdapter(bankTypeAdapter);

        initNavigationBar();
    }

}
