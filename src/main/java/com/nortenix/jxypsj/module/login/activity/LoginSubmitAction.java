/*
 * Closure built by checkBeforeClick for CheckNetAspect. When that advice proceeds, run casts the
 * stored activity, view and JoinPoint and calls submitLogin, the final login step.
 */
package com.nortenix.jxypsj.module.login.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * @Description 登录提交事件
 */
public class LoginSubmitAction extends AroundClosure {
    public LoginSubmitAction(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        Object[] state = this.state;
        LoginActivity.submitLogin((LoginActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
