/*
 * Base for RecyclerView adapters built on one row layout, with click and long-click dispatch to
 * listeners. onCreateViewHolder inflates the row and registers the adapter itself as click and
 * long-click listener of every row; onBindViewHolder writes the bound position into the row's tag
 * and calls convert. A click reads that tag back to find the item and pass it on. currentItem is
 * shared state, overwritten by each bind and each click.
 */
package com.nortenix.core.adapter.recycler;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> implements View.OnClickListener,
        View.OnLongClickListener {
    protected int layoutId;
    protected List<T> items;
    protected T currentItem;
    protected OnItemClickListener<T> onItemClickListener;
    protected OnItemChildClickListener<T> onItemChildClickListener;
    protected OnItemLongClickListener<T> onItemLongClickListener;

    public BaseRecyclerAdapter(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // items is non-null here, because getItemCount reports zero while it is null and so no row
        // is bound.
        currentItem = items.get(position);
        // The tag holds the position as of the last bind; setItems and addItem notify the whole
        // data set, so every visible row is rebound and its tag refreshed.
        holder.itemView.setTag(position);
        convert(holder, currentItem, position);
    }

    public abstract void convert(RecyclerViewHolder holder, T item, int position);

    public List<T> getItems() {
        return items;
    }

    @Override
    public void onClick(View v) {
        if (onItemClickListener != null) {
            // Unboxes the Integer written at bind time, so this works only for row views created
            // in onCreateViewHolder.
            int position = (int) v.getTag();
            currentItem = items.get(position);
            onItemClickListener.onClick(v, currentItem, position);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (onItemLongClickListener != null) {
            int position = (int) v.getTag();
            currentItem = items.get(position);
            onItemLongClickListener.onItemLongClick(v, currentItem, position);
        }
        // Returns true even with no listener, so a long press is always consumed and no click
        // follows it.
        return true;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent without attaching, so the row takes the parent's layout
        // params while RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        return new RecyclerViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void setItems(List<T> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        if (items == null) {
            // Creates the list on first add, so adding works on an adapter that never had items
            // set.
            items = new ArrayList<>();
        }

        items.add(item);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener<T> onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    public interface OnItemClickListener<T> {
        void onClick(View view, T item, int position);
    }

    public interface OnItemChildClickListener<T> {
        void onClick(View view, T item, int position);
    }

    public interface OnItemLongClickListener<T> {
        void onItemLongClick(View v, T item, int position);
    }
}
