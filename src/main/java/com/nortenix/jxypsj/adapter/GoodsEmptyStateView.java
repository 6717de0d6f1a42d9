/*
 * Replaces the empty view of the network-error state page with a goods-specific layout, and the
 * retry callback it receives is not wired to that view.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nortenix.frame.statepage.NetworkErrorStateView;
import com.nortenix.jxypsj.R;

/**
 * 商品列表空视图
 */
public class GoodsEmptyStateView extends NetworkErrorStateView {

    @Override
    public View createEmptyView(Context context, Runnable repeatLoading) {
        return LayoutInflater.from(context).inflate(R.layout.state_goods_empty, null);
    }
}
