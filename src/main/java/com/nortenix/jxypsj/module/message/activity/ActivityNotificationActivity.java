/*
 * Shows a paged list of activity notices. loadData asks MessageViewModel for a page, and the
 * messages LiveData feeds the adapter. Tapping an item's child view opens WebActivity with the
 * notice's title and HTML content, and a transparent navigation bar with a back arrow finishes the
 * screen.
 */
package com.nortenix.jxypsj.module.message.activity;

import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;

import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppListActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.SystemMessageAdapter;
import com.nortenix.jxypsj.entity.ActivityMessage;
import com.nortenix.jxypsj.viewmodel.MessageViewModel;

import java.util.List;

/**
 * @Description 活动通知界面
 */
public class ActivityNotificationActivity extends AppListActivity<MessageViewModel> {

    /**
     * 数据适配器
     */
    private SystemMessageAdapter messageAdapter = new SystemMessageAdapter();

    /**
     * Only the page number is passed on; isRefresh is ignored here.
     */
    @Override
    protected void loadData(boolean isRefresh, int page) {
        viewModel.loadActivityMessages(page);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Runs after super.init, so the first page is requested only once the base list setup is
        // done.
        requestData();
    }

    @Override
    public void initView() {
        // super.initView runs first; the adapter is then attached to the inherited refreshLayout.
        super.initView();
        /// 设置适配器
        refreshLayout.setAdapter(messageAdapter);
        initNavigationBar();
    }

    /**
     * 初始化自定义标题栏
     */
    private void initNavigationBar() {
        final int transparent = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setTitleRes(R.string.activity_notification);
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
        messageAdapter.setOnItemChildClickListener(new BaseRecyclerAdapter.OnItemChildClickListener<ActivityMessage>() {
            @Override
            public void onClick(View view, ActivityMessage value, int position) {
                // The URL is passed as null and sharing is off, so WebActivity renders only
                // value.content. An empty content would leave it loading nothing.
                WebActivity.launch(ActivityNotificationActivity.this, value.title, null, value.content, false);
            }
        });

        // Each emission's default value is cast to a list of ActivityMessage and handed to the
        // adapter. The observer is bound to this activity's lifecycle.
        viewModel.getMessages().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler value) {
                // 设置数据
                messageAdapter.setItems((List<ActivityMessage>) value.getDefault());
            }
        });
    }
}
