package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 供点击切面回调 CertificationActivity 的第二个点击处理
 */
public class CertificationSecondClickInvoker extends AroundClosure {
    public CertificationSecondClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) throws NoSuchMethodException {
        // Index order is activity, view, JoinPoint value. Any other order fails the casts.
        Object[] args = this.state;

        CertificationActivity.checkBeforeClick(
                (CertificationActivity) args[0],
                (View) args[1],
                (JoinPoint) args[2]);
        return null;
    }
}
