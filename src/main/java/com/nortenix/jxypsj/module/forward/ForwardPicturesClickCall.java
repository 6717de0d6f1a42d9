/*
 * Closure that LimitClickAspect runs when it lets a single-argument onClick of
 * ForwardPicturesFragment through; run reads the fragment, view and join point from state slots 0,
 * 1 and 2 and calls onClickAdvice.
 */
package com.nortenix.jxypsj.module.forward;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ForwardPicturesClickCall extends AroundClosure {

	public ForwardPicturesClickCall(Object[] objects){
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		ForwardPicturesFragment fragment = (ForwardPicturesFragment) this.state[0];
		ForwardPicturesFragment.onClickAdvice(fragment, (View) this.state[1], (JoinPoint) this.state[2]);
		return null;
	}

}
