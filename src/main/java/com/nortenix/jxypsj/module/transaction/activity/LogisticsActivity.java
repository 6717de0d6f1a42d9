/*
 * Shows the logistics of one order as a header of step indicators and a list of tracking entries,
 * both in one RecyclerView built through VLayoutHelper. The order number arrives under
 * "KEY_PARAMS_1", requestData asks LogisticsViewModel for it, and each status result is treated as
 * LogisticsInfo and given to both adapters.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.frame.widget.vlayout.VLayoutHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.LogisticsCenterAdapter;
import com.nortenix.jxypsj.adapter.LogisticsHeaderAdapter;
import com.nortenix.jxypsj.entity.LogisticsInfo;
import com.nortenix.jxypsj.viewmodel.LogisticsViewModel;

/**
 * 物流详情
 */
public class LogisticsActivity extends AppActivity<LogisticsViewModel> {

    /**
     * 头部物流步骤指示标
     */
    private LogisticsHeaderAdapter stepAdapter;

    /**
     * 中间物流轨迹
     */
    private LogisticsCenterAdapter trackAdapter;

    /**
     * 物流详情
     */
    private RecyclerView recyclerView;

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * Wraps the order number in a Bundle under "KEY_PARAMS_1", the key getBundleData reads.
     */
    public static void launch(Context context, String orderNo) {
        Intent intent = new Intent(context, LogisticsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_PARAMS_1", orderNo);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_logistics;
    }

    @Override
    public void getBundleData(Bundle bundle) {
        orderNo = bundle.getString("KEY_PARAMS_1");
    }

    @Override
    public void init(Bundle savedInstance) {
        super.init(savedInstance);

        stepAdapter = new LogisticsHeaderAdapter(this);
        trackAdapter = new LogisticsCenterAdapter();
        // Relies on initView having already set recyclerView.
        VLayoutHelper.Builder builder = VLayoutHelper.builder();
        builder.setContext(this);
        builder.setRecyclerView(recyclerView);
        builder.addAdapter(stepAdapter);
        builder.addAdapter(trackAdapter);
        builder.build();

        // Loading starts only after both adapters exist, because the result handler writes into
        // both of them.
        requestData();
    }

    @Override
    public void initView() {
        recyclerView = findViewById(R.id.logistics_rv);
        initNavigationBar();
    }

    /**
     * Transparent bar with a back arrow that finishes the activity; position is ignored because
     * only one left item is added.
     */
    public void initNavigationBar() {
        final int transparent = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.logistics_detail);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                finish();
            }
        });
        builder.setBackgroundColor(transparent);
        builder.setStatusBarColor(transparent);
        builder.setStatusBarMargin();
        builder.build();
    }

    @Override
    public void initListener() {
        // Each status value is cast to LogisticsInfo without checking its key, so the view model
        // is expected to post only logistics results to this screen.
        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler bundler) {
                LogisticsInfo data = (LogisticsInfo) bundler.getDefault();
                stepAdapter.setItem(data);
                trackAdapter.setLogisticsInfo(data);
            }
        });
    }

    /**
     * orderNo is null here if the extra was missing.
     */
    @Override
    public void requestData() {
        viewModel.loadLogistics(orderNo);
    }
}
