/*
 * Hosts a tabbed picture picker for one picture type. The type comes from the arguments; init asks
 * the view model for that type's categories, and each result is turned by buildPictureTabs into
 * tab titles and page fragments. The titles rebuild the indicator bound to the ViewPager, and the
 * fragments go to the pager's adapter. newInstance stores the type under the same key that
 * getBundleData reads.
 */
package com.nortenix.jxypsj.module.shop.fragment;

import android.graphics.Typeface;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.viewpager.widget.ViewPager;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.frame.widget.indicator.EasyIndicator;
import com.nortenix.frame.widget.indicator.EasyIndicatorHelper;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.FragmentListAdapter;
import com.nortenix.jxypsj.entity.TitlesAndFragments;
import com.nortenix.jxypsj.viewmodel.DecorationViewModel;

import java.util.List;

/**
 * 选择图片里的图片分类Fragment
 */
public class ChoosePictureFragment extends AppFragment<DecorationViewModel> {
    /**
     * Passed both to the category load and to buildPictureTabs, so tabs and pages are built for
     * the same type.
     */
    private String pictureType;

    private EasyIndicator indicator;
    private ViewPager viewPager;
    /**
     * Built on the child fragment manager, so the page fragments belong to this fragment rather
     * than to the activity.
     */
    private FragmentListAdapter pagerAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_choose_picture;
    }

    @Override
    public void initListener() {
        viewModel.getResultLiveData().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler result) {
                // Every emission, whatever its key, rebuilds all titles and all pages from the
                // result.
                TitlesAndFragments tabs = viewModel.buildPictureTabs(result.getDefault(), pictureType);
                // 设置标题
                setupIndicator(tabs.titles);
                // 设置Fragment
                setFragments(tabs.fragments);
            }
        });
    }

    @Override
    public void getBundleData(Bundle bundle) {
        super.getBundleData(bundle);
        // No fallback: without the argument the type stays null and is passed on as null.
        pictureType = bundle.getString("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        indicator = getView().findViewById(R.id.choose_picture_indicator);
        viewPager = getView().findViewById(R.id.choose_picture_vp);
        pagerAdapter = new FragmentListAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The categories arrive later through the observer registered in initListener.
        viewModel.loadPictureCategories(pictureType);
    }

    private void setupIndicator(List<String> titles) {
        // The underline and the selected title share one orange color; unselected titles are grey,
        // the text is 14 and the line is 2 high.
        EasyIndicatorHelper.Builder builder = EasyIndicatorHelper.builder();
        builder.setContext(getContext());
        builder.setIndicator(indicator);
        builder.setViewPager(viewPager);
        builder.setLineColor(ResUtils.getColor(R.color.color_FF5900));
        builder.setLineHeight(2);
        builder.setNormalColor(ResUtils.getColor(R.color.color_707C96));
        builder.setSelectedColor(ResUtils.getColor(R.color.color_FF5900));
        builder.setSelectedTypeface(Typeface.DEFAULT_BOLD);
        builder.setAdjustMode(false);
        builder.setTextSize(14.0f);
        builder.setTitles(titles);
        builder.build();
    }

    /**
     * @param pictureType 图片类型
     * @return 图片选择器
     */
    public static ChoosePictureFragment newInstance(String pictureType) {
        ChoosePictureFragment fragment = new ChoosePictureFragment();

        Bundle bundle = new Bundle();
        // The key matches the one read in getBundleData.
        bundle.putString("KEY_PARAMS_1", pictureType);

        fragment.setArguments(bundle);
        return fragment;
    }

    private void setFragments(List<Fragment> fragments) {
        // Replaces the pager's pages with the fragments built for the current tabs.
        pagerAdapter.setFragments(fragments);
    }
}
