/*
 * Binds an outgoing text message to a chat row. It shows the timestamp and the send status and
 * progress via ChatViewBinder, then the plain text and the current user's avatar. A long press
 * copies the text when the message was sent successfully, and asks the presenter to resend when it
 * failed. The clipboard manager comes from the application context; the presenter comes from the
 * constructor.
 */
package com.nortenix.chat.adapter.viewbinder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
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
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.util.ToastHelper;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 发送的消息
 */
public class SentTextItemBinder extends ItemViewBinder<Message, SentTextItemBinder.SentTextHolder> {
    private ClipboardManager clipboardManager;
    private MessagePresenter presenter;


    @NonNull
    @Override
    protected SentTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.service_item_rv_row_sent_message, parent, false);
        return new SentTextHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull SentTextHolder holder, @NonNull Message message) {
        ChatViewBinder.showTimestamp(getPosition(holder), holder.timeView, message, getAdapter());
        ChatViewBinder.updateSendStatus(holder.statusView, holder.progressBar, message);
        // Only text message bodies may reach this binder; the cast throws for any other body type.
        final EMTextMessageBody body = (EMTextMessageBody) message.body();
        // Plain setText: unlike ReceivedTextItemBinder, no entity decoding or link spans are
        // applied to sent text.
        holder.messageView.setText(body.getMessage());
        ChatViewBinder.loadUserAvatar(holder.avatarView);
        holder.messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Copying happens only for SUCCESS and non-empty text, and resending only for
                // FAIL. Any other status does nothing. The handler returns false in every case, so
                // the long press is never consumed, not even after a resend request.
                if (message.status() == Message.Status.SUCCESS) {
                    if (!TextUtils.isEmpty(body.getMessage())) {
                        ClipData clipData = ClipData.newPlainText("Label", body.getMessage());
                        clipboardManager.setPrimaryClip(clipData);
                        ToastHelper.show(ResUtils.getResString(R.string.copy_success));
                    }
                }
                if (message.status() == Message.Status.FAIL) {
                    presenter.requestResend(message);
                }
                return false;
            }
        });
    }


    /**
     * Looks up the status, progress, time, message and avatar views once per created row.
     */
    static class SentTextHolder extends RecyclerView.ViewHolder {
        public ImageView statusView;
        public ProgressBar progressBar;
        public TextView timeView;
        public TextView messageView;
        public ImageView avatarView;

        SentTextHolder(View itemView) {
            super(itemView);
            statusView = itemView.findViewById(R.id.chat_message_status_img);
            progressBar = itemView.findViewById(R.id.chat_message_pb);
            timeView = itemView.findViewById(R.id.chat_time_tv);
            messageView = itemView.findViewById(R.id.chat_message_tv);
            avatarView = itemView.findViewById(R.id.chat_portrait_img);
        }
    }

    /**
     * The clipboard manager is taken from the application context, so the passed context is not
     * kept.
     */
    public SentTextItemBinder(MessagePresenter presenter, Context context) {
        clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
        this.presenter = presenter;
    }
}
