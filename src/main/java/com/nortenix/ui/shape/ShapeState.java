/*
 * Plain mutable holder whose package-private fields are written directly by code in the same
 * package, one instance per view state.
 */
package com.nortenix.ui.shape;

import android.graphics.drawable.GradientDrawable;

/**
 * The gd attributes of one view state, as ShapeAttrHelper reads them. Each field starts at the
 * value that stands for "not set" (GradientDrawable's own defaults); the has* flags say which
 * groups were given.
 */
class ShapeState {

    int shapeType = GradientDrawable.RECTANGLE;

    float cornersRadius = 0;
    float topLeftRadius = 0;
    float topRightRadius = 0;
    float bottomLeftRadius = 0;
    float bottomRightRadius = 0;

    int strokeWidth = 0;
    int strokeColor = 0;
    float strokeDashWidth = 0;
    float strokeDashGap = 0;

    int solidColor = 0;

    int gradientType = GradientDrawable.LINEAR_GRADIENT;
    int gradientAngle = 0;
    float gradientRadius = 0;
    /**
     * Centre positions are fractions of the bounds, so 0.5 is the middle.
     */
    float gradientCenterX = 0.5f;
    float gradientCenterY = 0.5f;
    int gradientStartColor = 0;
    int gradientCenterColor = 0;
    int gradientEndColor = 0;

    /**
     * The has* flags tell a given value from a default, since 0 is also a real setting, such as
     * color 0 (transparent) or an angle of 0.
     */
    boolean hasCornersRadius;
    boolean hasCornerRadii;
    boolean hasStroke;
    boolean hasGradientType;
    boolean hasGradientAngle;
    boolean hasGradientCenter;
    boolean hasGradientColors;
    boolean hasGradientCenterColor;

    /**
     * A state can be drawn when its shape is one GradientDrawable knows.
     */
    boolean isValid() {
        // The range covers rectangle, oval, line and ring; any other number from the attributes
        // makes the state invalid.
        return shapeType >= GradientDrawable.RECTANGLE && shapeType <= GradientDrawable.RING;
    }
}
