/*
 * Carries a click into the around advice: the constructor keeps the fragment, view and join point
 * as state, and run, called when the advice proceeds, forwards them to ShopFragment.dispatchClick
 * and returns null.
 */
package com.nortenix.jxypsj.module.shop.fragment;

import android.view.View;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class ShopFragmentClosure extends AroundClosure {
    public ShopFragmentClosure(Object[] args) {
        super(args);
    }

    @Override
    public Object run(Object[] args) {
        // The stored state is used, not run's own args, with indexes that follow the array built
        // in onClick.
        Object[] state = this.state;
        ShopFragment.dispatchClick((ShopFragment) state[0], (View) state[1], (JoinPoint) state[2]);
        return null;
    }
}
