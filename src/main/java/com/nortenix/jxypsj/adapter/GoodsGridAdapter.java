/*
 * Binds decoration content to the cells of a two-column goods grid, where each cell loads the
 * goods picture and shows either the real name and price or placeholder hints.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.base.BaseListAdapter;
import com.nortenix.core.adapter.base.ItemHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.DecorationInfo;

/**
 * 两列商品的网格视图适配器
 */
public class GoodsGridAdapter extends BaseListAdapter<DecorationInfo.DecorationContent> {

    /**
     * Placeholder texts shown while a cell has no goods id; they are read once, when the adapter
     * is created.
     */
    private String goodsNameHint = ResUtils.getResString(R.string.goods_name);
    private String goodsPriceHint = ResUtils.getResString(R.string.goods_price);

    public GoodsGridAdapter(Context context) {
        super(context, R.layout.item_gv_two_columns_goods);
    }

    @Override
    public void bindView(ItemHolder holder, int position, final DecorationInfo.DecorationContent goodsInfo) {
        ViewHelper viewHelper = holder.getHelper();
        // An empty or null goodsId means no goods has been chosen yet, so both name and price fall
        // back to the hints; otherwise the price is formatted through the rmb_str resource.
        viewHelper.loadImage(R.id.goods_picture_img, goodsInfo.goodsImage, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView iv, String url) {
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(url);
                imageRequest.into(iv);
            }
        })
                .setText(R.id.goods_name_tv, TextUtils.isEmpty(goodsInfo.goodsId) ? goodsNameHint : goodsInfo.goodsFullName)
                .setText(R.id.goods_price_tv, TextUtils.isEmpty(goodsInfo.goodsId) ? goodsPriceHint : ResUtils.getFormattedString(R.string.rmb_str, goodsInfo.price));
    }
}
