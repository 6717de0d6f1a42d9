/*
 * A FrameLayout that maps each state number to one child view; addViewForState records and
 * attaches a view, and setViewState makes the matching view visible and every other one GONE.
 */
package com.nortenix.frame.widget.state;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Container that holds one view per content state (MultiStateManager uses 0 content, 1 error,
 * 2 empty, 3 loading) and shows only the view of the current state. It starts in state 0.
 */
public class MultiStateView extends FrameLayout {

    private final SparseArray<View> stateViews = new SparseArray<>();

    private int viewState = 0;

    public MultiStateView(Context context) {
        super(context);
    }

    /**
     * Adds the view for the state; it is shown only while that state is current.
     */
    public void addViewForState(View view, int state) {
        stateViews.put(state, view);
        // A view added after the state has changed still starts with the right visibility, without
        // another setViewState call.
        view.setVisibility(state == viewState ? View.VISIBLE : View.GONE);
        addView(view);
    }

    /**
     * Shows the view added for the state and hides the others.
     */
    public void setViewState(int state) {
        // A state with no view hides every child; for example, setViewState(3) before a loading
        // view is added leaves nothing visible.
        viewState = state;
        for (int i = 0; i < stateViews.size(); i++) {
            stateViews.valueAt(i).setVisibility(stateViews.keyAt(i) == state ? View.VISIBLE : View.GONE);
        }
    }
}
