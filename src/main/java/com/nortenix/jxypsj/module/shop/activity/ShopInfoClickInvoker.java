/*
 * Lets LimitClickAspect run ShopInfoActivity's real click logic by passing the captured activity,
 * view and join point to handleClick.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 供点击切面回调 ShopInfoActivity 的原始点击处理
 */
public class ShopInfoClickInvoker extends AroundClosure {
    public ShopInfoClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Reads the state given at construction, not the objects argument.
        Object[] args = this.state;

        ShopInfoActivity.handleClick(
                (ShopInfoActivity) args[0],
                (View) args[1],
                (JoinPoint) args[2]);
        return null;
    }
}
