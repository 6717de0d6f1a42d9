/*
 * Closure handed to LimitClickAspect by LoginActivity.onClick. When the advice proceeds, run
 * unpacks the activity, view and JoinPoint from indexes 0 to 2 and continues in checkBeforeClick.
 */
package com.nortenix.jxypsj.module.login.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * @Description 登录按钮点击事件
 */
public class LoginClickTrackAction extends AroundClosure {
    public LoginClickTrackAction(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        Object[] state = this.state;
        LoginActivity.checkBeforeClick((LoginActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
