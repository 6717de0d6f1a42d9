/*
 * Fills the grid cells of a two-goods decoration section. Each DecorationContent gets its goods
 * image, its full name and its price put into the rmb_str format. The image uses a gray product
 * picture as placeholder and on error. DecorationAdapter creates one of these adapters per bind
 * and hands it the section's content list.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.base.BaseListAdapter;
import com.nortenix.core.adapter.base.ItemHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.DecorationInfo;

/** 店铺装修 两个商品适配器 */
public class DecorationGoodsAdapter extends BaseListAdapter<DecorationInfo.DecorationContent> {

    public DecorationGoodsAdapter(Context context) {
        super(context, R.layout.item_gv_shop_decoration_two_goods);
    }

    @Override
    public void bindView(ItemHolder holder, int position, DecorationInfo.DecorationContent item) {
        ImageView imageView = holder.getHelper().findView(R.id.item_goods_picture_img);
        ViewHelper helper = holder.getHelper();
        helper.loadImage(R.id.item_goods_picture_img, item.goodsImage,
                new ViewHelper.ImageLoader() {
                    @Override
                    public void load(ImageView imageView, String url) {
                        // A fresh request is built on every bind, so a reused cell never keeps the
                        // previous goods' request settings.
                        ImageRequest imageRequest = ImageRequest.create();
                        imageRequest.setUrl(url);
                        imageRequest.setErrorResId(R.drawable.ic_default_product_gray);
                        imageRequest.setPlaceholderResId(R.drawable.ic_default_product_gray);
                        imageRequest.into(imageView);
                    }
                });
        helper.setText(R.id.item_goods_name_tv, item.goodsFullName);
        // price goes in unchanged as the format argument, so its digits and rounding come from the
        // rmb_str pattern.
        helper.setText(R.id.item_goods_price_tv,
                ResUtils.getFormattedString(R.string.rmb_str, item.price));
    }
}
