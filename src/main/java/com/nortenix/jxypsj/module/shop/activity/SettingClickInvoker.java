package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * 供点击切面回调 SettingActivity 的原始点击处理
 */
public class SettingClickInvoker extends AroundClosure {
    public SettingClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Expects the activity at index 0, the view at 1 and the JoinPoint value.
        Object[] args = this.state;

        SettingActivity.handleItemClick(
                (SettingActivity) args[0],
                (View) args[1],
                (JoinPoint) args[2]);
        return null;
    }
}
