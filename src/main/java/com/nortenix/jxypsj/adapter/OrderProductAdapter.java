/*
 * Binds the products of one order to a nested list: image, name, specification, quantity and
 * price. For item types 2 and 4, the id and image come from the first entry of goodses instead of
 * the item itself, and the specification view is hidden. Row clicks are passed to the listener
 * inherited from BaseListAdapter.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.base.BaseListAdapter;
import com.nortenix.core.adapter.base.ItemHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.OrderInfo;

public class OrderProductAdapter extends BaseListAdapter<OrderInfo.ItemsBean> {
    /**
     * AbsoluteSizeSpan with dip=true, so the price's first character is drawn at 9dp. One instance
     * is shared by every price string.
     */
    private AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(9, true);

    public OrderProductAdapter(Context context) {
        super(context, R.layout.item_lv_my_order_product);
    }

    @Override
    public void bindView(ItemHolder holder, int position, OrderInfo.ItemsBean item) {
        // For types 2 and 4, goodses must hold at least one entry, because get(0) is read without
        // a check.
        boolean isReverse = item.type == 2 || item.type == 4;
        String id = isReverse ? item.goodses.get(0).goodsId : item.goodsId;
        String image = isReverse ? item.goodses.get(0).image : item.image;
        // Writing the resolved id back onto the item lets click listeners that read goodsId see
        // the id that matches the displayed image.
        item.goodsId = id;
        bindProduct(holder, image, getSpecificationText(item),
                item.price, item.quantity);

        ViewHelper helper = holder.getHelper();
        // The specification text is still computed and set for types 2 and 4. It is only hidden.
        helper.setVisibility(R.id.item_my_order_product_specification_tv, !isReverse ? View.VISIBLE : View.INVISIBLE);
        helper.setText(R.id.item_my_order_product_name_tv, item.name);

        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v, item, position);
                }
            }
        });
    }

    private void bindProduct(ItemHolder holder, String url, String specification, double price, int quantity) {
        // The price is appended by double-to-string conversion, for example 12.5 gives "12.5" and
        // 10 gives "10.0". The span then covers only index 0, the first character of the unit
        // string.
        SpannableString spannableString = new SpannableString(ResUtils.getResString(R.string.rmb_unit) + price);
        spannableString.setSpan(sizeSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ViewHelper helper = holder.getHelper();
        // The image loads with no placeholder or error drawable, unlike the avatar loading in
        // MessageAdapter.
        helper.loadImage(R.id.item_my_order_product_picture_img, url, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView imageView, String url) {
                ImageRequest request = ImageRequest.create();
                request.setUrl(url);
                request.into(imageView);
            }
        });
        helper.setText(R.id.item_my_order_product_specification_tv, specification);
        helper.setText(R.id.item_my_order_product_num_tv, ResUtils.getFormattedString(R.string.quantity_str, quantity));
        helper.setText(R.id.item_my_order_product_price_tv, spannableString);
    }

    /**
     * Returns "" when goodses is null or empty, or when its first entry has no specification.
     * Otherwise it formats that first entry's specification.
     */
    private String getSpecificationText(OrderInfo.ItemsBean item) {
        if (item.goodses == null) {
            return "";
        }
        if (item.goodses.size() == 0) {
            return "";
        }
        String specification = item.goodses.get(0).specification;
        if (TextUtils.isEmpty(specification)) {
            return "";
        }
        return ResUtils.getFormattedString(R.string.specification_str, specification);
    }

    /**
     * Calls notifyDataSetChanged regardless of the hasData argument.
     */
    public void refreshData(boolean hasData) {
        notifyDataSetChanged();
    }
}
