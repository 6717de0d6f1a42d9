/*
 * Builds a view's background from the custom shape attributes in its XML. The constructor reads
 * them once into a TypedArray, and applyBackground chooses between a single shape and a state
 * list. readShapeAttrs copies one group of nineteen attributes into a ShapeState, and
 * buildDrawable turns that into a GradientDrawable. Three parallel attribute arrays hold the
 * normal, pressed and disabled groups. Every read has to happen inside the constructor, before the
 * shared TypedArray is recycled, and with no attribute from the set present the view's background
 * is left untouched.
 */
package com.nortenix.ui.shape;

import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.nortenix.ui.R;

public class ShapeAttrHelper {

    /**
     * Sentinels for buildDrawable: a gradient radius or solid color equal to 0 counts as not set,
     * so an explicit value of 0 is never applied.
     */
    private int defaultGradientRadius = 0;
    private int defaultSolidColor = 0;

    /**
     * Only valid during construction; it is recycled at the end of the constructor and must not be
     * read afterwards.
     */
    private final TypedArray typedAttrs;

    /**
     * All three arrays must keep the same order, because readShapeAttrs reads each group by
     * position, from index 0 (shape type) to index 18 (gradient end color).
     */
    private int[] normalAttrIds = {
            R.styleable.GdAttr_gd_shape_type,
            R.styleable.GdAttr_gd_corners_radius,
            R.styleable.GdAttr_gd_corners_top_left_radius,
            R.styleable.GdAttr_gd_corners_top_right_radius,
            R.styleable.GdAttr_gd_corners_bottom_left_radius,
            R.styleable.GdAttr_gd_corners_bottom_right_radius,
            R.styleable.GdAttr_gd_stroke_width,
            R.styleable.GdAttr_gd_stroke_color,
            R.styleable.GdAttr_gd_stroke_dash_width,
            R.styleable.GdAttr_gd_stroke_dash_gap,
            R.styleable.GdAttr_gd_solid_color,
            R.styleable.GdAttr_gd_gradient_type,
            R.styleable.GdAttr_gd_gradient_angle,
            R.styleable.GdAttr_gd_gradient_radius,
            R.styleable.GdAttr_gd_gradient_centerX,
            R.styleable.GdAttr_gd_gradient_centerY,
            R.styleable.GdAttr_gd_gradient_start_color,
            R.styleable.GdAttr_gd_gradient_center_color,
            R.styleable.GdAttr_gd_gradient_end_color
    };

    private int[] pressedAttrIds = {
            R.styleable.GdAttr_gd_pressed_shape_type,
            R.styleable.GdAttr_gd_pressed_corners_radius,
            R.styleable.GdAttr_gd_pressed_corners_top_left_radius,
            R.styleable.GdAttr_gd_pressed_corners_top_right_radius,
            R.styleable.GdAttr_gd_pressed_corners_bottom_left_radius,
            R.styleable.GdAttr_gd_pressed_corners_bottom_right_radius,
            R.styleable.GdAttr_gd_pressed_stroke_width,
            R.styleable.GdAttr_gd_pressed_stroke_color,
            R.styleable.GdAttr_gd_pressed_stroke_dash_width,
            R.styleable.GdAttr_gd_pressed_stroke_dash_gap,
            R.styleable.GdAttr_gd_pressed_solid_color,
            R.styleable.GdAttr_gd_pressed_gradient_type,
            R.styleable.GdAttr_gd_pressed_gradient_angle,
            R.styleable.GdAttr_gd_pressed_gradient_radius,
            R.styleable.GdAttr_gd_pressed_gradient_centerX,
            R.styleable.GdAttr_gd_pressed_gradient_centerY,
            R.styleable.GdAttr_gd_pressed_gradient_start_color,
            R.styleable.GdAttr_gd_pressed_gradient_center_color,
            R.styleable.GdAttr_gd_pressed_gradient_end_color
    };

    /**
     * Supplies the drawable shown when the view is not enabled; see applyBackground.
     */
    private int[] enabledAttrIds = {
            R.styleable.GdAttr_gd_enable_shape_type,
            R.styleable.GdAttr_gd_enable_corners_radius,
            R.styleable.GdAttr_gd_enable_corners_top_left_radius,
            R.styleable.GdAttr_gd_enable_corners_top_right_radius,
            R.styleable.GdAttr_gd_enable_corners_bottom_left_radius,
            R.styleable.GdAttr_gd_enable_corners_bottom_right_radius,
            R.styleable.GdAttr_gd_enable_stroke_width,
            R.styleable.GdAttr_gd_enable_stroke_color,
            R.styleable.GdAttr_gd_enable_stroke_dash_width,
            R.styleable.GdAttr_gd_enable_stroke_dash_gap,
            R.styleable.GdAttr_gd_enable_solid_color,
            R.styleable.GdAttr_gd_enable_gradient_type,
            R.styleable.GdAttr_gd_enable_gradient_angle,
            R.styleable.GdAttr_gd_enable_gradient_radius,
            R.styleable.GdAttr_gd_enable_gradient_centerX,
            R.styleable.GdAttr_gd_enable_gradient_centerY,
            R.styleable.GdAttr_gd_enable_gradient_start_color,
            R.styleable.GdAttr_gd_enable_gradient_center_color,
            R.styleable.GdAttr_gd_enable_gradient_end_color
    };

    public ShapeAttrHelper(View view, AttributeSet attrs) {
        // getIndexCount counts only the GdAttr attributes actually given, so a zero count skips
        // all work and keeps the existing background.
        typedAttrs = view.getContext().obtainStyledAttributes(attrs, R.styleable.GdAttr);
        int count = typedAttrs.getIndexCount();
        if (count > 0) {
            applyBackground(view);
        }
        // Recycling hands the array back to the framework, so applyBackground has to finish first,
        // including the angle error that reads its position description.
        typedAttrs.recycle();
    }

    /**
     * 初始化背景
     */
    private void applyBackground(View view) {
        // One pressed or disabled attribute is enough to switch to a state list.
        boolean hasPressed = hasAnyValue(pressedAttrIds);
        boolean hasEnabled = hasAnyValue(enabledAttrIds);
        Drawable normalDrawable = buildDrawable(readShapeAttrs(normalAttrIds));
        if (!hasPressed && !hasEnabled) {
            view.setBackground(normalDrawable);
        } else {
            // 多状态背景变色
            // A state without attributes of its own shows the normal shape.
            Drawable pressedDrawable = buildDrawable(readShapeAttrs(hasPressed ? pressedAttrIds : normalAttrIds));
            Drawable disabledDrawable = buildDrawable(readShapeAttrs(hasEnabled ? enabledAttrIds : normalAttrIds));
            // StateListDrawable uses the first entry whose states all match, so the order of
            // addState calls matters. An enabled view that is pressed or focused gets the pressed
            // shape, a disabled view gets the disabled shape, and every other enabled view falls
            // through to the final normal entry.
            StateListDrawable stateListDrawable = new StateListDrawable();
            // 按压状态色
            int[] statePressed = new int[]{android.R.attr.state_enabled, android.R.attr.state_pressed};
            int[] stateFocused = new int[]{android.R.attr.state_enabled, android.R.attr.state_focused};
            stateListDrawable.addState(statePressed, pressedDrawable);
            stateListDrawable.addState(stateFocused, pressedDrawable);
            // 不可点击状态
            int[] stateDisabled = new int[]{-android.R.attr.state_enabled};
            // The pressed and focused entries also require state_enabled, so a disabled view never
            // matches them and always reaches this entry.
            stateListDrawable.addState(stateDisabled, disabledDrawable);

            int[] stateNormal = new int[]{android.R.attr.state_enabled};
            // Added last as the catch-all for enabled views; placed earlier, it would hide the
            // pressed and focused entries.
            stateListDrawable.addState(stateNormal, normalDrawable);

            view.setBackground(stateListDrawable);
        }
    }

    /**
     * Linear scan that stops at the first attribute present; if none are set it returns false.
     */
    private boolean hasAnyValue(int[] attrIds) {
        for (int i = 0; i < attrIds.length; i++) {
            if (typedAttrs.hasValue(attrIds[i])) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each getter falls back to the ShapeState field's initial value, so unset attributes keep
     * whatever ShapeState starts with. The has flags record which groups were given, so
     * buildDrawable can skip setters for absent groups.
     */
    private ShapeState readShapeAttrs(int[] attrIds) {
        ShapeState captured = new ShapeState();
        captured.shapeType = typedAttrs.getInt(attrIds[0], captured.shapeType);
        captured.cornersRadius = typedAttrs.getDimension(attrIds[1], captured.cornersRadius);
        captured.topLeftRadius = typedAttrs.getDimension(attrIds[2], captured.topLeftRadius);
        captured.topRightRadius = typedAttrs.getDimension(attrIds[3], captured.topRightRadius);
        captured.bottomLeftRadius = typedAttrs.getDimension(attrIds[4], captured.bottomLeftRadius);
        captured.bottomRightRadius = typedAttrs.getDimension(attrIds[5], captured.bottomRightRadius);
        // Pixel size truncated, not rounded: 2.75px becomes 2.
        captured.strokeWidth = (int) typedAttrs.getDimension(attrIds[6], captured.strokeWidth);
        captured.strokeColor = typedAttrs.getColor(attrIds[7], captured.strokeColor);
        captured.strokeDashWidth = typedAttrs.getDimension(attrIds[8], captured.strokeDashWidth);
        captured.strokeDashGap = typedAttrs.getDimension(attrIds[9], captured.strokeDashGap);
        captured.solidColor = typedAttrs.getColor(attrIds[10], captured.solidColor);
        captured.gradientType = typedAttrs.getInt(attrIds[11], captured.gradientType);
        captured.gradientAngle = typedAttrs.getInteger(attrIds[12], captured.gradientAngle);
        captured.gradientRadius = typedAttrs.getDimension(attrIds[13], captured.gradientRadius);
        captured.gradientCenterX = typedAttrs.getFloat(attrIds[14], captured.gradientCenterX);
        captured.gradientCenterY = typedAttrs.getFloat(attrIds[15], captured.gradientCenterY);
        captured.gradientStartColor = typedAttrs.getColor(attrIds[16], captured.gradientStartColor);
        captured.gradientCenterColor = typedAttrs.getColor(attrIds[17], captured.gradientCenterColor);
        captured.gradientEndColor = typedAttrs.getColor(attrIds[18], captured.gradientEndColor);

        captured.hasCornersRadius = typedAttrs.hasValue(attrIds[1]);
        // Any single corner marks all four as given, so the other corners are applied at their
        // ShapeState initial values.
        captured.hasCornerRadii = typedAttrs.hasValue(attrIds[2]) || typedAttrs.hasValue(attrIds[3]) || typedAttrs.hasValue(attrIds[4]) || typedAttrs.hasValue(attrIds[5]);
        // Any one of the four stroke attributes triggers setStroke with all four values.
        captured.hasStroke = typedAttrs.hasValue(attrIds[6]) || typedAttrs.hasValue(attrIds[7]) || typedAttrs.hasValue(attrIds[8]) || typedAttrs.hasValue(attrIds[9]);
        captured.hasGradientType = typedAttrs.hasValue(attrIds[11]);
        captured.hasGradientAngle = typedAttrs.hasValue(attrIds[12]);
        captured.hasGradientCenter = typedAttrs.hasValue(attrIds[14]) || typedAttrs.hasValue(attrIds[15]);
        // Both start and end colors are required; a center color alone never makes a gradient and
        // only adds a middle stop.
        captured.hasGradientColors = typedAttrs.hasValue(attrIds[16]) && typedAttrs.hasValue(attrIds[18]);
        captured.hasGradientCenterColor = typedAttrs.hasValue(attrIds[17]);
        return captured;
    }

    private Drawable buildDrawable(ShapeState state) {
        GradientDrawable background = new GradientDrawable();
        // When the state reports itself invalid, a bare GradientDrawable with none of the captured
        // settings is returned.
        if (!state.isValid()) {
            return background;
        }
        // shape
        background.setShape(state.shapeType);

        // 圆角
        if (state.hasCornersRadius) {
            background.setCornerRadius(state.cornersRadius);
        }
        // 左上 右上 右下 左下
        if (state.hasCornerRadii) {
            // Four x/y radius pairs. Bottom-left comes before bottom-right in the attribute order
            // but fills slots 6 and 7 here.
            float[] cornerRadii = new float[8];
            cornerRadii[0] = cornerRadii[1] = state.topLeftRadius;
            cornerRadii[2] = cornerRadii[3] = state.topRightRadius;
            cornerRadii[4] = cornerRadii[5] = state.bottomRightRadius;
            cornerRadii[6] = cornerRadii[7] = state.bottomLeftRadius;
            // Called after setCornerRadius, so when both a uniform and a per-corner radius are
            // given, the per-corner array takes effect.
            background.setCornerRadii(cornerRadii);
        }

        // stroke
        if (state.hasStroke) {
            background.setStroke(state.strokeWidth, state.strokeColor, state.strokeDashWidth, state.strokeDashGap);
        }

        // solid
        if (state.solidColor != defaultSolidColor) {
            background.setColor(state.solidColor);
        }

        if (state.hasGradientType) {
            background.setGradientType(state.gradientType);
        }
        if (state.gradientRadius != defaultGradientRadius) {
            background.setGradientRadius(state.gradientRadius);
        }
        if (state.hasGradientCenter) {
            background.setGradientCenter(state.gradientCenterX, state.gradientCenterY);
        }
        // setColors needs API 16, hence the JELLY_BEAN check. Because it runs after setColor, a
        // gradient given together with a solid color replaces the solid fill.
        if (state.hasGradientColors && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setGradientColors(background, state.hasGradientCenterColor, state.gradientStartColor, state.gradientCenterColor, state.gradientEndColor);
        }
        // The angle is honored only for linear gradients; other types ignore it even when set.
        if (state.gradientType == GradientDrawable.LINEAR_GRADIENT && state.hasGradientAngle && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // angle
            setGradientAngle(background, state.gradientAngle);
        }
        return background;
    }

    /**
     * A center color gives three stops, otherwise two, running from start to end.
     */
    private void setGradientColors(GradientDrawable background, boolean haveMiddle, int startColor, int centerColor, int endColor) {
        int[] colors;
        if (haveMiddle) {
            colors = new int[]{startColor, centerColor, endColor};
        } else {
            colors = new int[]{startColor, endColor};
        }
        background.setColors(colors);
    }

    private void setGradientAngle(GradientDrawable background, int angle) {
        // Non-negative input reduces to 0..359, so 405 becomes 45 and maps to BL_TR. A negative
        // multiple of 45 such as -90 stays negative, passes the check, matches no case and keeps
        // LEFT_RIGHT.
        angle %= 360;
        if (angle % 45 != 0) {
            // An angle like 30 throws and fails the view's construction, with the XML position
            // prefixed to the message.
            throw new RuntimeException(typedAttrs.getPositionDescription()
                    + "<gradient> tag requires 'angle' attribute to "
                    + "be a multiple of 45");
        }
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
        // Angles turn counterclockwise from left-to-right, so 90 runs bottom to top and 270 top to
        // bottom.
        switch (angle) {
            case 0:
                orientation = GradientDrawable.Orientation.LEFT_RIGHT;
                break;
            case 45:
                orientation = GradientDrawable.Orientation.BL_TR;
                break;
            case 90:
                orientation = GradientDrawable.Orientation.BOTTOM_TOP;
                break;
            case 135:
                orientation = GradientDrawable.Orientation.BR_TL;
                break;
            case 180:
                orientation = GradientDrawable.Orientation.RIGHT_LEFT;
                break;
            case 225:
                orientation = GradientDrawable.Orientation.TR_BL;
                break;
            case 270:
                orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                break;
            case 315:
                orientation = GradientDrawable.Orientation.TL_BR;
                break;
        }
        background.setOrientation(orientation);
    }

}
