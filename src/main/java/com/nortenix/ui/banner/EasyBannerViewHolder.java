/*
 * Builds the view for one banner item, given the item's real index in the data list.
 */
package com.nortenix.ui.banner;

import android.content.Context;
import android.view.View;

public abstract class EasyBannerViewHolder<T> {
    public abstract View createView(Context context, int position, T item);
}
