/*
 * Plain View drawing its background from the shape attributes via ShapeAttrHelper.
 */
package com.nortenix.ui.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class ShapeView extends View {

    public ShapeView(Context context) {
        this(context, null);
    }

    public ShapeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShapeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so it overrides any background set in XML.
        new ShapeAttrHelper(this, attrs);
    }
}
