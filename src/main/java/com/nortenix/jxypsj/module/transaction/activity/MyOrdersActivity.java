/*
 * Shows the user's orders as five tabs, each a ForwardListFragment built with its own status
 * argument, with a tab indicator bound to the pager under a transparent navigation bar. initView
 * builds the fragments and adapter, then the indicator titles, then the bar. The back arrow is the
 * only listener the screen sets itself.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortenix.core.adapter.TabPagerAdapter;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.indicator.EasyIndicator;
import com.nortenix.frame.widget.indicator.EasyIndicatorHelper;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.forward.ForwardListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrdersActivity extends AppActivity {
    /**
     * {@link EasyIndicator}
     */
    private EasyIndicator indicator;

    /**
     * {@link ViewPager}
     */
    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.activity_my_orders;
    }

    @Override
    public void initView() {
        indicator = findViewById(R.id.my_orders_indicator);
        viewPager = findViewById(R.id.my_orders_vp);

        // 设置viewPager
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), createFragments()));

        EasyIndicatorHelper.Builder builder = EasyIndicatorHelper.builder();
        builder.setContext(this);
        builder.setIndicator(indicator);
        builder.setViewPager(viewPager);
        // The selected tab gets color_121C32 text and a color_FF5900 line; the other tabs use
        // color_707C96.
        builder.setLineColor(ResUtils.getColor(R.color.color_FF5900));
        builder.setNormalColor(ResUtils.getColor(R.color.color_707C96));
        builder.setSelectedColor(ResUtils.getColor(R.color.color_121C32));
        builder.setTextSize(14.0F);
        // Title order must match the fragment order in createFragments. The title at index i labels
        // the fragment at index i.
        builder.addTitle(getString(R.string.all));
        builder.addTitle(getString(R.string.orders_pay));
        builder.addTitle(getString(R.string.orders_send));
        builder.addTitle(getString(R.string.orders_take));
        builder.addTitle(getString(R.string.orders_evaluate));
        builder.build();

        initNavigationBar();
    }

    /**
     * Nothing to register: the indicator helper already holds the pager, and initNavigationBar
     * handles back.
     */
    @Override
    public void initListener() {
    }

    /**
     * Each fragment gets one argument: null for the first tab and "1" to "4" for the next four, so
     * tab i after the first receives String.valueOf(i); for example, tab 2 receives "2".
     */
    private List<Fragment> createFragments() {
        List<Fragment> list = new ArrayList<>();
        list.add(ForwardListFragment.newInstance(null));
        list.add(ForwardListFragment.newInstance("1"));
        list.add(ForwardListFragment.newInstance("2"));
        list.add(ForwardListFragment.newInstance("3"));
        list.add(ForwardListFragment.newInstance("4"));
        return list;
    }

    /**
     * Transparent bar titled my_orders with a back arrow that finishes the activity; position is
     * ignored because only one left item is added.
     */
    private void initNavigationBar() {
        final int transparent = ResUtils.getColor(R.color.transparent);
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.my_orders);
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
}
