/*
 * Binds system activity messages to list rows. Each row shows the time, the title and the intro
 * followed by ">>". The picture is hidden when its URL is empty, and an overlay and label appear
 * when the message has expired. A tap anywhere on the row is reported through
 * onItemChildClickListener with the item and position.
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
import com.nortenix.jxypsj.entity.ActivityMessage;

/**
 * 系统消息Recycler Adapter
 */
public class SystemMessageAdapter extends BaseRecyclerAdapter<ActivityMessage> {

    public SystemMessageAdapter() {
        super(R.layout.item_rv_system_message);
    }

    @Override
    public void convert(RecyclerViewHolder holder, ActivityMessage item, int position) {

        ViewHelper viewHelper = holder.getHelper();
        // setText and setVisibility must be set on every bind because recycled rows keep values
        // from earlier items.
        viewHelper.setText(R.id.message_time_tv, item.createDate); // 设置创建时间
        viewHelper.setText(R.id.message_title_tv, item.title); // 设置标题
        // String concatenation turns a null intro into the text "null>>".
        viewHelper.setText(R.id.message_content_tv, item.intro + ">>"); // 设置内容
        // 如果图片路径为空，则隐藏图片View，否则显示
        viewHelper.setVisibility(R.id.message_picture_img, TextUtils.isEmpty(item.image) ? View.GONE : View.VISIBLE);
        // 如果expire为true，则覆盖层View和已到期Text均可见；否则均隐藏
        viewHelper.setVisibility(R.id.message_out_of_date_v, item.expireStatus ? View.VISIBLE : View.INVISIBLE);
        // INVISIBLE keeps the overlay and label's space reserved, while the empty picture uses
        // GONE and gives up its space.
        viewHelper.setVisibility(R.id.message_out_of_date_tv, item.expireStatus ? View.VISIBLE : View.INVISIBLE);
        viewHelper.loadImage(R.id.message_picture_img, item.image, (ImageView imageView, String imageUrl) -> {
            // 加载图片
            ImageRequest request = ImageRequest.create();
            request.setUrl(imageUrl);
            request.into(imageView);
        });
        // The listener is attached to the row's container view, and the item and position captured
        // at bind time are passed to it.
        viewHelper.setOnClickListener(R.id.message_ll, v -> {
            if (onItemChildClickListener != null) {
                onItemChildClickListener.onClick(v, item, position);
            }
        });
    }
}
