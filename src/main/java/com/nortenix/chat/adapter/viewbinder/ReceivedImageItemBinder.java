/*
 * Binds one received image message to a chat row. Each bind shows the timestamp and sender avatar
 * through the shared ChatViewBinder helpers. It then loads the body's remote URL into the image
 * view, using the same gray drawable as placeholder and error image. Finally it sets a tap handler
 * that opens that URL in ChatDisplayImageActivity.
 */
package com.nortenix.chat.adapter.viewbinder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.R;
import com.nortenix.chat.conversation2.MessagePresenter;
import com.nortenix.chat.service.ui.activity.ChatDisplayImageActivity;
import com.nortenix.chat.util.ChatViewBinder;
import com.nortenix.core.image.ImageRequest;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.Message;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 接收的图片
 */
public class ReceivedImageItemBinder extends ItemViewBinder<Message, ReceivedImageItemBinder.ReceivedImageHolder> {
    @Override
    @NonNull
    protected ReceivedImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.service_item_rv_row_received_image, parent, false);
        return new ReceivedImageHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReceivedImageItemBinder.ReceivedImageHolder holder, @NonNull Message message) {

        ChatViewBinder.showTimestamp(getPosition(holder), holder.timeView, message, getAdapter());
        ChatViewBinder.loadAvatar(holder.avatarView, message);

        // Only image message bodies may be routed to this binder; for any other body type the cast
        // throws ClassCastException.
        final EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.body();
        ImageRequest imageRequest = ImageRequest.create();
        imageRequest.setUrl(imageMessageBody.getRemoteUrl());
        imageRequest.setErrorResId(R.drawable.ic_default_product_gray);
        imageRequest.setPlaceholderResId(R.drawable.ic_default_product_gray);
        imageRequest.setScaleType(0);
        imageRequest.into(holder.imageView);
        // A new listener is set on every bind, so a recycled holder never keeps the tap handler of
        // the message it showed before.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is read again at tap time, and a null or empty one is ignored. A message
                // without a remote URL therefore does nothing when tapped.
                if (!TextUtils.isEmpty(imageMessageBody.getRemoteUrl())) {
                    ChatDisplayImageActivity.launch(holder.itemView.getContext(), imageMessageBody.getRemoteUrl());
                }
            }
        });
    }


    /**
     * Looks up the time, avatar and image views once, when the row is created, so each bind only
     * fills them.
     */
    static class ReceivedImageHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public ImageView avatarView;
        public ImageView imageView;

        ReceivedImageHolder(View view) {
            super(view);
            timeView = view.findViewById(R.id.chat_time_tv);
            avatarView = view.findViewById(R.id.chat_portrait_img);
            imageView = view.findViewById(R.id.chat_message_img);
        }
    }

    public ReceivedImageItemBinder(MessagePresenter presenter) {
    }
}
