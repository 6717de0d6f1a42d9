/*
 * Holds a row view for RecyclerView with a ViewHelper made once per holder, so child lookups stay
 * cached across rebinds of the same row.
 */
package com.nortenix.core.adapter.recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.nortenix.core.adapter.ViewHelper;

public class RecyclerViewHolder extends RecyclerView.ViewHolder {
    private ViewHelper helper;

    public RecyclerViewHolder(View itemView) {
        super(itemView);
        helper = new ViewHelper(itemView);
    }

    public ViewHelper getHelper() {
        return helper;
    }

    public View getItemView() {
        return itemView;
    }
}
