package com.nortenix.jxypsj.module.transaction.activity;

import android.view.View;

public class OrderDetailActionHandler extends h.a.b.a.a_2 {
    public OrderDetailActionHandler(Object[] args)
    {
        super(args);
    }

    @Override
    public Object a(Object[] args)
    {
        // Casts this.a by position: activity, view, then the third element; a wrong order throws
        // ClassCastException.
        OrderDetailActivity.openLogistics((OrderDetailActivity)this.a[0], (View)this.a[1], (h.a.a.a_2)this.a[2]);
        return null;
    }
}
