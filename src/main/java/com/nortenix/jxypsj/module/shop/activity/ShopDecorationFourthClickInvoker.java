/*
 * Keeps the arguments of a ShopDecorationActivity click so the click aspect can later run
 * editTwoColumnsGoods with them, taken from the stored state rather than from run's parameter.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * 供点击切面回调 ShopDecorationActivity 的第四个点击处理
 */
public class ShopDecorationFourthClickInvoker extends AroundClosure {
    public ShopDecorationFourthClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Four entries: activity, view, index 2 passed through Conversions.intValue, then the JoinPoint
        // value.
        Object[] args = this.state;

        // A state array in a different order makes these casts throw ClassCastException.
        ShopDecorationActivity.editTwoColumnsGoods(
                (ShopDecorationActivity) args[0],
                (View) args[1],
                Conversions.intValue(args[2]),
                (JoinPoint) args[3]);
        // run always returns null.
        return null;
    }
}
