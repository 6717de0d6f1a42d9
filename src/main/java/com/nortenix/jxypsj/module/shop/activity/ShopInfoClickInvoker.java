package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

/**
 * 供点击切面回调 ShopInfoActivity 的原始点击处理
 */
public class ShopInfoClickInvoker extends h.a.b.a.a_2 {
    public ShopInfoClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] objects) {
        // Index order must match the array onClick builds: activity, view, joinPoint.
        Object[] args = this.a;

        ShopInfoActivity.handleClick(
                (ShopInfoActivity) args[0],
                (View) args[1],
                (h.a.a.a_2) args[2]);
        return null;
    }
}
