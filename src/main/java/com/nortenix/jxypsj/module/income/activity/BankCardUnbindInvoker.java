/*
 * AspectJ around-closure that, when the advice proceeds, calls BankCardActivity.unbindCard with
 * the three objects held in its state array.
 */
package com.nortenix.jxypsj.module.income.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure for the CheckNet step. Running it calls unbindCard with the state activity, view, join
 * point.
 */
public class BankCardUnbindInvoker extends AroundClosure {
    public BankCardUnbindInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        // The state array must hold the activity, the view and the join point in this order, or
        // the casts fail.
        BankCardActivity.unbindCard((BankCardActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
