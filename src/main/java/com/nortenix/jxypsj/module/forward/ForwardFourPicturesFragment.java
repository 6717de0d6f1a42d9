/*
 * Shows a product title and up to four of the product's large gallery images, lets the user swap
 * any shown image for one picked in SelectPictureActivity, and renders the scroll view to a bitmap
 * for saving or sharing. The product arrives through the argument bundle, initView binds the four
 * picture views into pictureViews, and init fills selectPictureItems from the gallery and loads
 * those images into the views, so it relies on initView having run. A tapped view's tag becomes
 * clickedIndex, the full item list goes to the picker, and the returned list replaces
 * selectPictureItems before the first checked item is loaded into the tapped view.
 */
package com.nortenix.jxypsj.module.forward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;

import com.nortenix.frame.aspect.LimitClick;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.core.util.KeyboardUtil;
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
import java.util.List;

/**
 * <pre>
 *     Class Summary: 转发商品四张图片
 *
 * </pre>
 */
public class ForwardFourPicturesFragment extends AppFragment<PictureShareViewModel> implements View.OnClickListener, ForwardShareActions {
    /**
     * Request code matched in onActivityResult to recognise the picker's reply.
     */
    private static final int REQUEST_PICTURE_SELECT = 1;

    private ProductDetail productDetail;

    private ScrollView scrollView;
    private ForwardPictureTitleView titleView;
    private ForwardPictureView pictureOne;
    private ForwardPictureView pictureTwo;
    private ForwardPictureView pictureThree;
    private ForwardPictureView pictureFour;
    private EditForwardTitleDialog titleDialog;

    /**
     * The four picture views in screen order; a view's index here is both its click tag and the
     * position clickedIndex refers to.
     */
    private List<ForwardPictureView> pictureViews = new ArrayList<>();
    /**
     * Every gallery image as a selectable item, passed whole to the picker and replaced by the
     * list it returns; it can hold more items than there are views.
     */
    private ArrayList<SelectPictureItem> selectPictureItems = new ArrayList<>();

    /**
     * Index of the picture view last tapped, kept across the picker round trip so the result lands
     * in that view.
     */
    private int clickedIndex;

    private void setPicturesEditable(boolean editable) {
        for (ForwardPictureView pictureView : pictureViews) {
            pictureView.setRefreshVisible(editable);
        }
    }

    /**
     * Hides the title's edit control and each picture's refresh control so they stay out of the
     * image, captures the whole scroll view, then shows them again; the capture is taken at once,
     * without waiting for a new layout pass.
     */
    private Bitmap captureScreenshot() {
        titleView.setEditVisible(false);
        setPicturesEditable(false);
        Bitmap longBitmap = ScreenshotUtil.captureScrollView(scrollView);
        titleView.setEditVisible(true);
        setPicturesEditable(true);
        return longBitmap;
    }

    private void collectPictureItems() {
        for (int i = 0; i < productDetail.goodsImages.size(); i++) {
            SelectPictureItem item = new SelectPictureItem(productDetail.goodsImages.get(i).large, false);
            selectPictureItems.add(item);
        }

        // Only the first min(images, 4) views are made visible and loaded: with two gallery images
        // views 0 and 1 show them and views 2 and 3 keep the visibility the layout gave them,
        // while with six images items 4 and 5 stay selectable but are not shown.
        for (int i = 0; i < pictureViews.size(); i++) {
            if (i < selectPictureItems.size()) {
                ForwardPictureView pictureView = pictureViews.get(i);
                pictureView.setVisibility(View.VISIBLE);
                pictureView.loadImage(selectPictureItems.get(i).imageUrl);
            }
        }
    }

    /**
     * Hides the same controls as captureScreenshot around the save, so the stored picture has no
     * edit or refresh buttons.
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
        return R.layout.fragment_forward_four_pictures;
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

        titleView.setOnEditClickListener(new ForwardPictureTitleView.ProductEditListener() {
            @Override
            public void onEditClick(String productName) {
                titleDialog.show(productName);
                KeyboardUtil.show(titleDialog.getTitleInput());
            }
        });

        // Tags each view with its list position so onClick can recover which slot was tapped.
        for (int i = 0; i < pictureViews.size(); i++) {
            ForwardPictureView pictureView = pictureViews.get(i);
            pictureView.setTag(i);
            pictureView.setOnClickListener(this);
        }
    }

    @Override
    public void getBundleData(Bundle bundle) {
        productDetail = (ProductDetail) bundle.getSerializable("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        scrollView = getView().findViewById(R.id.forward_four_pictures_sv);
        titleView = getView().findViewById(R.id.forward_four_pictures_title_view);
        pictureOne = getView().findViewById(R.id.forward_four_pictures_one_view);
        pictureTwo = getView().findViewById(R.id.forward_four_pictures_two_view);
        pictureThree = getView().findViewById(R.id.forward_four_pictures_three_view);
        pictureFour = getView().findViewById(R.id.forward_four_pictures_four_view);

        titleView.setData(productDetail);

        pictureViews.add(pictureOne);
        pictureViews.add(pictureTwo);
        pictureViews.add(pictureThree);
        pictureViews.add(pictureFour);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // collectPictureItems reads productDetail and pictureViews, so getBundleData and initView
        // must have run before this.
        collectPictureItems();

        titleDialog = new EditForwardTitleDialog(getContext());
    }

    @LimitClick
    @Override
    public void onClick(View v) {
        clickedIndex = (int) v.getTag();
        // The whole item list is sent, so the user can pick any gallery image, not only the four
        // on screen.
        SelectPictureActivity.launch(this, selectPictureItems, REQUEST_PICTURE_SELECT);
    }

    /**
     * Returns the first checked item and clears its flag, so a list handed back to the picker
     * starts with nothing checked; returns null when no item is checked.
     */
    public SelectPictureItem takeCheckedItem() {
        for (SelectPictureItem selectPictureItem : selectPictureItems) {
            if (selectPictureItem.checked) {
                selectPictureItem.checked = false;
                return selectPictureItem;
            }
        }
        return null;
    }

    /**
     * Stores the product under the same key getBundleData reads.
     */
    public static ForwardFourPicturesFragment newInstance(ProductDetail productDetail) {
        ForwardFourPicturesFragment fragment = new ForwardFourPicturesFragment();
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
        // A cancelled or failed pick leaves the current pictures untouched.
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_PICTURE_SELECT:
                // The returned list becomes the selectable set, so later picker launches see its
                // state.
                selectPictureItems = data.getParcelableArrayListExtra("KEY_PARAMS_1");
                SelectPictureItem newItem = takeCheckedItem();
                // With nothing checked the tapped view keeps its image.
                if (newItem == null) return;
                pictureViews.get(clickedIndex).loadImage(newItem.imageUrl);
                break;
        }
    }

    @Override
    public void shareToMoments() {
        viewModel.sharePicture(ShareHelper.MOMENTS_NAME, captureScreenshot());
    }
}
