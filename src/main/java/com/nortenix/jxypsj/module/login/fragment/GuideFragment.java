/*
 * Shows the first-launch guide: four images in a banner with a page indicator, and an enter button
 * that takes the indicator's place on the last page only. init fills the image list and binds the
 * banner, indicator and lifecycle, using the views that initView looked up. Tapping the button
 * records that the first launch is done, opens login and finishes the host activity.
 */
package com.nortenix.jxypsj.module.login.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.module.login.activity.LoginActivity;
import com.nortenix.jxypsj.store.AppPrefs;
import com.nortenix.ui.banner.EasyBanner;
import com.nortenix.ui.banner.EasyBannerViewHolder;
import com.nortenix.ui.banner.EasyIndicator;
import com.nortenix.ui.shape.ShapeTextView;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends AppFragment implements OnClickListener {
    private EasyBanner banner;
    private EasyIndicator indicator;
    private ShapeTextView enterButton;
    /**
     * Holds drawable resource ids; its size sets which page counts as the last.
     */
    private List<Integer> guideImages = new ArrayList<>();

    public static GuideFragment newInstance() {
        return new GuideFragment();
    }

    @Override
    public void initListener() {
        banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With four images the last index is 3. On page 3 the indicator hides and the
                // button shows; on pages 0 to 2 it is the other way round. INVISIBLE keeps the
                // space of each view, so the layout does not shift.
                indicator.setVisibility(position == guideImages.size() - 1 ? View.INVISIBLE
                        : View.VISIBLE);
                enterButton.setVisibility(position == guideImages.size() - 1 ? View.VISIBLE
                        : View.INVISIBLE);
            }
        });
        enterButton.setOnClickListener(this);
    }

    @Override
    public void initView() {
        banner = getView().findViewById(R.id.guide_banner);
        indicator = getView().findViewById(R.id.guide_indicator);
        enterButton = getView().findViewById(R.id.guide_tv);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        guideImages.add(R.drawable.ic_guide_1);
        guideImages.add(R.drawable.ic_guide_2);
        guideImages.add(R.drawable.ic_guide_3);
        guideImages.add(R.drawable.ic_guide_4);
        banner.setViewHolder(new EasyBannerViewHolder<Integer>() {
            @Override
            public View createView(Context context, int position,
                                   Integer data) {
                // Each page is a new ImageView that shows the resource id, stretched with FIT_XY
                // to fill the page.
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(data);
                return imageView;
            }
        });
        // The indicator gets the same list as the banner, so it has one entry per page.
        indicator.setData(guideImages);
        banner.setIndicator(indicator);
        banner.setLifecycle(getLifecycle());
        banner.setData(guideImages);
    }

    @LimitClick
    @Override
    public void onClick(View v) {
        // The first launch is marked done before leaving the guide.
        AppPrefs.markFirstInDone();
        startActivity(null, LoginActivity.class);
        // Finishing the host activity removes the guide, so pressing back from login does not
        // return to it.
        getActivity().finish();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_guide;
    }
}
