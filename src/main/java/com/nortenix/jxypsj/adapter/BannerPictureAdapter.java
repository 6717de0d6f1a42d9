/*
 * Binds each Picture to the single image view of item_rv_banner_picture by handing its url to
 * ViewHelper.loadImage; no text or click handling is set here.
 */
package com.nortenix.jxypsj.adapter;

import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.Picture;

/** 轮播图 */
public class BannerPictureAdapter extends BaseRecyclerAdapter<Picture> {

    public BannerPictureAdapter() {
        super(R.layout.item_rv_banner_picture);
    }

    @Override
    public void convert(RecyclerViewHolder holder, Picture item, int position) {
        holder.getHelper().loadImage(R.id.picture_img, item.url, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView imageView, String url) {
                // The loader receives the URL back from loadImage and builds a fresh ImageRequest
                // for it on each bind, with no placeholder or error drawable.
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(url);
                imageRequest.into(imageView);
            }
        });
    }
}
