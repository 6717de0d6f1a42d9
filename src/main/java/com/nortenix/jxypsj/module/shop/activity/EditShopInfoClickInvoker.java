package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

/**
 * 供点击切面回调 EditShopInfoActivity 的原始点击处理
 */
public class EditShopInfoClickInvoker extends h.a.b.a.a_2 {
    public EditShopInfoClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] objects) {
        // Expects the activity at index 0, the view at 1 and the h.a.a.a_2 value at 2.
        Object[] args = this.a;

        EditShopInfoActivity.dispatchClick(
                (EditShopInfoActivity) args[0],
                (View) args[1],
                (h.a.a.a_2) args[2]);
        return null;
    }
}
