/*
 * Pairs an inflated row view with its ViewHelper and stores itself in the view's tag, so obtain
 * can recover both from a recycled row instead of inflating again.
 */
package com.nortenix.core.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nortenix.core.adapter.ViewHelper;

public class ItemHolder {
    private View itemView;
    private ViewHelper helper;

    private ItemHolder(Context context, int layoutId) {
        // Inflated with no parent, so the view is not attached here; the list adds it once getView
        // returns it.
        itemView = LayoutInflater.from(context).inflate(layoutId, null, false);
        itemView.setTag(this);
        helper = new ViewHelper(itemView);
    }

    public static ItemHolder obtain(Context context, int layoutId, View convertView) {
        ItemHolder holder;
        if (convertView == null) {
            holder = new ItemHolder(context, layoutId);
        } else {
            // Expects a view made by this class; a view carrying another tag fails the cast. The
            // helper in the holder already points at this same view.
            holder = (ItemHolder) convertView.getTag();
            holder.itemView = convertView;
        }
        return holder;
    }

    public View getItemView() {
        return itemView;
    }

    public ViewHelper getHelper() {
        return helper;
    }
}
