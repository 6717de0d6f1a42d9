/*
 * Shows each selected picture in a list row through a ForwardPictureView, and one adapter-wide
 * flag decides whether every row shows its re-select control.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;

import com.nortenix.core.adapter.base.BaseListAdapter;
import com.nortenix.core.adapter.base.ItemHolder;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.SelectPictureItem;
import com.nortenix.jxypsj.widget.ForwardPictureView;

/**
 * 选择转发的图片适配器
 */
public class ForwardPictureAdapter extends BaseListAdapter<SelectPictureItem> {

    /**
     * 是否显示重新选择按钮
     */
    private boolean showCheckbox = true;

    public ForwardPictureAdapter(Context context) {
        super(context, R.layout.item_lv_forward_picture);
    }

    @Override
    public void bindView(ItemHolder holder, int position, SelectPictureItem item) {
        ForwardPictureView iv = holder.getHelper().findView(R.id.item_forward_picture_img);
        iv.loadImage(item.imageUrl);
        // The flag is shared by all rows, so every row applies the same visibility.
        iv.setRefreshVisible(showCheckbox);
    }

    /**
     * 设置是否显示重新选择按钮
     */
    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
        // Refreshes all rows so views that are already bound pick up the new flag.
        notifyDataSetChanged();
    }
}
