package com.nortenix.jxypsj.module.income.activity;

import android.view.View;

/**
 * @Description 提现 提交事件 切面闭包
 */
public class WithdrawalClickTrackAction extends h.a.b.a.a_2 {
    /**
     * Wraps the withdrawal click so that handleOnClickAspect runs as the next step of the aspect
     * chain.
     */
    public WithdrawalClickTrackAction(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] args) throws NoSuchMethodException {
        // Same layout as the submit action: activity, view and h.a.a.a_2 at indexes 0 to 2.
        Object[] state = this.a;
        WithdrawalActivity.handleOnClickAspect((WithdrawalActivity) state[0], (View) state[1], (h.a.a.a_2) state[2]);
        return null;
    }
}
