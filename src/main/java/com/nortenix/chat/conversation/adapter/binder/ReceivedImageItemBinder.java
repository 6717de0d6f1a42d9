/*
 * Shows one received image message in the customer chat list. The layout is inflated once per
 * holder, and the holder keeps its views. Each bind fills the time and avatar through
 * ChatMessageViews, loads the image from the message's remote URL, and sets a tap handler that
 * opens that URL in ChatDisplayImageActivity.
 */
package com.nortenix.chat.conversation.adapter.binder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.R;
import com.nortenix.chat.conversation.ChatViewModel;
import com.nortenix.chat.customer.util.ChatMessageViews;
import com.nortenix.chat.service.ui.activity.ChatDisplayImageActivity;
import com.nortenix.core.image.ImageRequest;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 接收的图片消息（客户聊天）：从远程地址加载，点击全屏查看。
 */
public class ReceivedImageItemBinder extends ItemViewBinder<EMMessage, ReceivedImageItemBinder.ReceivedImageHolder> {

    public ReceivedImageItemBinder(ChatViewModel viewModel) {
    }

    @NonNull
    @Override
    protected ReceivedImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View itemView = inflater.inflate(R.layout.service_item_rv_row_received_image, parent, false);
        return new ReceivedImageHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull final ReceivedImageHolder holder, @NonNull EMMessage message) {
        // The time row depends on the holder's adapter position and on the adapter, so it is
        // worked out again on every bind.
        ChatMessageViews.showMessageTime(getPosition(holder), holder.timeView, message, getAdapter());
        ChatMessageViews.loadAvatar(holder.avatarView);

        // The cast requires this binder to be registered only for image messages; any other body
        // type throws ClassCastException here.
        final EMImageMessageBody imageBody = (EMImageMessageBody) message.getBody();
        // The same drawable serves as placeholder and error image, so a missing or failed download
        // looks the same as one still loading.
        ImageRequest imageRequest = ImageRequest.create();
        imageRequest.setUrl(imageBody.getRemoteUrl());
        imageRequest.setErrorResId(R.drawable.ic_default_product_gray);
        imageRequest.setPlaceholderResId(R.drawable.ic_default_product_gray);
        imageRequest.setScaleType(0);
        imageRequest.into(holder.imageView);
        // The listener is replaced on every bind because holders are recycled across messages. The
        // URL is read when the tap happens, and an empty or null URL does nothing.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(imageBody.getRemoteUrl())) {
                    ChatDisplayImageActivity.launch(holder.itemView.getContext(), imageBody.getRemoteUrl());
                }
            }
        });
    }

    /**
     * Looks up the three views once, when the holder is created, so binds do no findViewById
     * calls.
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
}
