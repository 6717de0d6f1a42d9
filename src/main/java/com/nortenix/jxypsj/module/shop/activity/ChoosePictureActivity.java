/*
 * Hosts ChoosePictureFragment for one picture type and returns the chosen Picture to the calling
 * activity. The type comes in through one of two launch methods, is read in getBundleData, and is
 * handed to the fragment when initView adds it. finishResult sends the selection back and closes
 * the screen.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.nortenix.frame.base.AppActivity;
import com.nortenix.frame.widget.navbar.NavigationBar;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.Picture;
import com.nortenix.jxypsj.module.shop.fragment.ChoosePictureFragment;

public class ChoosePictureActivity extends AppActivity {

    /**
     * Request code 1, kept apart from the category (2) and goods (3) pickers.
     */
    public static final int REQUEST_CODE = 1;

    private String pictureType;

    private void initNavigationBar() {
        NavigationBar.Builder builder = NavigationBar.create(this);
        builder.setTitleRes(R.string.choose_picture);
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

    /**
     * Private, so only the two named launchers decide which picture type string is sent.
     */
    private static void startPicker(Activity context, String pictureType) {
        Intent intent = new Intent(context, ChoosePictureActivity.class);
        intent.putExtra("KEY_PARAMS_1", pictureType);
        context.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void launchWithNavigation(Activity context) {
        startPicker(context, "navigation");
    }

    public static void launchWithBanner(Activity context) {
        startPicker(context, "banner");
    }

    @Override
    public void getBundleData(Bundle data) {
        super.getBundleData(data);
        // Must be set before initView, which passes it to the fragment; it is null if the activity
        // was started without the extra.
        pictureType = data.getString("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The fragment is built with the type read in getBundleData.
        transaction.add(R.id.choose_picture_fl, ChoosePictureFragment.newInstance(pictureType));
        transaction.commit();

        initNavigationBar();
    }

    /**
     * Public entry for handing back a pick; the Picture goes under "KEY_PARAMS_1" with RESULT_OK,
     * and the screen closes.
     */
    public void finishResult(Picture picture) {
        Intent intent = getIntent();
        intent.putExtra("KEY_PARAMS_1", picture);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Nothing to register here; the back action is wired in initNavigationBar.
     */
    @Override
    public void initListener() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_picture;
    }
}
