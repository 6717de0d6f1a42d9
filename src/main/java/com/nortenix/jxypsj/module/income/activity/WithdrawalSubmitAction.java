package com.nortenix.jxypsj.module.income.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * @Description 提现 提交事件
 */
public class WithdrawalSubmitAction extends AroundClosure {
    /**
     * Runs the withdrawal submit once the surrounding click aspects let the call through.
     */
    public WithdrawalSubmitAction(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        // Expects the activity, view and a JoinPoint at indexes 0, 1 and 2; other types fail the
        // casts.
        Object[] state = this.state;
        WithdrawalActivity.submitWithdrawal((WithdrawalActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
