/*
 * Scroller that ignores any requested duration and always animates over its own duration, 900 ms
 * unless setDuration changes it. The four-argument form routes through the five-argument one.
 */
package com.nortenix.ui.banner;

import android.content.Context;
import android.widget.Scroller;

public class EasyBannerScroller extends Scroller {
    private int duration = 900;

    public EasyBannerScroller(Context context) {
        super(context);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        this.startScroll(startX, startY, dx, dy, duration);
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
