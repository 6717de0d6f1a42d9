package com.nortenix.jxypsj.store;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

/**
 * 描述：输入框小数点后两位过滤器
 */
public class DecimalInputFilter extends DigitsKeyListener {
    /**
     * 小数的位数
     */
    private int decimals = 2;

    public DecimalInputFilter() {
        // Unsigned with a decimal point allowed, so the parent already drops signs and other
        // non-digit characters.
        super(false, true);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }

        //不能以点开始
        if (source.toString().equals(".") && dstart == 0) {
            return "0.";
        }
        //内容为0时只允许输入点
        if (!source.toString().equals(".") && dest.toString().equals("0")) {
            // This also rejects digits typed before the 0, e.g. "5" at position 0 of "0".
            return "";
        }
        //限制用户不能重复输入点并限制小数位数
        int dlen = dest.length();
        for (int i = 0; i < dstart; i++) {
            // Digits after the point plus the new chars must fit decimals, e.g. "3.45" plus "6":
            // 4-2+1=3 > 2, rejected.
            if (dest.charAt(i) == '.') {
                // 找到点
                return dlen - (i + 1) + len <= decimals ? new SpannableStringBuilder(source, start, end) : "";
            }
        }

        for (int i = start; i < end; i++) {
            if (source.charAt(i) == '.') {
                // The text after the cursor becomes decimals, e.g. "." after "1" in "1234" leaves
                // 3 and is rejected.
                if ((dlen - dend) + (end - (i + 1)) > decimals) {
                    return "";
                } else
                    break;  //找到点跳出循环
            }
        }

        return new SpannableStringBuilder(source, start, end);

    }
}
