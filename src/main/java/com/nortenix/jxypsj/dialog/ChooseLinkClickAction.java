/*
 * Closure passed to LimitClickAspect: run ignores its argument and calls
 * ChooseLinkDialog.handleClick with the state array, which must hold dialog, View and JoinPoint in
 * that order.
 */
package com.nortenix.jxypsj.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChooseLinkClickAction extends AroundClosure {
    public ChooseLinkClickAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] obj = this.state;
        ChooseLinkDialog.handleClick((ChooseLinkDialog) obj[0], (View) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
