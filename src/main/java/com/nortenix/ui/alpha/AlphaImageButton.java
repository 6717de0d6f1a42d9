/*
 * Image button that dims while pressed or disabled. AppCompatImageButton stores each new enabled
 * or pressed state first, then a lazily made AlphaViewHelper bound to this view applies the
 * matching alpha; the public setters only toggle the helper's two fades.
 */
package com.nortenix.ui.alpha;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class AlphaImageButton extends AppCompatImageButton {
    private AlphaViewHelper alphaViewHelper;

    /**
     * Lazy creation covers enabled or pressed calls that arrive while the superclass constructor
     * is still running and the field is unset.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaViewHelper == null) {
            alphaViewHelper = new AlphaViewHelper(this);
        }
        return alphaViewHelper;
    }

    public AlphaImageButton(Context context) {
        super(context);
    }

    public AlphaImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlphaImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 是否在禁用时变色
     * <p>
     * 默认：{@code true}
     * </p>
     *
     * @param changeAlphaWhenDisable 禁用时变色
     */
    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }

    /**
     * 是否在press状态变色
     * <p>
     * 默认：{@code true}
     * </p>
     *
     * @param changeAlphaWhenPress press状态变色
     */
    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Ordered after super so isEnabled already reflects the change; since the caller is the
        // bound view itself, the helper only sets alpha and does not re-enter setEnabled.
        getAlphaViewHelper().updateEnabled(this, enabled);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        getAlphaViewHelper().updatePressed(this, pressed);
    }
}
