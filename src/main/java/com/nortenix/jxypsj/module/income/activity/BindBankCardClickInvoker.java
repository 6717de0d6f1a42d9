/*
 * Last closure of BindBankCardActivity's click chain, handed to CheckNetAspect. run unpacks the
 * activity, view and join point from state, calls handleClickAction and returns null.
 */
package com.nortenix.jxypsj.module.income.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class BindBankCardClickInvoker extends AroundClosure {
    public BindBankCardClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        BindBankCardActivity.handleClickAction((BindBankCardActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
