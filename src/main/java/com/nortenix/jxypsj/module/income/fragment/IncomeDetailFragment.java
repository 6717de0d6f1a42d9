/*
 * Shows income and expense detail as a tabbed pager. The view model loads transaction types, and
 * each time its live data emits, the result becomes a list of titles and a list of fragments. The
 * titles drive the tab indicator and the fragments fill the pager through one adapter that is
 * created in init. The indicator is bound to the same ViewPager so that tabs and pages move
 * together. setupIndicator and setFragments both use the view fields, so initView must have looked
 * them up first.
 */
package com.nortenix.jxypsj.module.income.fragment;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nortenix.core.adapter.FragmentListPagerAdapter;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.frame.widget.indicator.EasyIndicator;
import com.nortenix.frame.widget.indicator.EasyIndicatorHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.TitlesAndFragments;
import com.nortenix.jxypsj.viewmodel.WalletViewModel;

import java.util.List;

public class IncomeDetailFragment extends AppFragment<WalletViewModel> {

    /**
     * Created once in init with the child fragment manager, so the tab fragments belong to this
     * fragment; its list is replaced on each emission.
     */
    private FragmentListPagerAdapter adapter;
    private EasyIndicator indicator;
    private ViewPager viewPager;

    public static IncomeDetailFragment newInstance() {
        return new IncomeDetailFragment();
    }

    @Override
    public void initListener() {
        // Every emission rebuilds both the tabs and the pages; titles and fragments are taken from
        // one TitlesAndFragments, so they are built together.
        viewModel.getLiveData().observe(this, data -> {
            TitlesAndFragments tf = viewModel.buildTitlesAndFragments(
                    data.getDefault());
            setupIndicator(tf.titles);
            setFragments(tf.fragments);
        });
    }

    @Override
    public void initView() {
        indicator = getView().findViewById(R.id.income_indicator);
        viewPager = getView().findViewById(R.id.income_vp);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        adapter = new FragmentListPagerAdapter(getChildFragmentManager());
        // The adapter is created before the request because setFragments uses it when the loaded
        // types arrive.
        requestData();
    }

    @Override
    public void requestData() {
        viewModel.loadTransactionTypes();
    }

    private void setFragments(List<Fragment> fragments) {
        adapter.setFragments(fragments);
        // Setting the adapter again after its list changes makes the pager rebuild its pages from
        // the new fragments.
        viewPager.setAdapter(adapter);
    }

    private void setupIndicator(List<String> titles) {
        EasyIndicatorHelper.Builder builder = EasyIndicatorHelper.builder();
        builder.setContext(getContext());
        builder.setIndicator(indicator);
        builder.setViewPager(viewPager);
        builder.setLineColor(ResUtils.getColor(R.color.color_FF5900));
        builder.setNormalColor(ResUtils.getColor(R.color.color_707C96));
        builder.setSelectedColor(ResUtils.getColor(R.color.color_121C32));
        builder.setSelectedTypeface(Typeface.DEFAULT_BOLD);
        builder.setLineHeight(DimenUtils.dpToPx(1.0F));
        builder.setAdjustMode(true);
        builder.setTextSize(14.0F);
        builder.setTitles(titles);
        // build() applies every setting above; it runs on each emission, so the indicator is
        // rebuilt with the latest titles.
        builder.build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_income_detail;
    }
}
