package com.nortenix.jxypsj.module.login.activity;

import android.view.View;

/**
 * @Description 登录按钮点击事件
 */
public class LoginClickTrackAction extends h.a.b.a.a_2 {
    public LoginClickTrackAction(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] args) throws NoSuchMethodException {
        Object[] state = this.a;
        LoginActivity.trackOnClick((LoginActivity) state[0], (View) state[1], (h.a.a.a_2) state[2]);
        return null;
    }
}
