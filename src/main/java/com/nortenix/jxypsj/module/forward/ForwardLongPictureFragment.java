/*
 * Builds a tall shareable picture from a product's title and the images parsed out of its content
 * field, one full-width view per image, and renders the scroll view to a bitmap for saving or
 * sharing. init collects two lists from the product: pictureItems holds only the content images
 * and drives the views, while selectableItems holds the gallery images followed by those same
 * content items and is what the picker offers. Tapping a view records its index and launches
 * SelectPictureActivity with selectableItems; on return, the first checked item's image replaces
 * the one in the tapped view.
 */
package com.nortenix.jxypsj.module.forward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.nortenix.core.util.KeyboardUtil;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.dialog.EditForwardTitleDialog;
import com.nortenix.jxypsj.entity.ProductDetail;
import com.nortenix.jxypsj.entity.SelectPictureItem;
import com.nortenix.jxypsj.module.transaction.activity.SelectPictureActivity;
import com.nortenix.jxypsj.store.ContentImageParser;
import com.nortenix.jxypsj.store.ScreenshotUtil;
import com.nortenix.jxypsj.viewmodel.PictureShareViewModel;
import com.nortenix.jxypsj.widget.ForwardLongPictureView;
import com.nortenix.jxypsj.widget.ForwardPictureTitleView;
import com.nortenix.social.share.ShareHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     Class Summary: 转发长图
 *
 * </pre>
 */
public class ForwardLongPictureFragment extends AppFragment<PictureShareViewModel> implements ForwardShareActions, View.OnClickListener {

    private static final int REQUEST_PICTURE_SELECT = 1;

    private ProductDetail productDetail;

    private ScrollView scrollView;
    private ForwardPictureTitleView titleView;
    /**
     * Vertical container that the per-image views are added to at runtime.
     */
    private LinearLayout pictureContainer;
    private EditForwardTitleDialog titleDialog;

    /**
     * Views created by addPictureViews, in the same order as pictureItems.
     */
    private List<ForwardLongPictureView> pictureViews = new ArrayList<>();
    /**
     * Images parsed from the product content; each item gets one view.
     */
    private ArrayList<SelectPictureItem> pictureItems = new ArrayList<>();
    /**
     * Gallery images first, then the content images; for example 3 gallery and 5 content images
     * give 8 choices for 5 views.
     */
    private ArrayList<SelectPictureItem> selectableItems = new ArrayList<>();

    private int clickedIndex;

    private void setPicturesEditable(boolean editable) {
        for (int i = 0; i < pictureViews.size(); i++) {
            ForwardLongPictureView pictureView = pictureViews.get(i);
            pictureView.setRefreshVisible(editable);
        }
    }

    /**
     * Takes the bitmap with the edit and refresh controls hidden and restores them right after;
     * the capture happens at once, with no wait for a relayout.
     */
    private Bitmap captureScreenshot() {
        titleView.setEditVisible(false);
        setPicturesEditable(false);
        Bitmap longBitmap = ScreenshotUtil.captureScrollView(scrollView);
        titleView.setEditVisible(true);
        setPicturesEditable(true);
        return longBitmap;
    }

    /**
     * Creates one view per content image, loads its image, tags it with its index for onClick and
     * appends it at full width and natural height; it needs pictureContainer from initView.
     */
    private void addPictureViews() {
        for (int i = 0; i < pictureItems.size(); i++) {
            ForwardLongPictureView pictureView = new ForwardLongPictureView(getContext());
            SelectPictureItem item = pictureItems.get(i);
            pictureView.loadImage(item.imageUrl);
            pictureViews.add(pictureView);

            pictureView.setTag(i);
            pictureView.setOnClickListener(this);

            LinearLayout.LayoutParams layoutParams = new LinearLayout
                    .LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            pictureContainer.addView(pictureView, layoutParams);
        }

    }

    private void collectPictureItems() {
        for (int i = 0; i < productDetail.goodsImages.size(); i++) {
            SelectPictureItem item = new SelectPictureItem(productDetail.goodsImages.get(i).large, false);
            selectableItems.add(item);
        }

        // Content images are added to both lists as the same objects, so pictureItems and
        // selectableItems share them until a picker result replaces selectableItems.
        List<String> pictures = ContentImageParser.parseImageUrls(productDetail.content);
        for (int i = 0; i < pictures.size(); i++) {
            SelectPictureItem item = new SelectPictureItem(pictures.get(i), false);
            pictureItems.add(item);
            selectableItems.add(item);
        }
    }

    /**
     * The controls are hidden only while the screenshot is saved.
     */
    @Override
    public void saveToAlbum() {
        titleView.setEditVisible(false);
        setPicturesEditable(false);
        ScreenshotUtil.saveScreenshot(scrollView);
        titleView.setEditVisible(true);
        setPicturesEditable(true);
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_forward_long_picture;
    }

    @Override
    public void initListener() {
        // titleDialog is created in init, so this needs init to have run first.
        titleDialog.setListener(new EditForwardTitleDialog.TitleConfirmListener() {
            @Override
            public void onConfirm(String title) {
                titleView.setProductName(title);
            }
        });
        // Picture click listeners are set in addPictureViews, so only the title needs one here.
        titleView.setOnEditClickListener(new ForwardPictureTitleView.ProductEditListener() {
            @Override
            public void onEditClick(String productName) {
                titleDialog.show(productName);
                KeyboardUtil.show(titleDialog.getTitleInput());
            }
        });
    }

    @Override
    public void getBundleData(Bundle bundle) {
        productDetail = (ProductDetail) bundle.getSerializable("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        scrollView = getView().findViewById(R.id.long_picture_sv);
        titleView = getView().findViewById(R.id.long_picture_title_view);
        pictureContainer = getView().findViewById(R.id.long_picture_ll);

        titleView.setData(productDetail);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Order matters: addPictureViews reads the pictureItems that collectPictureItems fills,
        // and both need productDetail and the container bound in initView.
        collectPictureItems();
        addPictureViews();

        titleDialog = new EditForwardTitleDialog(getContext());
    }

    @Override
    public void onClick(View v) {
        clickedIndex = (int) v.getTag();
        // The picker gets every selectable image, gallery images included.
        SelectPictureActivity.launch(this, selectableItems, REQUEST_PICTURE_SELECT);
    }

    /**
     * Returns the first checked item with its flag cleared, so it is not pre-checked next time;
     * returns null if none is checked.
     */
    public SelectPictureItem takeCheckedItem() {
        for (SelectPictureItem selectPictureItem : selectableItems) {
            if (selectPictureItem.checked) {
                selectPictureItem.checked = false;
                return selectPictureItem;
            }
        }
        return null;
    }

    /**
     * The key matches the one getBundleData reads.
     */
    public static ForwardLongPictureFragment newInstance(ProductDetail productDetail) {
        ForwardLongPictureFragment fragment = new ForwardLongPictureFragment();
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
        // Any result other than OK leaves the views as they are.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_PICTURE_SELECT:
                // The returned list replaces selectableItems, while pictureItems is left as it
                // was.
                selectableItems = data.getParcelableArrayListExtra("KEY_PARAMS_1");
                SelectPictureItem newItem = takeCheckedItem();
                if (newItem == null) return;
                // clickedIndex comes from the tapped view's tag, so it indexes pictureViews
                // directly.
                pictureViews.get(clickedIndex).loadImage(newItem.imageUrl);
                break;
        }
    }

    @Override
    public void shareToMoments() {
        viewModel.sharePicture(ShareHelper.MOMENTS_NAME, captureScreenshot());
    }
}
