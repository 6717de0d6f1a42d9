/*
 * Shows a product title and a single picture, at first the first gallery image, lets the user
 * choose another gallery image in SelectPictureActivity, and renders the scroll view to a bitmap
 * for saving or sharing. pictureItems marks the first item checked, so the picker opens with the
 * shown image selected. The list the picker returns replaces pictureItems, and then each checked
 * item's image is loaded into the view.
 */
package com.nortenix.jxypsj.module.forward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.nortenix.core.util.KeyboardUtil;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.dialog.EditForwardTitleDialog;
import com.nortenix.jxypsj.entity.ProductDetail;
import com.nortenix.jxypsj.entity.SelectPictureItem;
import com.nortenix.jxypsj.module.transaction.activity.SelectPictureActivity;
import com.nortenix.jxypsj.store.ScreenshotUtil;
import com.nortenix.jxypsj.viewmodel.PictureShareViewModel;
import com.nortenix.jxypsj.widget.ForwardPictureTitleView;
import com.nortenix.jxypsj.widget.ForwardPictureView;
import com.nortenix.social.share.ShareHelper;

import java.util.ArrayList;

/**
 * <pre>
 *     Class Summary: 转发商品一张图片
 *
 * </pre>
 */
public class ForwardOnePictureFragment extends AppFragment<PictureShareViewModel> implements View.OnClickListener, ForwardShareActions {

    private static final int REQUEST_PICTURE_SELECT = 1;

    private ProductDetail productDetail;

    private ScrollView scrollView;
    private ForwardPictureTitleView titleView;
    private ForwardPictureView pictureView;
    private EditForwardTitleDialog titleDialog;

    /**
     * Gallery images as selectable items; only the first starts checked.
     */
    private ArrayList<SelectPictureItem> pictureItems = new ArrayList<>();

    /**
     * Hides the edit and refresh controls for the capture and shows them again straight after.
     */
    private Bitmap captureScreenshot() {
        titleView.setEditVisible(false);
        pictureView.setRefreshVisible(false);
        Bitmap longBitmap = ScreenshotUtil.captureScrollView(scrollView);
        titleView.setEditVisible(true);
        pictureView.setRefreshVisible(true);
        return longBitmap;
    }

    private void collectPictureItems() {
        for (int i = 0; i < productDetail.goodsImages.size(); i++) {
            // i < 1 is true only for index 0, so with three images the flags are true, false,
            // false.
            SelectPictureItem item = new SelectPictureItem(productDetail.goodsImages.get(i).large, i < 1);
            pictureItems.add(item);
        }
    }

    /**
     * Uses the same hide, save and restore steps around saving.
     */
    @Override
    public void saveToAlbum() {
        titleView.setEditVisible(false);
        pictureView.setRefreshVisible(false);
        ScreenshotUtil.saveScreenshot(scrollView);
        titleView.setEditVisible(true);
        pictureView.setRefreshVisible(true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_foward_one_picture;
    }

    @Override
    public void initListener() {
        titleDialog.setListener(new EditForwardTitleDialog.TitleConfirmListener() {
            @Override
            public void onConfirm(String title) {
                titleView.setProductName(title);
            }
        });
        titleView.setOnEditClickListener(new ForwardPictureTitleView.ProductEditListener() {
            @Override
            public void onEditClick(String productName) {
                titleDialog.show(productName);
                KeyboardUtil.show(titleDialog.getTitleInput());
            }
        });
        // There is a single view, so no index tag is needed.
        pictureView.setOnClickListener(this);
    }

    @Override
    public void getBundleData(Bundle bundle) {
        productDetail = (ProductDetail) bundle.getSerializable("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        scrollView = getView().findViewById(R.id.forward_one_picture_sv);
        titleView = getView().findViewById(R.id.forward_one_picture_title_view);
        pictureView = getView().findViewById(R.id.forward_one_picture_view);

        titleView.setData(productDetail);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Needs productDetail from getBundleData and pictureView from initView.
        collectPictureItems();

        titleDialog = new EditForwardTitleDialog(getContext());

        // With no gallery images, null is passed to loadImage.
        pictureView.loadImage(pictureItems.size() > 0 ? pictureItems.get(0).imageUrl : null);
    }

    @Override
    public void onClick(View v) {
        // The list keeps its checked flags, so the picker shows the current selection.
        SelectPictureActivity.launch(this, pictureItems, REQUEST_PICTURE_SELECT);
    }


    public static ForwardOnePictureFragment newInstance(ProductDetail productDetail) {
        ForwardOnePictureFragment fragment = new ForwardOnePictureFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_PARAMS_1", productDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void shareToWechat() {
        viewModel.sharePicture(ShareHelper.WECHAT_NAME, captureScreenshot());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result other than OK keeps the current picture.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_PICTURE_SELECT:
                // Checked flags are not cleared here, so the returned selection is carried into
                // the next launch.
                pictureItems = data.getParcelableArrayListExtra("KEY_PARAMS_1");
                // Each checked item is loaded in turn, so if several are checked the last one ends
                // up shown.
                for (SelectPictureItem item : pictureItems) {
                    if (item.checked) {
                        pictureView.loadImage(item.imageUrl);
                    }
                }
                break;
        }
    }

    @Override
    public void shareToMoments() {
        viewModel.sharePicture(ShareHelper.MOMENTS_NAME, captureScreenshot());
    }
}
