/*
 * Shows goods categories in a four-column grid and returns the tapped one to the caller. init
 * triggers requestData, which asks DecorationViewModel for the categories. The status observer
 * hands the list to the adapter, and an item tap sets the result and finishes.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.core.jetpack.helper.Bundler;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.GoodsCategoryAdapter;
import com.nortenix.jxypsj.entity.GoodsCategory;
import com.nortenix.jxypsj.viewmodel.DecorationViewModel;

import java.util.List;

public class ChooseGoodsCategoryActivity extends AppActivity<DecorationViewModel> {

    /**
     * Unique among the sibling pickers (1 for pictures, 3 for goods), so onActivityResult can tell
     * which one returned.
     */
    public static final int REQUEST_CODE = 2;

    private RecyclerView categoryList;

    private GoodsCategoryAdapter categoryAdapter = new GoodsCategoryAdapter();

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.choose_category);
        builder.addLeftImageRes(R.drawable.ic_black_left_arrow);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                finish();
            }
        });
        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setStatusBarMargin();
        builder.build();
    }

    public static void launch(Activity context) {
        context.startActivityForResult(new Intent(context, ChooseGoodsCategoryActivity.class), REQUEST_CODE);
    }

    @Override
    public void init(Bundle data) {
        super.init(data);

        // Fetches the categories as soon as the screen opens.
        requestData();
    }

    @Override
    public void initListener() {
        categoryAdapter.setOnItemClickListener(new GoodsCategoryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, GoodsCategory category, int position) {
                // The result is the launch intent with the category added under "KEY_PARAMS_1",
                // the key callers read back.
                Intent intent = getIntent();
                intent.putExtra("KEY_PARAMS_1", category);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        viewModel.getStatus().observe(this, new Observer<Bundler>() {
            @Override
            public void onChanged(Bundler data) {
                // Any status update is treated as the category list, and the adapter's contents
                // are replaced with it.
                List<GoodsCategory> categories = (List<GoodsCategory>) data.getDefault();
                categoryAdapter.setCategories(categories);
            }
        });
    }

    @Override
    public void initView() {
        categoryList = findViewById(R.id.goods_category_rv);
        // Four categories per row.
        categoryList.setLayoutManager(new GridLayoutManager(this, 4));
        categoryList.setAdapter(categoryAdapter);

        initNavigationBar();
    }

    @Override
    public void requestData() {
        // Fetches through the view model; the list arrives later through the status observer set
        // up in initListener.
        viewModel.loadGoodsCategories();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_goods_category;
    }
}
