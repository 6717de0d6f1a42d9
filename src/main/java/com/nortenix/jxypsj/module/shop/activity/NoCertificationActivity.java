package com.nortenix.jxypsj.module.shop.activity;

import android.graphics.Color;
import android.view.View;

import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.ui.shape.ShapeButton;

/**
 * Shown to a shop that is not certified yet. Its only action leads to CertificationActivity.
 */
public class NoCertificationActivity extends AppActivity implements View.OnClickListener {

    private ShapeButton certifyButton;

    @Override
    public int getLayoutId() {
        return R.layout.activity_no_certification;
    }

    @Override
    public void initListener() {
        certifyButton.setOnClickListener(this);
    }

    @Override
    public void initView() {

        certifyButton = findViewById(R.id.go_to_certificate_btn);

        initNavigationBar();
    }

    private void initNavigationBar() {

        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.certification);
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

    @LimitClick
    @Override
    public void onClick(View v) {
        // Close this screen after starting certification, so going back from there does not return
        // to this notice.
        CertificationActivity.launch(NoCertificationActivity.this, null);
        finish();
    }
}
