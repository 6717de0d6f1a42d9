/*
 * Binds a sent text message to a chat row. The row shows the time, send status, text and portrait
 * through the shared ChatMessageViews helpers. A long-press listener acts on the message's current
 * status: it copies the text to the clipboard after a successful send, or asks the view model to
 * resend after a failed one. One clipboard manager, taken from the application context when the
 * binder is built, serves every row.
 */
package com.nortenix.chat.ui.adapter.sent;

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

import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.R;
import com.nortenix.chat.conversation.ChatViewModel;
import com.nortenix.chat.customer.util.ChatMessageViews;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.util.ToastHelper;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import me.drakeet.multitype.ItemViewBinder;

public class SentTextViewBinder extends ItemViewBinder<EMMessage, SentTextViewBinder.SentTextViewHolder> {

    private ClipboardManager clipboardManager;
    private ChatViewModel presenter;

    public SentTextViewBinder(ChatViewModel presenter, Context context) {
        // Looked up once here and reused by every row's long-press listener, so binding never
        // queries the system service.
        clipboardManager = (ClipboardManager) (context.getApplicationContext()
                .getSystemService(Context.CLIPBOARD_SERVICE));
        this.presenter = presenter;
    }

    @Override
    protected SentTextViewHolder onCreateViewHolder(LayoutInflater inflater,
                                                    ViewGroup parent) {
        View root = inflater.inflate(R.layout.service_item_rv_row_sent_message, parent, false);
        return new SentTextViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(SentTextViewHolder holder, EMMessage message) {
        ChatMessageViews.showMessageTime(getPosition(holder), holder.timeText, message, getAdapter());
        ChatMessageViews.updateSendStatus(holder.statusImage, holder.progressBar, message);

        // The cast requires that this binder only receives messages with a text body; any other
        // body type throws ClassCastException here.
        final EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        holder.messageText.setText(body.getMessage());
        ChatMessageViews.loadPortrait(holder.portraitImage);
        // 长按复制文字
        holder.messageText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Copying needs both a successful send and non-empty text; a message with any
                // status other than SUCCESS or FAIL makes the long press do nothing.
                if (message.status() == EMMessage.Status.SUCCESS && !TextUtils.isEmpty(body.getMessage())) {
                    ClipData data = ClipData.newPlainText("Label", body.getMessage());
                    clipboardManager.setPrimaryClip(data);
                    ToastHelper.show(ResUtils.getResString(R.string.copy_success));
                }
                if (message.status() == EMMessage.Status.FAIL) {
                    presenter.resendMessage(message);
                }
                // Returning false leaves the long press unconsumed, even after a copy or resend.
                return false;
            }
        });
    }

    /**
     * Caches each row's child views, looked up once by id when the row is inflated.
     */
    static class SentTextViewHolder extends RecyclerView.ViewHolder {

        public ImageView statusImage;
        public ProgressBar progressBar;
        public TextView timeText;
        public TextView messageText;
        public ImageView portraitImage;

        SentTextViewHolder(View view) {
            super(view);
            statusImage = view.findViewById(R.id.chat_message_status_img);
            progressBar = view.findViewById(R.id.chat_message_pb);
            timeText = view.findViewById(R.id.chat_time_tv);
            messageText = view.findViewById(R.id.chat_message_tv);
            portraitImage = view.findViewById(R.id.chat_portrait_img);
        }
    }
}
