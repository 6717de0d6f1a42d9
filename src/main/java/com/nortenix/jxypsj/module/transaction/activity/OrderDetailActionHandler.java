package com.nortenix.jxypsj.module.transaction.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OrderDetailActionHandler extends AroundClosure {
    public OrderDetailActionHandler(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        // Casts this.state by position: activity, view, then the third element; a wrong order throws
        // ClassCastException.
        OrderDetailActivity.openLogistics((OrderDetailActivity)this.state[0], (View)this.state[1], (JoinPoint)this.state[2]);
        return null;
    }
}
