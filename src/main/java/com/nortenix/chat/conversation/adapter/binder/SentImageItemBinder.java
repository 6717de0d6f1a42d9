/*
 * Shows one sent image message in the customer chat list. Each bind fills the send status and
 * progress bar, the local image and the user's own portrait through ChatMessageViews. A long press
 * on a message that failed to send asks the view model to send it again. Because holders are
 * recycled, the listener is replaced on every bind, and the status is read when the long press
 * happens.
 */
package com.nortenix.chat.conversation.adapter.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.R;
import com.nortenix.chat.conversation.ChatViewModel;
import com.nortenix.chat.customer.util.ChatMessageViews;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 发送的图片消息（客户聊天）：发送状态、本地图片和自己的头像；发送失败时长按重发。
 */
public class SentImageItemBinder extends ItemViewBinder<EMMessage, SentImageItemBinder.SentImageHolder> {
    /**
     * Used without a null check, so it must be non-null whenever a failed message can be
     * long-pressed.
     */
    private ChatViewModel viewModel;

    public SentImageItemBinder(ChatViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @NonNull
    @Override
    protected SentImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.service_item_rv_row_sent_image, parent, false);
        return new SentImageHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull SentImageHolder holder, @NonNull final EMMessage message) {
        ChatMessageViews.showMessageTime(getPosition(holder), holder.timeView, message, getAdapter());
        ChatMessageViews.updateSendStatus(holder.statusView, holder.progressBar, message);
        // The cast requires the message body to be an image body; any other type throws
        // ClassCastException.
        ChatMessageViews.bindImageMessage(holder.imageView, (EMImageMessageBody) message.getBody(), message);
        ChatMessageViews.loadPortrait(holder.avatarView);
        // A FAIL message is resent and the long press is consumed. Any other status returns false,
        // so the event is passed on.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (message.status() == EMMessage.Status.FAIL) {
                    viewModel.resendMessage(message);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Looks up the status icon, progress bar, time, image and portrait once for each inflated row.
     */
    static class SentImageHolder extends RecyclerView.ViewHolder {
        public ImageView statusView;
        public ProgressBar progressBar;
        public TextView timeView;
        public ImageView imageView;
        public ImageView avatarView;

        SentImageHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.chat_message_status_img);
            progressBar = itemView.findViewById(R.id.chat_message_pb);
            timeView = itemView.findViewById(R.id.chat_time_tv);
            imageView = itemView.findViewById(R.id.chat_message_img);
            avatarView = itemView.findViewById(R.id.chat_portrait_img);
        }
    }
}
