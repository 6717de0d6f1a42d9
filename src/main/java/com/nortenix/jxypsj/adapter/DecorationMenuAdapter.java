/*
 * Binds shop decoration menu entries to grid cells. Each cell shows the entry's title and its
 * picture, loaded with square corners and a shared gray circular image as placeholder and error
 * drawable.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.base.BaseListAdapter;
import com.nortenix.core.adapter.base.ItemHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.DecorationInfo;

/**
 * Menu Adapter
 *
 */
public class DecorationMenuAdapter extends BaseListAdapter<DecorationInfo.DecorationContent> {

    /**
     * Built once per adapter and reused for every cell, serving as both the loading placeholder
     * and the error image.
     */
    private Drawable placeholderDrawable = ResUtils.getCircularDrawable(R.drawable.ic_default_product_gray);

    public DecorationMenuAdapter(Context context) {
        super(context, R.layout.item_gv_shop_decoration_menu);
    }

    @Override
    public void bindView(ItemHolder holder, int position, DecorationInfo.DecorationContent item) {
        ViewHelper viewHelper = holder.getHelper();
        // The callback receives the target ImageView and the URL, so each request can be
        // configured before it is started.
        viewHelper.loadImage(R.id.menu_picture_img, item.image, (ImageView imageView, String imageUrl) -> {
            ImageRequest request = ImageRequest.create();
            request.setUrl(imageUrl);
            // 去掉圆角
            request.setCornerRadius(0);
            // A failed load shows the same image as the placeholder, so a broken URL looks the
            // same as a picture still loading.
            request.setErrorDrawable(placeholderDrawable);
            request.setPlaceholderDrawable(placeholderDrawable);
            request.into(imageView);
        }); // 加载菜单图片
        viewHelper.setText(R.id.menu_name_tv, item.title); // 设置菜单名称
    }
}
