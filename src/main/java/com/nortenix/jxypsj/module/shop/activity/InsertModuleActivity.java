package com.nortenix.jxypsj.module.shop.activity;

import android.graphics.Color;
import android.view.View;

import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.shape.ShapeTextView;

/**
 * Lets the user choose which kind of decoration module to add, and opens the matching editor.
 */
public class InsertModuleActivity extends AppActivity implements View.OnClickListener {

    private ShapeTextView chooseOneView;
    private ShapeTextView chooseTwoView;
    private ShapeTextView chooseThreeView;
    private ShapeTextView chooseFourView;

    @Override
    public int getLayoutId() {
        return R.layout.activity_insert_module;
    }

    @Override
    public void initListener() {

        chooseOneView.setOnClickListener(this);
        chooseTwoView.setOnClickListener(this);
        chooseThreeView.setOnClickListener(this);
        chooseFourView.setOnClickListener(this);

    }

    @Override
    public void initView() {

        chooseOneView = findViewById(R.id.choose_one_tv);
        chooseTwoView = findViewById(R.id.choose_two_tv);
        chooseThreeView = findViewById(R.id.choose_three_tv);
        chooseFourView = findViewById(R.id.choose_four_tv);

        initNavigationBar();
    }

    private void initNavigationBar() {

        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.insert_module);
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

    /**
     * Each option maps to one editor. The two-column goods editor is opened without an index, so
     * it works with decorationIndex -1.
     */
    @LimitClick
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.choose_one_tv:
                EditBannerActivity.launch(this);
                break;
            case R.id.choose_two_tv:
                EditNavigationActivity.launch(this);
                break;
            case R.id.choose_three_tv:
                EditTwoColumnsGoodsActivity.launch(this);
                break;
            case R.id.choose_four_tv:
                EditBigPictureActivity.launch(this);
                break;
        }

    }
}
