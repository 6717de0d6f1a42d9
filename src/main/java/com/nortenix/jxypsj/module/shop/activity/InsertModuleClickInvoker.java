package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

/**
 * 供点击切面回调 InsertModuleActivity 的原始点击处理
 */
public class InsertModuleClickInvoker extends h.a.b.a.a_2 {
    public InsertModuleClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] objects) {
        // Expects the activity at index 0, the view at 1 and the h.a.a.a_2 value at 2.
        Object[] args = this.a;

        InsertModuleActivity.dispatchClick(
                (InsertModuleActivity) args[0],
                (View) args[1],
                (h.a.a.a_2) args[2]);
        return null;
    }
}
