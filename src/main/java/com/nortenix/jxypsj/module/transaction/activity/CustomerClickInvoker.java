/*
 * AspectJ around-closure: when run, it passes the captured activity, view and join point from its
 * state array to CustomerActivity.onClickAdvice and returns null, ignoring the run arguments.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class CustomerClickInvoker extends AroundClosure {
    public CustomerClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] values = this.state;
        CustomerActivity.onClickAdvice((CustomerActivity) values[0], (View) values[1], (JoinPoint) values[2]);
        return null;
    }
}
