/*
 * Binds each SystemMessage to a row showing its date, title and text, plus a picture that shows
 * only when the message has an image URL. Visibility is set on every bind, so a reused row that
 * showed a picture hides it for a message without one.
 */
package com.nortenix.jxypsj.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.SystemMessage;

/** 系统消息适配器 */
public class SystemMessageAdapter2 extends BaseRecyclerAdapter<SystemMessage> {

    public SystemMessageAdapter2() {
        super(R.layout.item_rv_system_message);
    }

    @Override
    public void convert(RecyclerViewHolder holder, SystemMessage item, int position) {
        ViewHelper helper = holder.getHelper();
        helper.setText(R.id.message_time_tv, item.createDate);
        helper.setText(R.id.message_title_tv, item.title);
        helper.setText(R.id.message_content_tv, item.message);
        helper.setVisibility(R.id.message_picture_img,
                TextUtils.isEmpty(item.image) ? View.GONE : View.VISIBLE);
        // loadImage is still called when the URL is empty; the view is GONE in that case, so
        // nothing it loads is visible.
        helper.loadImage(R.id.message_picture_img, item.image, new ViewHelper.ImageLoader() {
            @Override
            public void load(ImageView imageView, String url) {
                ImageRequest imageRequest = ImageRequest.create();
                imageRequest.setUrl(url);
                imageRequest.into(imageView);
            }
        });
    }
}
