/*
 * Wires a RecyclerView to vlayout from a Builder that collects the context, the view and
 * BaseVLayoutAdapter sections. build() constructs the helper and runs setupLayout, which creates a
 * VirtualLayoutManager, a DelegateAdapter on it and a fresh recycled-view pool sized per section,
 * then attaches the sections in the order they were added. The Builder sets only context, view and
 * adapters, so constantItemCount stays false and no view factory is installed.
 */
package com.nortenix.frame.widget.vlayout;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.alibaba.android.vlayout.LayoutViewFactory;

import java.util.LinkedList;
import java.util.List;

public class VLayoutHelper {
    private Context context;
    private RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RecyclerView.RecycledViewPool recycledViewPool;
    private boolean constantItemCount;
    private LayoutViewFactory layoutViewFactory;
    private List<DelegateAdapter.Adapter> adapters;

    private DelegateAdapter setupLayout() {
        layoutManager = new VirtualLayoutManager(context);
        if (layoutViewFactory != null) {
            layoutManager.setLayoutViewFactory(layoutViewFactory);
        }
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, constantItemCount);
        // Each build gives the view a new pool, replacing any it had.
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recyclerView.setRecycledViewPool(recycledViewPool);
        setupRecycledViewPool(recycledViewPool, adapters);
        bindAdapter();
        return delegateAdapter;
    }

    private void bindAdapter() {
        recyclerView.setAdapter(delegateAdapter);
        // Sections are laid out in list order, so the order of addAdapter calls is the display
        // order.
        delegateAdapter.setAdapters(adapters);
    }

    private VLayoutHelper(Context context, RecyclerView recyclerView, boolean constantItemCount, LayoutViewFactory layoutViewFactory, List<DelegateAdapter.Adapter> adapters) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.constantItemCount = constantItemCount;
        this.layoutViewFactory = layoutViewFactory;
        this.adapters = adapters;
    }

    private void setupRecycledViewPool(RecyclerView.RecycledViewPool pool, List<DelegateAdapter.Adapter> adapters) {
        // The unchecked cast relies on addAdapter accepting only BaseVLayoutAdapter. Sections
        // sharing a view type share one pool limit and the last one's count wins: type 1 with
        // counts 5 then 10 leaves a limit of 10.
        for (BaseVLayoutAdapter adapter : (List<BaseVLayoutAdapter>) (List) adapters) {
            pool.setMaxRecycledViews(adapter.getViewType(), adapter.getRecycleCount());
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Context context;
        private RecyclerView recyclerView;
        private boolean constantItemCount = false;
        private LayoutViewFactory layoutViewFactory;
        private List<DelegateAdapter.Adapter> adapters = new LinkedList<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setRecyclerView(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            return this;
        }

        public Builder addAdapter(BaseVLayoutAdapter adapter) {
            adapters.add(adapter);
            return this;
        }

        public VLayoutHelper build() {
            VLayoutHelper vLayoutHelper = new VLayoutHelper(context, recyclerView, constantItemCount, layoutViewFactory, adapters);
            vLayoutHelper.setupLayout();
            return vLayoutHelper;
        }
    }
}
