/*
 * Holds the arguments of an EditBannerActivity click so the click aspect can later run
 * EditBannerActivity.handleClick with them; run ignores its own parameter and unpacks the stored
 * state.
 */
package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

import com.nortenix.jxypsj.entity.DecorationInfo;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

/**
 * 供点击切面回调 EditBannerActivity 的原始点击处理
 */
public class EditBannerClickInvoker extends AroundClosure {
    public EditBannerClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object run(Object[] objects) {
        // Five entries: activity, view, DecorationContent, then index 3 through Conversions.intValue,
        // then the JoinPoint value.
        Object[] args = this.state;

        // The state array must have been built in the same order, or the casts fail with
        // ClassCastException.
        EditBannerActivity.handleClick(
                (EditBannerActivity) args[0],
                (View) args[1],
                (DecorationInfo.DecorationContent) args[2],
                Conversions.intValue(args[3]),
                (JoinPoint) args[4]);
        // run always returns null, whatever handleClick does.
        return null;
    }
}
