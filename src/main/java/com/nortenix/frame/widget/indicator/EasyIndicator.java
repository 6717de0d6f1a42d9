/*
 * Exposes the MagicIndicator view under this package's name so layouts and EasyIndicatorHelper can
 * use it, adding no behaviour of its own.
 */
package com.nortenix.frame.widget.indicator;

import android.content.Context;
import android.util.AttributeSet;

import net.lucode.hackware.magicindicator.MagicIndicator;

/**
 * 切换指示器
 **/
public class EasyIndicator extends MagicIndicator {

    public EasyIndicator(Context context) {
        super(context);
    }

    public EasyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
