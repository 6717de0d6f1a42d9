/*
 * Wraps message text in a Spannable whose web addresses carry URLSpans, which
 * ReceivedTextItemBinder then replaces with its own link handling.
 */
package com.nortenix.chat.util;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;

/**
 * 消息文本转换为可显示的 Spannable。
 */
public class TextSpanUtils {

    /**
     * Copies the text, keeping any spans it already carries, and marks the web addresses in it
     * with URLSpans, so the received-text row can turn them into clickable links.
     */
    public static Spannable toSpannable(Context context, CharSequence text) {
        Spannable spannable = new SpannableString(text);
        // Only WEB_URLS is matched, so phone numbers and email addresses stay plain text.
        Linkify.addLinks(spannable, Linkify.WEB_URLS);
        return spannable;
    }
}
