package com.nortenix.jxypsj.module.income.activity;

import android.view.View;

/**
 * @Description 提现 提交事件
 */
public class WithdrawalSubmitAction extends h.a.b.a.a_2 {
    /**
     * Runs the withdrawal submit once the surrounding click aspects let the call through.
     */
    public WithdrawalSubmitAction(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] args) {
        // Expects the activity, view and an h.a.a.a_2 at indexes 0, 1 and 2; other types fail the
        // casts.
        Object[] state = this.a;
        WithdrawalActivity.submitWithdrawal((WithdrawalActivity) state[0], (View) state[1], (h.a.a.a_2) state[2]);
        return null;
    }
}
