/*
 * Shows each BankType as one item_rv_bank_type row with its logo and name. The logo URL goes to
 * ViewHelper.loadImage, and loadImage hands that URL back to the loader callback, which puts the
 * image into the row's ImageView.
 */
package com.nortenix.jxypsj.adapter;

import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.BankType;

/** 银行类型适配器 */
public class BankTypeAdapter extends BaseRecyclerAdapter<BankType> {

    public BankTypeAdapter() {
        super(R.layout.item_rv_bank_type);
    }

    @Override
    public void convert(RecyclerViewHolder holder, BankType item, int position) {
        ViewHelper helper = holder.getHelper();
        helper.loadImage(R.id.item_bank_type_img, item.logo, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView imageView, String url) {
                // A new request is built on every bind, with no placeholder or error image, so the
                // view shows only what the URL loads.
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(url);
                imageRequest.into(imageView);
            }
        });
        helper.setText(R.id.item_bank_type_name_tv, item.name);
    }
}
