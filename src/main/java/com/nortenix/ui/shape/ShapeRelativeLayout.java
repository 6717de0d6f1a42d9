/*
 * RelativeLayout drawing its background from the shape attributes via ShapeAttrHelper.
 */
package com.nortenix.ui.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ShapeRelativeLayout extends RelativeLayout {

    public ShapeRelativeLayout(Context context) {
        this(context, null);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so a shape background overrides any plain background attribute.
        new ShapeAttrHelper(this, attrs);
    }
}
