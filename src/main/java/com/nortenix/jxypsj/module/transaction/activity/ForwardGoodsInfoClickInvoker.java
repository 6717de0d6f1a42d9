/*
 * AspectJ around-closure: when run, it takes the activity, view and join point, in that order,
 * from its state array and hands them to ForwardGoodsInfoActivity.onClickAdvice, returning null.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ForwardGoodsInfoClickInvoker extends AroundClosure {
    public ForwardGoodsInfoClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] values = this.state;
        ForwardGoodsInfoActivity.onClickAdvice((ForwardGoodsInfoActivity) values[0], (View) values[1], (JoinPoint) values[2]);
        return null;
    }
}
