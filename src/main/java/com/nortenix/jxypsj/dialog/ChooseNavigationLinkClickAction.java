/*
 * Closure for LimitClickAspect whose run ignores its argument and forwards the stored dialog, View
 * and JoinPoint, read from slots 0 to 2, to ChooseNavigationLinkDialog.handleClick.
 */
package com.nortenix.jxypsj.dialog;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ChooseNavigationLinkClickAction extends AroundClosure {
    public ChooseNavigationLinkClickAction(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        Object[] obj = this.state;
        ChooseNavigationLinkDialog.handleClick((ChooseNavigationLinkDialog) obj[0], (View) obj[1], (JoinPoint) obj[2]);
        return null;
    }
}
