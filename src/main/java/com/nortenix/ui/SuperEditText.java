/*
 * A ShapeEditText with only the XML-inflation constructor, so it can be created from a layout but
 * not directly from code.
 */
package com.nortenix.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.nortenix.ui.shape.ShapeEditText;

/**
 * Input field of the login screen: a {@link ShapeEditText}, so it takes the gd_* background
 * attributes.
 */
public class SuperEditText extends ShapeEditText {

    public SuperEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
