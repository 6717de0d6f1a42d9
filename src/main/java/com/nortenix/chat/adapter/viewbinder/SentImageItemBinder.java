/*
 * Binds one outgoing image message to a chat row. Each bind shows the timestamp and lets
 * ChatViewBinder set the status icon and progress bar from the message state. It then fills the
 * image from the body and loads the current user's avatar. A long press on the image hands a
 * failed message to the presenter for resending.
 */
package com.nortenix.chat.adapter.viewbinder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.R;
import com.nortenix.chat.conversation2.MessagePresenter;
import com.nortenix.chat.util.ChatViewBinder;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.Message;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds outgoing image messages: timestamp, send status and progress, the image and the user's
 * avatar.
 */
public class SentImageItemBinder extends ItemViewBinder<Message, SentImageItemBinder.SentImageHolder> {
    /**
     * Set by the constructor and used only by the long-press handler to request a resend.
     */
    private MessagePresenter presenter;

    @NonNull
    @Override
    protected SentImageHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.service_item_rv_row_sent_image, parent, false);
        return new SentImageHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull SentImageHolder holder, @NonNull Message message) {
        ChatViewBinder.showTimestamp(getPosition(holder), holder.timeView, message, getAdapter());
        // Only image message bodies may reach this binder; the cast throws for any other body
        // type.
        EMImageMessageBody imageMessageBody = (EMImageMessageBody) message.body();
        // Called on every bind because the status icon and progress bar depend on the message's
        // current send state.
        ChatViewBinder.updateSendStatus(holder.statusView, holder.progressBar, message);
        ChatViewBinder.bindImageMessage(holder.imageView, imageMessageBody, message);
        // Own messages always show the user's avatar rather than one taken from the message.
        ChatViewBinder.loadUserAvatar(holder.avatarView);
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Only a failed message asks the presenter to resend, and that long press is
                // consumed, so no click follows. Any other long press is not consumed.
                if (message.status() == Message.Status.FAIL) {
                    presenter.requestResend(message);
                    return true;
                }
                return false;
            }
        });
    }


    /**
     * Looks up the status, progress, time, image and avatar views once per created row.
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

    /**
     * The presenter is the only state; no context is needed because no clipboard or player is
     * used.
     */
    public SentImageItemBinder(MessagePresenter presenter) {
        this.presenter = presenter;
    }
}
