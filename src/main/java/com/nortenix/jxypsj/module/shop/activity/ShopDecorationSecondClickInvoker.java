package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

/**
 * 供点击切面回调 ShopDecorationActivity 的第二个点击处理
 */
public class ShopDecorationSecondClickInvoker extends h.a.b.a.a_2 {
    public ShopDecorationSecondClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] objects) {
        // Four entries: activity, view, index 2 passed through h.a.b.a.b_2.a, then the h.a.a.a_2
        // value.
        Object[] args = this.a;

        ShopDecorationActivity.editNavigation(
                (ShopDecorationActivity) args[0],
                (View) args[1],
                h.a.b.a.b_2.a(args[2]),
                (h.a.a.a_2) args[3]);
        return null;
    }
}
