/*
 * Base for list adapters that inflate one layout per row and leave binding to subclasses. getView
 * obtains an ItemHolder, reusing the one tagged on a recycled convertView, and hands it with the
 * row's item and position to bindView. A null item list reads as empty.
 */
package com.nortenix.core.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    public List<T> items;
    public int layoutId;
    public Context context;
    protected OnItemClickListener<T> clickListener;

    public List<T> getItems() {
        return items;
    }

    /**
     * Replaces the list and redraws; setItems only replaces it, so a notifyDataSetChanged call
     * must follow it.
     */
    public void updateItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public BaseListAdapter(Context context, int layoutId) {
        this(context, layoutId, null);
    }

    public BaseListAdapter(Context context, int layoutId, List<T> items) {
        this.context = context;
        this.layoutId = layoutId;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    /**
     * The position doubles as the id, so ids change whenever items move.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView must come from an earlier getView of this adapter, because its tag is read
        // back as an ItemHolder.
        ItemHolder holder = ItemHolder.obtain(context, layoutId, convertView);
        bindView(holder, position, getItem(position));
        return holder.getItemView();
    }

    public abstract void bindView(ItemHolder holder, int position, T item);

    public void setItems(List<T> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener<T> clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnItemClickListener<T> {
        void onClick(View view, T item, int position);
    }
}
