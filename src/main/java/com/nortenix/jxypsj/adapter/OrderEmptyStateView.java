/*
 * Supplies the empty-state page for order lists by inflating a dedicated layout in place of the
 * network-error layout.
 */
package com.nortenix.jxypsj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nortenix.frame.statepage.NetworkErrorStateView;
import com.nortenix.jxypsj.R;

public class OrderEmptyStateView extends NetworkErrorStateView {

    @Override
    public View createEmptyView(Context context, Runnable retryCallback) {
        // The retry callback is ignored, and with no parent the root's layout params are not
        // applied.
        return LayoutInflater.from(context).inflate(R.layout.state_order_empty, null);
    }
}
