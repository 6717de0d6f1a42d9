/*
 * Supplies state_transaction_empty as the empty view of this state page, inflated with no parent,
 * so no container's layout params are applied to it.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nortenix.frame.statepage.NetworkErrorStateView;
import com.nortenix.jxypsj.R;

/** 交易列表无数据布局 */
public class TransactionEmptyView extends NetworkErrorStateView {

    @Override
    public View createEmptyView(Context context, Runnable retry) {
        return LayoutInflater.from(context).inflate(R.layout.state_transaction_empty, null);
    }
}
