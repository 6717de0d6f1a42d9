/*
 * Limits an editable text to a maximum length by trimming inserted text to the room that is left,
 * without splitting a surrogate pair.
 */
package com.nortenix.core.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 根据输入文本的最大长度来过滤输入文本
 */
public class MaxLengthInputFilter implements InputFilter {

    private final int maxLength;

    public MaxLengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The room left is maxLength minus the text that stays outside the replaced range. For
        // maxLength 10, an 8-char field and a 5-char insert with no replacement, that is 2, so
        // only 2 chars are kept.
        int matchSize = maxLength - (dest.length() - (dend - dstart));
        if (matchSize <= 0) {
            return "";
        } else if (matchSize >= end - start) {
            // Null tells the framework to accept the insert unchanged.
            return null;
        } else {
            int newEnd = start + matchSize;
            // If the cut would end on a high surrogate, that half is dropped. If nothing is left
            // after that, the insert is rejected.
            if (Character.isHighSurrogate(source.charAt(newEnd - 1))) {
                newEnd--;
                if (newEnd == start) {
                    return "";
                }
            }
            return source.subSequence(start, newEnd);
        }
    }
}
