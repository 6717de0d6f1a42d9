/*
 * Holds the alpha rules shared by the Alpha views: 1.0 normally and 0.5 when pressed or disabled,
 * with each fade switchable. The view is held through a weak reference, and every update returns
 * quietly once the view has been collected.
 */
package com.nortenix.ui.alpha;

import android.view.View;

import java.lang.ref.WeakReference;

public class AlphaViewHelper {
    private boolean changeAlphaWhenPress = true;
    private boolean changeAlphaWhenDisable = true;
    private float enabledAlpha = 1.0f, pressedAlpha = 0.5f, disabledAlpha = 0.5f;
    private WeakReference<View> viewRef;

    public AlphaViewHelper(View view) {
        viewRef = new WeakReference<>(view);
    }

    public void updateEnabled(View view, boolean enabled) {
        View targetView = viewRef.get();
        if (null == targetView) {
            return;
        }
        // Disabled with the fade on gives 0.5; with the fade off the result is 1.0 whatever the
        // state.
        float alpha = changeAlphaWhenDisable ? (enabled ? enabledAlpha : disabledAlpha) : enabledAlpha;
        // The bound view is synced only when a different view reports the change, so the Alpha
        // views never re-enter their own setEnabled.
        if (view != targetView && targetView.isEnabled() != enabled) {
            targetView.setEnabled(enabled);
        }
        targetView.setAlpha(alpha);
    }

    public void updatePressed(View view, boolean pressed) {
        View targetView = viewRef.get();
        if (null == targetView) {
            return;
        }
        // The press fade needs the view enabled and clickable; a disabled view gets 0.5, or keeps
        // its alpha if that fade is off.
        if (view.isEnabled()) {
            targetView.setAlpha(changeAlphaWhenPress && pressed && view.isClickable() ? pressedAlpha : enabledAlpha);
        } else if (changeAlphaWhenDisable) {
            targetView.setAlpha(disabledAlpha);
        }
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        View view = viewRef.get();
        if (view != null) {
            // Reapplied at once so the flag change shows without waiting for the next state
            // change.
            updateEnabled(view, view.isEnabled());
        }
    }
}
