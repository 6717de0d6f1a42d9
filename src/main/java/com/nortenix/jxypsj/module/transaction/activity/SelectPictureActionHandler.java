package com.nortenix.jxypsj.module.transaction.activity;

import android.view.View;

import com.nortenix.jxypsj.entity.SelectPictureItem;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.internal.Conversions;

public class SelectPictureActionHandler extends AroundClosure {
    public SelectPictureActionHandler(Object[] args)
    {
        super(args);
    }

    @Override
    public Object run(Object[] args)
    {
        // Reads five elements of this.state by position and ignores the args parameter, so a
        // misordered array throws ClassCastException.
        SelectPictureActivity.previewImage((SelectPictureActivity)this.state[0], (View)this.state[1], (SelectPictureItem)this.state[2], Conversions.intValue(this.state[3]), (JoinPoint)this.state[4]);
        return null;
    }
}
