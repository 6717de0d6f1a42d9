package com.nortenix.jxypsj.module.shop.activity;

import android.view.View;

import com.nortenix.jxypsj.entity.DecorationInfo;

/**
 * 供点击切面回调 EditBannerActivity 的原始点击处理
 */
public class EditBannerClickInvoker extends h.a.b.a.a_2 {
    public EditBannerClickInvoker(Object[] objects) {
        super(objects);
    }

    @Override
    public Object a(Object[] objects) {
        // Five entries: activity, view, DecorationContent, then index 3 through h.a.b.a.b_2.a,
        // then the h.a.a.a_2 value.
        Object[] args = this.a;

        EditBannerActivity.handleClick(
                (EditBannerActivity) args[0],
                (View) args[1],
                (DecorationInfo.DecorationContent) args[2],
                h.a.b.a.b_2.a(args[3]),
                (h.a.a.a_2) args[4]);
        return null;
    }
}
