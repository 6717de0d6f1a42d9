/*
 * AspectJ around-closure for a click in CustomGroupActivity: when run, it unpacks the state array
 * captured at the click and passes it to CustomGroupActivity.onClickAdvice. It ignores the run
 * arguments and returns null.
 */
package com.nortenix.jxypsj.module.transaction.activity;

import android.view.View;

import com.nortenix.jxypsj.entity.CustomerGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class CustomGroupClickInvoker extends AroundClosure {
    public CustomGroupClickInvoker(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        Object[] values = this.state;
        // Slot 3 holds the boxed int position and Conversions unboxes it, so the state must be
        // packed in exactly this order.
        CustomGroupActivity.onClickAdvice((CustomGroupActivity) values[0], (View) values[1], (CustomerGroup) values[2], Conversions.intValue(values[3]),
                (JoinPoint) values[4]);
        return null;
    }
}
