/*
 * Closure that LimitClickAspect runs when it lets a ForwardShortVideoFragment click through; run
 * reads the fragment, view and join point from state slots 0, 1 and 2 and calls onClickAdvice.
 */
package com.nortenix.jxypsj.module.forward;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ForwardShortVideoClickCall extends AroundClosure {

    public ForwardShortVideoClickCall(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] args) {
        ForwardShortVideoFragment fragment = (ForwardShortVideoFragment) this.state[0];
        ForwardShortVideoFragment.onClickAdvice(fragment, (View) this.state[1], (JoinPoint) this.state[2]);
        return null;
    }

}
