/*
 * Binds goods entities to a single-layout management list that shows the picture, full name, cost
 * price, retail price and profit, with each price formatted through its own string resource. The
 * share and change-price buttons in a row both report to the inherited item-child listener with
 * the goods and its position, so the receiver must branch on the id of the tapped view.
 */
package com.nortenix.jxypsj.adapter;

import android.view.View;
import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.Goods;

/**
 * 商品管理的商品列表，只有一种布局
 */
public class GoodsManagementAdapter extends BaseRecyclerAdapter<Goods> {

    public GoodsManagementAdapter() {
        super(R.layout.item_rv_goods_management);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final Goods goods, final int position) {
        ViewHelper viewHelper = holder.getHelper();
        // Each bind builds a new ImageRequest that loads the URL from goods.image into the row's
        // ImageView.
        viewHelper.loadImage(R.id.goods_picture_img, goods.image, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView iv, String url) {
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(url);
                imageRequest.into(iv);
            }
        })
                // 商品名称
                .setText(R.id.goods_name_tv, goods.fullName)
                // 成本价格
                .setText(R.id.goods_cost_price_tv, ResUtils.getFormattedString(R.string.cost_price_str, goods.costPrice))
                // 零售价格
                .setText(R.id.goods_retail_price_tv, ResUtils.getFormattedString(R.string.retail_price_str, goods.price))
                // 利润
                .setText(R.id.goods_profit_tv, ResUtils.getFormattedString(R.string.profit_str, goods.profit))
                // 分享商品事件
                .setOnClickListener(R.id.goods_forward_img, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps are dropped while no item-child listener is set.
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onClick(v, goods, position);
                        }
                    }
                })
                // 更新价格事件
                .setOnClickListener(R.id.change_price_img, new View.OnClickListener() {
                    // Uses the same listener and arguments as the share button; only the view
                    // passed in differs.
                    @Override
                    public void onClick(View v) {
                        if (onItemChildClickListener != null) {
                            onItemChildClickListener.onClick(v, goods, position);
                        }
                    }
                });
    }
}
