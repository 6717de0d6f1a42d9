/*
 * Shows a paged list of system notices. loadData requests a page of system messages from
 * MessageViewModel, and each messages LiveData emission is handed to SystemMessageAdapter2. Unlike
 * the activity-notice screen, items have no click handling, and the transparent navigation bar's
 * back arrow finishes the screen.
 */
package com.nortenix.jxypsj.module.message.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppListActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.SystemMessageAdapter2;
import com.nortenix.jxypsj.viewmodel.MessageViewModel;

import java.util.List;

/**
 * @Description: 系统通知界面
 */
public class SystemNotificationActivity extends AppListActivity<MessageViewModel> {
    /**
     * 数据适配器
     */
    private SystemMessageAdapter2 notificationAdapter = new SystemMessageAdapter2();

    /**
     * Loads system messages for the given page; isRefresh is ignored.
     */
    @Override
    protected void loadData(boolean isRefresh, int page) {
        viewModel.loadSystemMessages(page);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The first request is made only after super.init has finished the base list setup.
        requestData();
    }

    @Override
    public void initView() {
        // super.initView runs before the adapter is attached to the inherited refreshLayout.
        super.initView();
        /// 设置适配器
        refreshLayout.setAdapter(notificationAdapter);
        initNavigationBar();
    }

    /**
     * 初始化自定义标题栏
     */
    private void initNavigationBar() {
        final int transparent = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        // Only the title resource differs from the activity-notice navigation bar.
        builder.setTitleRes(R.string.system_notification);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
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
        super.initListener();

        // The default value of each emission is passed on as a raw List, so its element type is
        // not checked here. The observer follows this activity's lifecycle.
        viewModel.getMessages().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler value) {
                // 设置数据
                notificationAdapter.setItems((List) value.getDefault());
            }
        });
    }
}
