/*
 * Carries the adapter, clicked view and join point captured in onClick and forwards them to
 * BankCardMultiStateAdapter.runRetry when the limit-click aspect proceeds.
 */
package com.nortenix.jxypsj.adapter;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class OnClickClosure extends AroundClosure {

    public OnClickClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // Reads the array given to the constructor rather than the args parameter.
        Object[] captured = state;
        BankCardMultiStateAdapter.runRetry((BankCardMultiStateAdapter) captured[0], (View) captured[1], (JoinPoint) captured[2]);
        return null;
    }
}
