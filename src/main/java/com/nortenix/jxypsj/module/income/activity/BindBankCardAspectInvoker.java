/*
 * First closure of BindBankCardActivity's click chain, handed to LimitClickAspect. run ignores its
 * arguments, unpacks the activity, view and join point, and calls handleOnClickAspect.
 */
package com.nortenix.jxypsj.module.income.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BindBankCardAspectInvoker extends AroundClosure {
    public BindBankCardAspectInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = this.state;
        BindBankCardActivity.handleOnClickAspect((BindBankCardActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
