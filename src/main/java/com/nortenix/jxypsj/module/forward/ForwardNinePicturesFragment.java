/*
 * Shows a product title above a grid of up to nine gallery images, lets the user swap a grid cell
 * for any gallery image picked in SelectPictureActivity, and renders the scroll view to a bitmap
 * to save or share. The adapter shows firstNineItems, while allItems holds every gallery image;
 * allItems is what the picker gets and what comes back in its result. Before a capture the
 * adapter's checkboxes and the title edit control are hidden. The capture itself is deferred to
 * the next global layout pass, so the grid has redrawn without them.
 */
package com.nortenix.jxypsj.module.forward;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.nortenix.core.util.KeyboardUtil;
import com.nortenix.frame.base.AppFragment;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.adapter.ForwardPictureAdapter;
import com.nortenix.jxypsj.dialog.EditForwardTitleDialog;
import com.nortenix.jxypsj.entity.ProductDetail;
import com.nortenix.jxypsj.entity.SelectPictureItem;
import com.nortenix.jxypsj.module.transaction.activity.SelectPictureActivity;
import com.nortenix.jxypsj.store.ScreenshotUtil;
import com.nortenix.jxypsj.viewmodel.PictureShareViewModel;
import com.nortenix.jxypsj.widget.ForwardPictureTitleView;
import com.nortenix.social.share.ShareHelper;
import com.nortenix.ui.NGridView;

import java.util.ArrayList;

/**
 * <pre>
 *     Class Summary: 转发商品九张图片
 *
 * </pre>
 */
public class ForwardNinePicturesFragment extends AppFragment<PictureShareViewModel> implements ForwardShareActions {
    private static final int REQUEST_PICTURE_SELECT = 1;

    private ProductDetail productDetail;

    private ScrollView scrollView;
    private ForwardPictureTitleView titleView;
    private NGridView gridView;
    private ForwardPictureAdapter adapter;
    private EditForwardTitleDialog titleDialog;

    /**
     * The first nine gallery items, the same objects as the start of allItems; grid positions
     * index this list.
     */
    private ArrayList<SelectPictureItem> firstNineItems = new ArrayList<>();
    /**
     * Every gallery image; sent to the picker and replaced by the list it returns.
     */
    private ArrayList<SelectPictureItem> allItems = new ArrayList<>();

    /**
     * Grid position of the last tapped cell.
     */
    private int clickedIndex;

    private void collectPictureItems() {
        for (int i = 0; i < productDetail.goodsImages.size(); i++) {
            SelectPictureItem item = new SelectPictureItem(productDetail.goodsImages.get(i).large, false);
            // With twelve images, items 0 to 8 go to the grid and all twelve are selectable.
            if (i < 9) firstNineItems.add(item);
            allItems.add(item);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forward_nine_pictures;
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
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                clickedIndex = position;
                // ForwardNinePicturesFragment.this is needed because a plain this here would be
                // the listener.
                SelectPictureActivity.launch(ForwardNinePicturesFragment.this, allItems, REQUEST_PICTURE_SELECT);
            }
        });
    }

    @Override
    public void getBundleData(Bundle bundle) {
        productDetail = (ProductDetail) bundle.getSerializable("KEY_PARAMS_1");
    }

    @Override
    public void initView() {
        scrollView = getView().findViewById(R.id.forward_nine_picture_sv);
        titleView = getView().findViewById(R.id.forward_nine_picture_title_view);
        gridView = getView().findViewById(R.id.forward_nine_pictures_gv);

        titleView.setData(productDetail);

        // The adapter is created here and only receives its items later, in init.
        adapter = new ForwardPictureAdapter(getContext());
        gridView.setAdapter(adapter);
    }

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // collectPictureItems needs productDetail, and the adapter filled below comes from
        // initView.
        collectPictureItems();

        titleDialog = new EditForwardTitleDialog(getContext());

        adapter.setItems(firstNineItems);
        adapter.notifyDataSetChanged();
    }

    /**
     * The flag is cleared so the item is unchecked if the list goes to the picker again; returns
     * null when nothing is checked.
     */
    public SelectPictureItem takeCheckedItem() {
        // 取出第一个已勾选的图片返回
        for (SelectPictureItem item : allItems) {
            if (item.checked) {
                item.checked = false;
                return item;
            }
        }
        return null;
    }

    @Override
    public void shareToWechat() {
        // Sharing goes through shareWithPlatform, so it uses the deferred capture.
        shareWithPlatform(ShareHelper.WECHAT_NAME);
    }

    @Override
    public void saveToAlbum() {
        titleView.setEditVisible(false);
        adapter.setShowCheckbox(false);
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first makes it fire only once per save, for the layout
                // that drops the checkboxes.
                gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                ScreenshotUtil.saveScreenshot(scrollView);
                titleView.setEditVisible(true);
                adapter.setShowCheckbox(true);
            }
        });
    }

    public static ForwardNinePicturesFragment newInstance(ProductDetail productDetail) {
        ForwardNinePicturesFragment fragment = new ForwardNinePicturesFragment();
        Bundle args = new Bundle();
        args.putSerializable("KEY_PARAMS_1", productDetail);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Hides the checkboxes and title edit control and waits for the next layout pass so the grid
     * redraws without them. It then captures, hands the bitmap to the view model for the named
     * platform and restores the controls; the share happens in that later callback, after this
     * method returns.
     */
    public void shareWithPlatform(final String platform) {
        titleView.setEditVisible(false);
        adapter.setShowCheckbox(false);
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                gridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                Bitmap bitmap = ScreenshotUtil.captureScrollView(scrollView);
                viewModel.sharePicture(platform, bitmap);
                titleView.setEditVisible(true);
                adapter.setShowCheckbox(true);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) return;

        switch (requestCode) {
            case REQUEST_PICTURE_SELECT:
                // The returned list replaces allItems, while firstNineItems keeps its other cells.
                allItems = data.getParcelableArrayListExtra("KEY_PARAMS_1");
                SelectPictureItem newItem = takeCheckedItem();
                if (newItem == null) return;
                // Only the tapped cell changes: tapping cell 4 and picking image 10 puts image 10
                // in cell 4, and the grid still has nine cells.
                firstNineItems.set(clickedIndex, newItem);
                adapter.setItems(firstNineItems);
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void shareToMoments() {
        shareWithPlatform(ShareHelper.MOMENTS_NAME);
    }

}
