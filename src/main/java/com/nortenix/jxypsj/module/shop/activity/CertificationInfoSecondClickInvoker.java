package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

/**
 * 供点击切面回调 CertificationInfoActivity 的第二个点击处理
 */
public class CertificationInfoSecondClickInvoker extends h.a.b.a.a_2 {
    public CertificationInfoSecondClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] objects) throws NoSuchMethodException {
        // Index order is activity, view, h.a.a.a_2 value. Any other order fails the casts below.
        Object[] args = this.a;

        CertificationInfoActivity.checkBeforeClick(
                (CertificationInfoActivity) args[0],
                (View) args[1],
                (h.a.a.a_2) args[2]);
        return null;
    }
}
