/*
 * Builds and attaches a tab strip for an EasyIndicator from options gathered by a fluent Builder.
 * Builder.build turns any title array into the title list and constructs the helper, whose
 * constructor runs setupNavigator at once; the helper object itself is then discarded.
 * setupNavigator creates a CommonNavigator whose adapter makes one EasyTitleView per title and an
 * optional line indicator, installs it on the indicator, and links it to a ViewPager when one was
 * given. Tapping a title switches the pager, and page changes flow back to the strip through
 * ViewPagerHelper.
 */
package com.nortenix.frame.widget.indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.nortenix.core.util.DimenUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

/**
 * 切换指示器辅助类
 **/
public class EasyIndicatorHelper {

    /**
     * 配置
     */
    private EasyIndicatorHelper.Builder builder;

    private EasyIndicatorHelper(EasyIndicatorHelper.Builder builder) {
        this.builder = builder;
        // Setup runs inside the constructor, so the builder's options must be set before build();
        // calling setupNavigator again installs a fresh navigator.
        setupNavigator();
    }

    public void setupNavigator() {
        //必须传一个Context还有指示器
        if (builder.context == null) {
            return;
        }

        if (builder.indicator == null) {
            return;
        }

        // Titles come from addTitle or, through build(), from setTitles; with none there is
        // nothing to show, so the indicator is left untouched.
        if (builder.titles == null || builder.titles.size() == 0) {
            return;
        }

        CommonNavigator navigator = new CommonNavigator(builder.context);
        // With adjust mode, the Builder default, the titles share the strip's width instead of
        // scrolling.
        navigator.setAdjustMode(builder.adjustMode);
        navigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return builder.titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The navigator asks for a view per index and each one is styled from the
                // builder's current values; index is final so the click listener below pages to
                // this title.
                EasyTitleView v = new EasyTitleView(context);
                v.setNormalColor(builder.normalColor);
                v.setSelectedColor(builder.selectedColor);
                v.setText(builder.titles.get(index));
                // textSize defaults to 15 and goes to TextView.setTextSize, which reads it as sp.
                v.setTextSize(builder.textSize);
                v.setNormalTypeface(builder.normalTypeface);
                v.setSelectedTypeface(builder.selectedTypeface);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a ViewPager the titles render but a tap does nothing.
                        if (builder.viewPager != null) {
                            builder.viewPager.setCurrentItem(index);
                        }
                    }
                });
                return v;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);

                // A line color of 0, the Builder default, means no underline: null is returned so
                // the navigator gets no indicator. Because Color.TRANSPARENT is also 0, it cannot
                // be chosen here.
                if (builder.lineColor != 0) {
                    indicator.setColors(builder.lineColor);
                    // lineHeight is in dp, 1 by default, and is converted to pixels.
                    indicator.setLineHeight(DimenUtils.dpToPx(builder.lineHeight));
                    return indicator;
                }
                return null;
            }
        });
        builder.indicator.setNavigator(navigator);

        // Binding forwards the pager's scroll and selection events to the indicator, which is what
        // moves the highlight on swipes; it is skipped when no pager is set.
        if (builder.viewPager != null) {
            ViewPagerHelper.bind(builder.indicator, builder.viewPager);
        }
    }

    public static EasyIndicatorHelper.Builder builder(){
        return new EasyIndicatorHelper.Builder();
    }

    /**
     * Collects the options; every setter returns the builder for chaining, and nothing is checked
     * until build.
     */
    public static class Builder{

        /**
         * 普通状态颜色
         */
        private int normalColor;
        /**
         * 选中状态颜色
         */
        private int selectedColor;
        /**
         * 字体大小
         */
        private float textSize;
        /**
         * 自适应模式
         */
        private boolean adjustMode;
        /**
         * ViewPager
         */
        private ViewPager viewPager;
        /**
         * 上下文
         */
        private Context context;
        /**
         * 指示器
         */
        private EasyIndicator indicator;
        /**
         * 标题数组
         */
        private String[] titleArray;
        /**
         * 标题List
         */
        private List<String> titles;
        /**
         * 字体
         */
        private Typeface normalTypeface;
        private Typeface selectedTypeface;
        /**
         * 指示器下面的线条颜色
         */
        private int lineColor;
        /**
         * 指示器下面线条的高度
         */
        private int lineHeight;

        public Builder() {
            // Both states start black and both typefaces start as DEFAULT, so selected and normal
            // titles look alike until a color or typeface is changed.
            adjustMode = true;
            normalColor = Color.BLACK;
            selectedColor = Color.BLACK;
            textSize = 15;
            selectedTypeface = normalTypeface = Typeface.DEFAULT;
            lineColor = 0;
            lineHeight = 1;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSelectedTypeface(Typeface selectedTypeface) {
            this.selectedTypeface = selectedTypeface;
            return this;
        }

        public Builder setNormalColor(int normalColor) {
            this.normalColor = normalColor;
            return this;
        }

        public Builder setSelectedColor(int selectedColor) {
            this.selectedColor = selectedColor;
            return this;
        }

        public Builder setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        public Builder setLineHeight(int lineHeight) {
            this.lineHeight = lineHeight;
            return this;
        }

        public Builder setIndicator(EasyIndicator indicator) {
            this.indicator = indicator;
            return this;
        }

        public Builder setAdjustMode(boolean adjustMode){
            this.adjustMode = adjustMode;
            return this;
        }

        public Builder setTitles(List<String> titles) {
            // Titles are kept as an array and only become the title list in build(), where a
            // non-empty array replaces anything added with addTitle; the list passed in must not
            // be null.
            titleArray = titles.toArray(new String[titles.size()]);
            return this;
        }

        public Builder addTitle(String title) {
            // The list is created on first use; duplicates and null titles are appended as given.
            if (titles == null) {
                titles = new ArrayList<>();
            }
            titles.add(title);
            return this;
        }

        public Builder setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setNormalTypeface(Typeface normalTypeface) {
            this.normalTypeface = normalTypeface;
            return this;
        }

        public Builder setLineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }

        /**
         * 创建一个Indicator
         */
        public void build(){
            // An empty or unset array leaves the addTitle list in place; Arrays.asList wraps the
            // array in a fixed-size list.
            if (titleArray != null && titleArray.length != 0) {
                titles = Arrays.asList(titleArray);
            }

            // The helper is not returned; its constructor does all the setup.
            new EasyIndicatorHelper(this);
        }
    }
}
