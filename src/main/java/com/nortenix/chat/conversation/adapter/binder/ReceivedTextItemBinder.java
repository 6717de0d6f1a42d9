/*
 * Shows one received text message in the customer chat list. On each bind the time and avatar are
 * set through ChatMessageViews. The body text goes through showRichText, which turns web addresses
 * into browser links, and a long press on the text copies it to the clipboard with a toast. The
 * clipboard manager is fetched once in the constructor and shared by every row.
 */
package com.nortenix.chat.conversation.adapter.binder;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.chat.R;
import com.nortenix.chat.customer.util.ChatMessageViews;
import com.nortenix.chat.util.TextSpanUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.util.ToastHelper;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 接收的文本消息（客户聊天）。
 */
public class ReceivedTextItemBinder extends ItemViewBinder<EMMessage, ReceivedTextItemBinder.ReceivedTextHolder> {
    /**
     * Taken from the application context, so the binder does not keep a reference to the context
     * it was built with.
     */
    private ClipboardManager clipboardManager;

    public ReceivedTextItemBinder(Context context) {
        clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @NonNull
    @Override
    protected ReceivedTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.service_item_rv_row_received_message, parent, false);
        return new ReceivedTextHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReceivedTextHolder holder, @NonNull EMMessage message) {
        ChatMessageViews.showMessageTime(getPosition(holder), holder.timeView, message, getAdapter());
        ChatMessageViews.loadAvatar(holder.avatarView);

        // Works only for text messages; any other body type throws ClassCastException.
        final EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        showRichText(holder.itemView.getContext(), holder.messageView, body.getMessage());
        // 长按复制文字
        holder.messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (!TextUtils.isEmpty(body.getMessage())) {
                    ClipData clipData = ClipData.newPlainText("Label", body.getMessage());
                    clipboardManager.setPrimaryClip(clipData);
                    ToastHelper.show(ResUtils.getResString(R.string.copy_success));
                }
                return false;
            }
        });
    }

    /**
     * '<' is shown literally; web addresses become links that open in the browser.
     */
    private void showRichText(final Context context, TextView textView, String value) {
        // When a '<' is present, each one becomes "&lt;" before Html.fromHtml. No tags get
        // through, but entities are still decoded. For example, "a<b &amp; c" is shown as "a<b &
        // c". Text with no '<' is used as it is, so its entities stay as written.
        CharSequence text = value.contains("<") ? Html.fromHtml(value.replace("<", "&lt;")) : value;
        Spannable span = TextSpanUtils.toSpannable(context, text);
        // The array is taken before the loop, so the ClickableSpans added inside it are not
        // visited again.
        URLSpan[] urlSpans = span.getSpans(0, span.length(), URLSpan.class);
        for (URLSpan urlSpan : urlSpans) {
            int start = span.getSpanStart(urlSpan);
            int end = span.getSpanEnd(urlSpan);
            int flags = span.getSpanFlags(urlSpan);
            final String url = urlSpan.getURL();
            // The new span takes the URLSpan's exact range and flags. Only addresses starting with
            // "http" open a view intent; any other address does nothing when tapped.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    if (url != null && url.startsWith("http")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        context.startActivity(intent);
                    }
                }
            }, start, end, flags);
            // Removing the URLSpan leaves only the ClickableSpan, so its own click handling is the
            // only action on that range.
            span.removeSpan(urlSpan);
        }
        textView.setLinksClickable(true);
        // ClickableSpans get taps only when the TextView has LinkMovementMethod.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(span, TextView.BufferType.SPANNABLE);
    }

    /**
     * Looks up the time, avatar and text views once for each inflated row.
     */
    static class ReceivedTextHolder extends RecyclerView.ViewHolder {
        public ImageView avatarView;
        public TextView timeView;
        public TextView messageView;

        ReceivedTextHolder(@NonNull View view) {
            super(view);
            timeView = view.findViewById(R.id.chat_time_tv);
            avatarView = view.findViewById(R.id.chat_portrait_img);
            messageView = view.findViewById(R.id.chat_message_tv);
        }
    }
}
