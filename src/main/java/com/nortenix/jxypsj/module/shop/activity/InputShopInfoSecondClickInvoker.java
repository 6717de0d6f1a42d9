package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 供点击切面回调 InputShopInfoActivity 的第二个点击处理
 */
public class InputShopInfoSecondClickInvoker extends AroundClosure {
    public InputShopInfoSecondClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) throws NoSuchMethodException {
        // Index order is activity, view, JoinPoint value. Any other order fails the casts below.
        Object[] args = this.state;

        InputShopInfoActivity.checkBeforeClick(
                (InputShopInfoActivity) args[0],
                (View) args[1],
                (JoinPoint) args[2]);
        return null;
    }
}
