/*
 * Shows one picture per row by loading each Picture's url into the row's image view.
 */
package com.nortenix.jxypsj.adapter;

import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.Picture;

public class PictureMenuAdapter extends BaseRecyclerAdapter<Picture> {

    public PictureMenuAdapter() {
        super(R.layout.item_rv_menu_picture);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final Picture item, int position) {
        ViewHelper helper = holder.getHelper();
        // The loader runs a plain ImageRequest with no placeholder or error image, so a failed
        // load shows whatever the view already has.
        helper.loadImage(R.id.picture_img, item.url, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView imageView, String url) {
                ImageRequest request = ImageRequest.create();
                request.setUrl(url);
                request.into(imageView);
            }
        });
    }
}
