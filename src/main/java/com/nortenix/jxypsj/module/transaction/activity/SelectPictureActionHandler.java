package com.nortenix.jxypsj.module.transaction.activity;

import android.view.View;

import com.nortenix.jxypsj.entity.SelectPictureItem;

public class SelectPictureActionHandler extends h.a.b.a.a_2 {
    public SelectPictureActionHandler(Object[] args)
    {
        super(args);
    }

    @Override
    public Object a(Object[] args)
    {
        // Reads five elements of this.a by position and ignores the args parameter, so a
        // misordered array throws ClassCastException.
        SelectPictureActivity.previewImage((SelectPictureActivity)this.a[0], (View)this.a[1], (SelectPictureItem)this.a[2], h.a.b.a.b_2.a(this.a[3]), (h.a.a.a_2)this.a[4]);
        return null;
    }
}
