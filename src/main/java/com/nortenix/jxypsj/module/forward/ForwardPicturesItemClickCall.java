/*
 * Closure that LimitClickAspect runs for the item-click onClick of ForwardPicturesFragment. run
 * reads state slots 0 to 4 as fragment, view, item, boxed position and join point, the order in
 * which the fragment builds the array. It then unboxes the position and calls onClickItemAdvice.
 */
package com.nortenix.jxypsj.module.forward;

import android.view.View;

import com.nortenix.jxypsj.entity.SelectPictureItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class ForwardPicturesItemClickCall extends AroundClosure {

	public ForwardPicturesItemClickCall(Object[] objects){
		super(objects);
	}

	@Override
	public Object run(Object[] args) {
		ForwardPicturesFragment fragment = (ForwardPicturesFragment) this.state[0];
		ForwardPicturesFragment.onClickItemAdvice(fragment, (View) this.state[1], (SelectPictureItem) this.state[2], Conversions.intValue(this.state[3]), (JoinPoint) this.state[4]);
		return null;
	}

}
