/*
 * Binds each Message to a row of a message list: an icon, the title, the time, the content text
 * and a dot showing whether there are new messages. The icon comes from a local drawable when one
 * is set, or else is loaded from the item's image URL with a circular default portrait as
 * placeholder and error image. The image URL last loaded into an ImageView is stored as a view
 * tag. That lets a recycled row skip reloading the same URL.
 */
package com.nortenix.jxypsj.adapter;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nortenix.core.adapter.ViewHelper;
import com.nortenix.core.adapter.recycler.BaseRecyclerAdapter;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;
import com.nortenix.core.image.ImageRequest;
import com.nortenix.core.util.ResUtils;
import com.nortenix.jxypsj.R;
import com.nortenix.jxypsj.entity.Message;

public class MessageAdapter extends BaseRecyclerAdapter<Message> {
    /**
     * Shared by every instance and built once when the class loads, so each avatar request reuses
     * the same circular default picture.
     */
    private static Drawable defaultPortrait = ResUtils.getCircularDrawable(R.drawable.ic_default_portrait);

    public MessageAdapter() {
        super(R.layout.item_rv_message);
    }

    @Override
    public void convert(RecyclerViewHolder holder, final Message item, int position) {
        ImageView imageView = holder.getHelper().findView(R.id.message_img);
        // A local drawable id wins over any URL. Clearing the tag makes sure a later URL item
        // bound to this recycled view will load again.
        if (item.mDrawableId != -1) {
            imageView.setImageResource(item.mDrawableId);
            imageView.setTag(R.id.index_tag, null);
        } else if (TextUtils.isEmpty(item.mImageUrl)) {
            loadAvatar(item.mImageUrl, imageView);
            imageView.setTag(R.id.index_tag, null);
        } else {
            // Only reloads when the URL differs from the one last loaded into this view, which
            // avoids flicker on rebind.
            if (!item.mImageUrl.equals(imageView.getTag(R.id.index_tag))) {
                loadAvatar(item.mImageUrl, imageView);
                imageView.setTag(R.id.index_tag, item.mImageUrl);
            }
        }
        ViewHelper helper = holder.getHelper();
        helper.setText(R.id.message_title_tv, item.mTitle);
        helper.setText(R.id.message_time_tv, item.mTime);
        helper.setText(R.id.message_content_tv, getDisplayContent(item.mContent, position));
        helper.setVisibility(R.id.message_point_img, item.mHasNewMessage ? View.VISIBLE : View.INVISIBLE);
    }

    private void loadAvatar(String url, ImageView imageView) {
        ImageRequest request = ImageRequest.create();
        request.setUrl(url);

        request.setErrorDrawable(defaultPortrait);
        request.setPlaceholderDrawable(defaultPortrait);
        request.preload();

        request.into(imageView);
    }

    /**
     * 特殊情况下，显示默认文案，方便隔离到统一的地方
     *
     * @param originalMsg 原始内容
     * @return 返回新的内容
     */
    private String getDisplayContent(String originalMsg, int position) {
        // Only the first two rows replace empty content with the "no message" string. Any other
        // row shows its content as it is, even when empty.
        if (position == 0 || position == 1) {
            return TextUtils.isEmpty(originalMsg) ? ResUtils.getResString(R.string.not_message) : originalMsg;
        }
        return originalMsg;
    }
}
