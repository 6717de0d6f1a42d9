/*
 * Renders a shop decoration page as a vertical list of DecorationInfo sections that the user can
 * reorder or delete. getItemViewType maps each item's type string to a view type,
 * onCreateViewHolder picks the layout for it, and onBindViewHolder calls the matching bind method.
 * Each section layout also holds a DecorationEditor whose delete, up and down buttons change items
 * in place and redraw the whole list. Taps inside a section reach OnDecorationClickListener with
 * the section's position, not the index of the tapped picture or goods. getItemCount reports zero
 * until setItems supplies a list.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.base.BaseListAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.DecorationInfo;
import com.nortenix.jxypsj.widget.DecorationEditor;
import com.nortenix.ui.NGridView;
import com.nortenix.ui.banner.EasyBanner;
import com.nortenix.ui.banner.EasyBannerViewHolder;
import com.nortenix.ui.banner.EasyIndicator;

import java.util.Collections;
import java.util.List;

/** 店铺装修适配器 */
public class DecorationAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * The same list object passed to setItems; the editor buttons remove and swap entries in it
     * directly, and getItems returns it.
     */
    private List<DecorationInfo> items;
    private OnDecorationClickListener listener;

    public List<DecorationInfo> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        DecorationInfo item = items.get(position);
        // Banners, and any type string not listed in getItemViewType, arrive as type 1 and take
        // the default branch.
        switch (getItemViewType(position)) {
            case 2:
                bindMenu(holder, item, position);
                break;
            case 3:
                bindOneGoods(holder, item, position);
                break;
            case 4:
                bindTwoGoods(holder, item, position);
                break;
            default:
                bindBanner(holder, item, position);
                break;
        }
        DecorationEditor editor = holder.getHelper().findView(R.id.item_decoration_editor);
        // Up is disabled for the first section and down for the last; the click handlers below
        // also check these bounds.
        editor.setUpEnabled(position != 0).
                setDownEnabled(position != getItemCount() - 1);
        editor.setOnEditorClickListener(new DecorationEditor.DecorationEditorListener() {
            @Override
            public void onDeleteClick(View view) {
                // position is the value captured at bind time. notifyDataSetChanged rebinds every
                // row, so every captured position is refreshed before the next tap.
                items.remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onUpClick(View view) {
                if (position - 1 < 0) {
                    return;
                }
                // Example: tapping up on section 3 swaps entries 2 and 3, and the redraw rebinds
                // both rows with their new positions.
                Collections.swap(items, position - 1, position);
                notifyDataSetChanged();
            }

            @Override
            public void onDownClick(View view) {
                // Example with 5 sections: position 4 gives 5 > 4 and returns, while position 3
                // swaps with 4.
                if (position + 1 > getItemCount() - 1) {
                    return;
                }
                Collections.swap(items, position, position + 1);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The banner layout is the default and matches viewType 1 from getItemViewType.
        int layoutId = R.layout.item_rv_shop_decoration_banner;
        switch (viewType) {
            case 2:
                layoutId = R.layout.item_rv_shop_decoration_menu;
                break;
            case 3:
                layoutId = R.layout.item_rv_shop_decoration_one_goods;
                break;
            case 4:
                layoutId = R.layout.item_rv_shop_decoration_two_goods;
                break;
        }
        View itemView = inflater.inflate(layoutId, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    private void bindMenu(RecyclerViewHolder holder, DecorationInfo item, int position) {
        NGridView gridView = holder.getHelper().findView(R.id.item_menu_gv);
        // A new grid adapter is created on every bind and given the section's content list.
        BaseListAdapter<DecorationInfo.DecorationContent> adapter =
                new DecorationMenuAdapter(holder.getItemView().getContext());
        adapter.setItems(item.content);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (listener != null) {
                    // Passes the section position; i, the index of the tapped menu entry, is not
                    // passed on.
                    listener.onMenuClick(view, position);
                }
            }
        });
    }

    private void bindBanner(RecyclerViewHolder holder, DecorationInfo item, int position) {
        EasyBanner easyBanner = holder.getHelper().findView(R.id.item_banner_eb);
        EasyIndicator indicator = holder.getHelper().findView(R.id.item_banner_indicator);
        // The banner builds one ImageView per content entry through this holder. Each view
        // stretches to fit, uses the gray product image as placeholder and on error, and reports
        // the section position when tapped.
        easyBanner.setViewHolder(new EasyBannerViewHolder<DecorationInfo.DecorationContent>() {
            @Override
            public View createView(Context context, int index, DecorationInfo.DecorationContent item) {
                ImageView imageView = new ImageView(context);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(item.image);
                imageRequest.setErrorResId(R.drawable.ic_default_product_gray);
                imageRequest.setPlaceholderResId(R.drawable.ic_default_product_gray);
                imageRequest.into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (listener != null) {
                            listener.onBannerClick(view, position);
                        }
                    }
                });
                return imageView;
            }
        });
        // The indicator gets the same content list as the banner and is attached before the
        // banner's data is set.
        indicator.setData(item.content);
        easyBanner.setIndicator(indicator);
        easyBanner.setData(item.content);
    }

    private void bindOneGoods(RecyclerViewHolder holder, DecorationInfo item, int position) {
        // A one-goods section shows only content entry 0, so an empty content list throws
        // IndexOutOfBoundsException here.
        DecorationInfo.DecorationContent content = item.content.get(0);
        ViewHelper helper = holder.getHelper();
        helper.loadImage(R.id.item_one_goods_picture_img, content.image,
                new ViewHelper.ImageLoader() {
                    @Override
                    public void load(ImageView imageView, String url) {
                        ImageRequest imageRequest = ImageRequest.create();
                        imageRequest.setUrl(url);
                        imageRequest.setErrorResId(R.drawable.ic_default_product_gray);
                        imageRequest.setPlaceholderResId(R.drawable.ic_default_product_gray);
                        imageRequest.into(imageView);
                    }
                });
        helper.setText(R.id.item_one_goods_title_tv, content.title);
        helper.setOnClickListener(R.id.item_one_goods_cl, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onOneGoodsClick(view, position);
                }
            }
        });
    }

    private void bindTwoGoods(RecyclerViewHolder holder, DecorationInfo item, int position) {
        // Same pattern as bindMenu, but with DecorationGoodsAdapter; a tap on either goods reports
        // the section position.
        NGridView gridView = holder.getHelper().findView(R.id.item_goods_gv);
        BaseListAdapter<DecorationInfo.DecorationContent> adapter =
                new DecorationGoodsAdapter(holder.getItemView().getContext());
        adapter.setItems(item.content);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                if (listener != null) {
                    listener.onTwoGoodsClick(view, position);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        DecorationInfo item = items.get(position);
        int viewType;
        // A switch on a String compares with equals, so a null type throws NullPointerException,
        // and any unlisted string maps to 1.
        switch (item.type) {
            case "menu":
                viewType = 2;
                break;
            case "goods_one":
                viewType = 3;
                break;
            case "goods_two":
                viewType = 4;
                break;
            default:
                viewType = 1;
        }
        return viewType;
    }

    public void setItems(List<DecorationInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setListener(OnDecorationClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each callback receives the tapped view and the index of the section within items.
     */
    public interface OnDecorationClickListener {

        void onBannerClick(View view, int position);

        void onMenuClick(View view, int position);

        void onOneGoodsClick(View view, int position);

        void onTwoGoodsClick(View view, int position);
    }
}
