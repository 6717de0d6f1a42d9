/*
 * Hosts IncomeDetailFragment below a navigation bar titled with the income detail string. The
 * bar's back arrow finishes the activity.
 */
package com.nortenix.jxypsj.module.income.activity;

import android.graphics.Color;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.income.fragment.IncomeDetailFragment;

/**
 * 我的收益的全部
 */
public class IncomeDetailActivity extends AppActivity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_incom_detail;
    }

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.income_detail);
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

    @Override
    public void initView() {
        // The fragment goes into income_container_fl through add. commit only schedules the
        // transaction, so the fragment is attached after this method returns.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.income_container_fl, IncomeDetailFragment.newInstance());
        transaction.commit();

        initNavigationBar();
    }

    /**
     * Nothing to wire here, since the only control, the back arrow, is set up in
     * initNavigationBar.
     */
    @Override
    public void initListener() {

    }
}
