package com.nortenix.jxypsj.module.login.activity;

import android.view.View;

/**
 * @Description 登录提交事件
 */
public class LoginSubmitAction extends h.a.b.a.a_2 {
    public LoginSubmitAction(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] args) {
        Object[] state = this.a;
        LoginActivity.submitLogin((LoginActivity) state[0], (View) state[1], (h.a.a.a_2) state[2]);
        return null;
    }
}
