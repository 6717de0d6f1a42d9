/*
 * Shows only the pictures marked as checked in a selection list, at most nine of them, and loads
 * each one into its row image.
 */
package com.nortenix.jxypsj.adapter;

import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.SelectPictureItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 过滤选中的图并展示
 */
public class SelectPictureAdapter2 extends BaseRecyclerAdapter<SelectPictureItem> {

    /**
     * 选中的图片
     */
    private List<SelectPictureItem> checkedItems = new ArrayList<>();

    public SelectPictureAdapter2() {
        super(R.layout.item_rv_forward_picture);
    }

    @Override
    public void convert(RecyclerViewHolder holder, SelectPictureItem content, int position) {
        holder.getHelper().loadImage(R.id.forward_picture_img, content.imageUrl, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView iv, String url) {
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(url);
                imageRequest.into(iv);
            }
        });
    }

    @Override
    public void setItems(List<SelectPictureItem> items) {
        // checkedItems is reused: it is cleared and refilled, and this same list is handed to the
        // base adapter, so each call replaces the set that is shown.
        checkedItems.clear();
        for (SelectPictureItem item : items) {
            if (item.checked) {
                checkedItems.add(item);
            }
        }
        super.setItems(checkedItems);
    }

    /**
     * 最多显示9张
     */
    @Override
    public int getItemCount() {
        // Example: with 12 checked pictures 9 rows show, and with 4 checked all 4 show; entries
        // past the ninth stay in the list but are never bound.
        return getItems() == null ? 0 : (getItems().size() <= 9 ? getItems().size() : 9);
    }

}
