package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

/**
 * 供点击切面回调 CertificationActivity 的第二个点击处理
 */
public class CertificationSecondClickInvoker extends h.a.b.a.a_2 {
    public CertificationSecondClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] objects) throws NoSuchMethodException {
        // Index order is activity, view, h.a.a.a_2 value. Any other order fails the casts.
        Object[] args = this.a;

        CertificationActivity.checkBeforeClick(
                (CertificationActivity) args[0],
                (View) args[1],
                (h.a.a.a_2) args[2]);
        return null;
    }
}
