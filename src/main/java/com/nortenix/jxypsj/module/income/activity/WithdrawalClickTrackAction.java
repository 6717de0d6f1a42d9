package com.nortenix.jxypsj.module.income.activity;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

/**
 * @Description 提现 提交事件 切面闭包
 */
public class WithdrawalClickTrackAction extends AroundClosure {
    /**
     * Wraps the withdrawal click so that handleOnClickAspect runs as the next step of the aspect
     * chain.
     */
    public WithdrawalClickTrackAction(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) throws NoSuchMethodException {
        // Same layout as the submit action: activity, view and JoinPoint at indexes 0 to 2.
        Object[] state = this.state;
        WithdrawalActivity.handleOnClickAspect((WithdrawalActivity) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
