/*
 * Binds the editable banner slides of a decoration list to rows that show the picture, a numbered
 * title and a link button, and lets each slide be deleted or moved one place up or down. Picture
 * and link-button taps go to the inherited item-child listener with the slide and its position.
 * Every edit changes the adapter's own item list in place and then calls notifyDataSetChanged, so
 * all rows rebind and each listener is rebuilt with its current position.
 */
package com.nortenix.jxypsj.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.widget.DecorationEditor;

import java.util.Collections;

/**
 * Row titles are the prefix plus the 1-based position, so the row at position 0 reads prefix
 * followed by 1.
 */
public class BannerEditAdapter extends BaseRecyclerAdapter<DecorationInfo.DecorationContent> {

    /**
     * 轮播图标题前缀
     */
    private String titlePrefix = ResUtils.getResString(R.string.abs);

    public BannerEditAdapter() {
        super(R.layout.item_rv_edit_banner);
    }

    @Override
    public void convert(final RecyclerViewHolder holder, final DecorationInfo.DecorationContent content, final int position) {

        // One listener serves both the picture and the link button, so the receiver tells them
        // apart by the view passed in.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemChildClickListener != null) {
                    onItemChildClickListener.onClick(v, content, position);
                }
            }
        };

        ViewHelper viewHelper = holder.getHelper();
        viewHelper.loadImage(R.id.banner_picture_img, content.image, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView iv, String url) {
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(url);
                imageRequest.into(iv);
            }
        })
                // 设置标题
                .setText(R.id.banner_title_tv, titlePrefix + (position + 1))
                // 设置添加链接按钮文字
                .setText(R.id.add_link_tv, getLinkLabel(content.id))
                // 设置图片和添加链接按钮点击事件
                .setOnClickListener(R.id.banner_picture_img, clickListener)
                .setOnClickListener(R.id.add_link_tv, clickListener);

        // 编辑视图
        DecorationEditor editor = holder.getHelper().findView(R.id.banner_editor);
        // The first row cannot move up and the last cannot move down; with a single slide both
        // arrows are disabled.
        editor.setUpEnabled(position != 0)
                .setDownEnabled(position != getItems().size() - 1);
        editor.setOnEditorClickListener(new DecorationEditor.DecorationEditorListener() {
            @Override
            public void onDeleteClick(View v) {
                // Removes by the position captured at bind time; the full refresh that follows
                // rebinds every row, so the remaining listeners get fresh positions.
                getItems().remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onUpClick(View v) {
                //向前移动一位
                int prev = position - 1;
                if (prev < 0) {
                    return;
                }
                // Example: tapping up on position 2 swaps items 1 and 2, and the refresh renumbers
                // both titles.
                Collections.swap(getItems(), prev, position);
                notifyDataSetChanged();
            }

            @Override
            public void onDownClick(View v) {
                //向后移动一位
                int next = position + 1;
                if (next > getItemCount() - 1) {
                    return;
                }
                Collections.swap(getItems(), position, next);
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 根据id判断是否绑定商品或链接，确定按钮上的文字
     */
    private String getLinkLabel(String id) {
        // An empty or null id means nothing is linked yet, so the button offers to add a link;
        // otherwise it shows the added label.
        return ResUtils.getResString(TextUtils.isEmpty(id) ? R.string.add_abs_link : R.string.had_added);
    }

}
