/*
 * Button whose background is built from the shape attributes by ShapeAttrHelper at construction.
 */
package com.nortenix.ui.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ShapeButton extends AppCompatButton {

    public ShapeButton(Context context) {
        this(context, null);
    }

    public ShapeButton(Context context, AttributeSet attrs) {
        // The theme's button style, as AppCompatButton itself uses it.
        this(context, attrs, androidx.appcompat.R.attr.buttonStyle);
    }

    public ShapeButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super, so a shape background replaces the one from the button style; without
        // shape attributes, the style's background stays.
        new ShapeAttrHelper(this, attrs);
    }
}
