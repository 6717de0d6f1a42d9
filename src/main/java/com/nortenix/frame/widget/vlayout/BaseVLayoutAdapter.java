/*
 * Base adapter for one section of a vlayout DelegateAdapter, holding a list of items shown with a
 * single layout. Subclasses supply the layout resource, view type, recycle-pool size, layout
 * helper and the binding; this class inflates the views, tags each with its position and routes
 * clicks and long clicks to the item at that position. setItem and setItems replace the data and
 * refresh the section.
 */
package com.nortenix.frame.widget.vlayout;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.nortenix.core.adapter.recycler.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseVLayoutAdapter<T> extends DelegateAdapter.Adapter<RecyclerViewHolder> implements View.OnClickListener, View.OnLongClickListener {

    /**
     * 列表
     */
    protected List<T> items;

    /**
     * 单个对象
     */
    protected T item;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return createLayoutHelper();
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            // The tag is the section-local position stored at bind time; items must be non-null
            // for a click to resolve.
            int position = (int) v.getTag();
            clickListener.onClick(v, items.get(position), position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (longClickListener != null) {
            int position = (int) v.getTag();
            longClickListener.onItemLongClick(v, items.get(position), position);
        }
        // Returns true even without a listener, so every long press is consumed.
        return true;
    }

    @Override
    protected void onBindViewHolderWithOffset(RecyclerViewHolder holder, int position, int offsetTotal) {
        // item is a shared field that is updated only when the position is inside items; otherwise
        // bindItem gets the value from the previous bind, or null before any.
        if (items != null && position < items.size()) {
            item = items.get(position);
        }
        holder.itemView.setTag(position);
        bindItem(holder, item, position);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return new RecyclerViewHolder(itemView);
    }

    /**
     * Left empty because binding is done in onBindViewHolderWithOffset.
     */
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
    }

    @Override
    public int getItemViewType(int position) {
        // Every row of a section shares one view type, and VLayoutHelper also sizes the recycled
        // pool by it.
        return getViewType();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public abstract void bindItem(RecyclerViewHolder holder, T item, int position);

    public abstract int getLayoutId();

    public abstract int getViewType();

    public abstract int getRecycleCount();

    public abstract LayoutHelper createLayoutHelper();

    protected OnItemClickListener<T> clickListener;
    protected OnItemLongClickListener<T> longClickListener;

    public interface OnItemClickListener<T> {
        void onClick(View v, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View v, T item, int position);
    }

    public void setItem(T item) {
        if (items == null) {
            items = new ArrayList<>();
        }
        // Clears the current list in place, even a list passed earlier to setItems; a null item
        // leaves the section empty.
        items.clear();
        if (item != null) {
            items.add(item);
        }
        notifyDataSetChanged();
    }

    public void setItems(List<T> items) {
        // The list is kept by reference, so later changes to it show after the next notify call;
        // null gives zero items.
        this.items = items;
        notifyDataSetChanged();
    }
}
