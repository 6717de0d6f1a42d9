/*
 * Shows one image in a zoomable PhotoView under a transparent navigation bar, whose left arrow
 * closes the screen. launch stores the image location under "KEY_PARAMS_1", getBundleData reads it
 * back into imageUrl, and init hands it to an ImageRequest aimed at photoView. photoView is looked
 * up in initView, so the image only loads into a view if initView has run before init.
 */
package com.nortenix.chat.service.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.github.chrisbanes.photoview.PhotoView;
import com.nortenix.chat.R;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;

public class ChatDisplayImageActivity extends AppActivity {
    private String imageUrl;

    private PhotoView photoView;

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this, findViewById(R.id.display_image_fl), 1);
        builder.addLeftImageRes(R.drawable.ic_white_left_arrow);
        builder.setOnLeftItemClickListener(new NavigationBar.OnLeftItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                finish();
            }
        });
        // The bar is see-through and padded below the status bar, so the image shows behind it
        // while the arrow stays clear of the status bar.
        builder.setStatusBarMargin();
        builder.setBackgroundColor(Color.TRANSPARENT);
        builder.setStatusBarColor(Color.TRANSPARENT);
        builder.setStatusBarPadding();
        builder.build();
    }

    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, ChatDisplayImageActivity.class);
        Bundle bundle = new Bundle();
        // This key must match the one read in getBundleData, or imageUrl ends up null.
        bundle.putString("KEY_PARAMS_1", url);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        imageUrl = bundle.getString("KEY_PARAMS_1");
    }

    @Override
    public int getLayoutId() {
        return R.layout.service_activity_chat_display_image;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ImageRequest request = ImageRequest.create();
        request.setUrl(imageUrl);
        request.into(photoView);
    }

    @Override
    public void initView() {
        photoView = findViewById(R.id.display_image_pv);
        initNavigationBar();
    }

    @Override
    public void initListener() {
    }
}
