/*
 * Flattens a two-level goods category tree into one list and shows it in a RecyclerView, where
 * top-level categories become full-width titles and their subcategories become picture-and-name
 * cells. setCategories writes each entry's type field, and that type then drives the view type,
 * the layout inflated in onCreateViewHolder and, under a GridLayoutManager, how many spans a row
 * takes. Taps on any row, title or cell, go to the optional item click listener with the category
 * and its position.
 */
package com.nortenix.jxypsj.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.GoodsCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品分类适配器：一级目录作为标题占满一行，二级目录作为条目显示
 */
public class GoodsCategoryAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * 数据源
     */
    private List<GoodsCategory> categories = new ArrayList<>();

    /**
     * 条目点击事件
     */
    private OnItemClickListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, final int position) {
        final GoodsCategory item = categories.get(position);

        // Type 1 marks a top-level title, which shows only the name; any other type binds the
        // cell's picture and name.
        if (getItemViewType(position) == 1) {
            holder.getHelper().setText(R.id.goods_category_title_tv, item.name);
        } else {
            ViewHelper helper = holder.getHelper();
            helper.loadImage(R.id.goods_category_item_picture_img, item.image, new ViewHelper.ImageLoader() {
                @Override
                public void load(ImageView iv, String url) {
                    ImageRequest imageRequest = ImageRequest.create();
                    imageRequest.setUrl(url);
                    imageRequest.into(iv);
                }
            });
            helper.setText(R.id.goods_category_item_name_tv, item.name);
        }

        // Title rows are clickable as well; the listener receives the same entity that was bound.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, item, position);
                }
            }
        });
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // viewType is the category's own type field, so 1 selects the title layout and any other
        // value selects the cell layout.
        if (viewType == 1) {
            // 标题
            layout = R.layout.item_rv_goods_category_title;
        } else {
            // 分类条目
            layout = R.layout.item_rv_goods_category_item;
        }
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        return categories.get(position).type;
    }

    public void setCategories(List<GoodsCategory> categories) {
        // A null list is ignored, and the previous rows stay on screen.
        if (categories == null) {
            return;
        }

        // Old rows are dropped first, so repeated calls replace the data instead of appending to
        // it.
        this.categories.clear();
        // Example: parents A (children a1, a2) and B (child b1) become A, a1, a2, B, b1, with A
        // and B typed 1 and the rest typed 2; the type is written onto the passed entities
        // themselves.
        for (GoodsCategory parent : categories) {
            // 添加一级目录，突出显示
            parent.type = 1;
            this.categories.add(parent);
            // 添加二级目录
            for (GoodsCategory child : parent.goodsCategoryList) {
                child.type = 2;
                this.categories.add(child);
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        // The span lookup is installed only when a GridLayoutManager is already set at attach
        // time; other layout managers keep their own sizing.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // 标题占满一行
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // A title takes the whole span count, for example 4 of 4 in a four-column
                    // grid, so it fills its own line; a cell takes one span.
                    return getItemViewType(position) == 1 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {

        void onItemClick(View v, GoodsCategory item, int position);
    }
}
