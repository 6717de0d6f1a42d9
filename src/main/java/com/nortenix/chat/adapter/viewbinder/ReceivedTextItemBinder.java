/*
 * Binds one received text message to a chat row. It shows the timestamp and sender avatar through
 * ChatViewBinder, then the text as a spannable built by showRichText. A long press copies the text
 * to the clipboard. Text containing '<' is decoded as HTML with its tags escaped, and any URL
 * spans on the result are swapped for click handlers that open http links. Other text only goes
 * through TextSpanUtils. The clipboard manager is fetched once in the constructor and shared by
 * every row this binder binds.
 */
package com.nortenix.chat.adapter.viewbinder;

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
import com.nortenix.chat.util.ChatViewBinder;
import com.nortenix.chat.util.TextSpanUtils;
import com.nortenix.core.util.ResUtils;
import com.nortenix.frame.util.ToastHelper;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.chat.Message;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 接收的消息
 */
public class ReceivedTextItemBinder extends ItemViewBinder<Message, ReceivedTextItemBinder.ReceivedTextHolder> {
    /**
     * Fetched from the application context in the constructor rather than from a row's context.
     */
    private ClipboardManager clipboardManager;


    @NonNull
    @Override
    protected ReceivedTextHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.service_item_rv_row_received_message, parent, false);
        return new ReceivedTextHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ReceivedTextHolder holder, @NonNull Message message) {
        ChatViewBinder.showTimestamp(getPosition(holder), holder.timeView, message, getAdapter());
        ChatViewBinder.loadAvatar(holder.avatarView, message);

        // Only text message bodies may reach this binder; the cast throws for any other body type.
        EMTextMessageBody body = (EMTextMessageBody) message.body();
        showRichText(holder.itemView.getContext(), holder.messageView, body.getMessage());
        holder.messageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Null or empty text is neither copied nor toasted. Returning false leaves the
                // long press unconsumed either way.
                if (!TextUtils.isEmpty(body.getMessage())) {
                    ClipData clipData = ClipData.newPlainText("Label", body.getMessage());
                    clipboardManager.setPrimaryClip(clipData);
                    ToastHelper.show(ResUtils.getResString(R.string.copy_success));
                }
                return false;
            }
        });
    }

    private void showRichText(final Context context, TextView textView, String value) {
        Spannable span;
        if (value.contains("<")) {
            // Every '<' is escaped first, so tags in the text are shown literally instead of
            // parsed. Only entities such as &amp; are decoded.
            CharSequence string = Html.fromHtml(value.replace("<", "&lt;"));
            span = TextSpanUtils.toSpannable(context, string);

            // end starts at the full text length only so that getSpans covers the whole text;
            // inside the loop it is reused for each span's own end.
            int end = string.length();
            URLSpan[] urlSpans = span.getSpans(0, end, URLSpan.class);
            // Each URL span is replaced by a ClickableSpan over the same range with the same
            // flags, so only what happens on tap changes.
            for (final URLSpan urlSpan : urlSpans) {
                int start = span.getSpanStart(urlSpan);
                end = span.getSpanEnd(urlSpan);
                int flags = span.getSpanFlags(urlSpan);
                final String url = urlSpan.getURL();
                ClickableSpan myClickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View v) {
                        // Only URLs starting with "http", which includes "https", open an
                        // ACTION_VIEW intent; a null URL or any other scheme does nothing on tap.
                        if (url != null && url.startsWith("http")) {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            context.startActivity(intent);
                        }
                    }
                };
                span.setSpan(myClickableSpan, start, end, flags);
                span.removeSpan(urlSpan);
            }
            // LinkMovementMethod is what routes taps to the clickable spans; without it a tap on a
            // link would not reach its onClick.
            textView.setLinksClickable(true);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            span = TextSpanUtils.toSpannable(context, value);
        }
        // The SPANNABLE buffer type keeps the spans set above on the displayed text.
        textView.setText(span, TextView.BufferType.SPANNABLE);
    }


    /**
     * Looks up the avatar, time and message views once per created row, so binding only fills
     * them.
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

    /**
     * The application context is used for the clipboard service, so the binder keeps no reference
     * to the passed context itself.
     */
    public ReceivedTextItemBinder(Context context) {
        clipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
