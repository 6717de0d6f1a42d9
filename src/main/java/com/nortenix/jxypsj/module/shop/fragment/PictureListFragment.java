/*
 * Shows one category's pictures in a paged grid, in one of two layouts chosen from the display
 * mode argument: banner (two columns, BannerPictureAdapter) or menu (four columns,
 * PictureMenuAdapter). The base list class calls loadData with a page number, which asks the view
 * model for that category's page. The observer hands each result to the adapter that matches the
 * mode. Tapping a picture in either adapter returns it to ChoosePictureActivity through
 * finishResult when that is the host.
 */
package com.nortenix.jxypsj.module.shop.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;

import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.decoration.SpaceItemDecoration;
import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.core.util.DimenUtils;
import com.nortenix.frame.base.AppListFragment;
import com.nortenix.jxypsj.adapter.BannerPictureAdapter;
import com.nortenix.jxypsj.adapter.PictureMenuAdapter;
import com.nortenix.jxypsj.entity.Picture;
import com.nortenix.jxypsj.module.shop.activity.ChoosePictureActivity;
import com.nortenix.jxypsj.viewmodel.DecorationViewModel;

import java.util.List;

/**
 * 图片列表Fragment
 */
public class PictureListFragment extends AppListFragment<DecorationViewModel> {
    private String category;
    /**
     * Only the value "banner" is told apart; any other non-null value gives the menu layout.
     */
    private String displayMode;
    /**
     * Decided once in getBundleData; it picks the column count, the attached adapter and which
     * adapter receives results.
     */
    private boolean bannerMode;

    private BannerPictureAdapter bannerAdapter = new BannerPictureAdapter();
    /**
     * Both adapters are created and get click listeners, but initView attaches only the one that
     * matches bannerMode.
     */
    private PictureMenuAdapter listAdapter = new PictureMenuAdapter();

    @Override
    public void initListener() {
        super.initListener();

        // 设置点击事件
        bannerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Picture>() {
            @Override
            public void onClick(View view, Picture picture, int position) {
                selectPicture(picture);
            }
        });
        listAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Picture>() {
            @Override
            public void onClick(View view, Picture picture, int position) {
                selectPicture(picture);
            }
        });

        // 获取数据
        viewModel.getResultLiveData().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler result) {
                List<Picture> pictures = result.getDefault();
                // Uses the same flag as initView, so results always reach the adapter that is on
                // screen.
                if (bannerMode) {
                    bannerAdapter.setItems(pictures);
                } else {
                    listAdapter.setItems(pictures);
                }
            }
        });
    }

    @Override
    public void getBundleData(Bundle bundle) {
        super.getBundleData(bundle);
        category = bundle.getString("KEY_PARAMS_1");
        displayMode = bundle.getString("KEY_PARAMS_2");
        // displayMode must be non-null, since equals is called on it directly and a null throws
        // NullPointerException.
        bannerMode = displayMode.equals("banner");
    }

    @Override
    public void initView() {
        super.initView();
        // Banner pictures get two columns; menu pictures get four.
        refreshLayout.setLayoutManager(new GridLayoutManager(getContext(), bannerMode ? 2 : 4));
        refreshLayout.setAdapter(bannerMode ? bannerAdapter : listAdapter);
        // 10dp spacing between cells, with 7dp side padding on the list below.
        refreshLayout.addItemDecoration(new SpaceItemDecoration(DimenUtils.dpToPx(10.0f)));
        refreshLayout.setBackgroundColor(Color.WHITE);

        int padding = DimenUtils.dpToPx(7.0f);
        refreshLayout.setRecyclerViewPadding(padding, 0, padding, 0);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Starts the first load as soon as the fragment is initialised.
        requestData();
    }

    @Override
    protected void loadData(boolean isRefresh, int pageNum) {
        // Only the page number is passed on; isRefresh is not used.
        viewModel.loadPictures(category, pageNum);
    }

    /**
     * @param category    图片分类
     * @param displayMode 展示方式
     * @return 图片列表Fragment
     */
    public static PictureListFragment newInstance(String category, String displayMode) {
        PictureListFragment fragment = new PictureListFragment();

        Bundle bundle = new Bundle();
        // Category key read back in getBundleData.
        bundle.putString("KEY_PARAMS_1", category);
        // Keys must match the ones read in getBundleData.
        bundle.putString("KEY_PARAMS_2", displayMode);

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 选择的图片
     *
     * @param picture 选择的图片实体
     */
    private void selectPicture(Picture picture) {
        FragmentActivity activity = getActivity();
        // Taps do nothing when the fragment is detached or hosted by any activity other than
        // ChoosePictureActivity.
        if (activity != null) {
            if (activity instanceof ChoosePictureActivity) {
                ((ChoosePictureActivity) activity).finishResult(picture);
            }
        }
    }
}
