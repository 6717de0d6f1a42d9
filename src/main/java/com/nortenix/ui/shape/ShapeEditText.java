/*
 * EditText drawing its background from the shape attributes via ShapeAttrHelper.
 */
package com.nortenix.ui.shape;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class ShapeEditText extends AppCompatEditText {

	public ShapeEditText(Context context) {
		this(context, null);
	}

	public ShapeEditText(Context context, AttributeSet attrs) {
		// The two-argument super lets AppCompatEditText apply its own default edit-text style
		// instead of passing 0.
		super(context, attrs);
		initShapeAttrs(attrs);
	}

	public ShapeEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initShapeAttrs(attrs);
	}

	private void initShapeAttrs(AttributeSet attrs) {
		new ShapeAttrHelper(this, attrs);
	}

}
