/*
 * Checks two widget rules. RefreshRecyclerLayout asks for page 1 on a refresh and the next page on
 * each load-more. MultiStateManager shows only the view of its current state. Probe drives the
 * layout's kernel straight into a state and finishes it, so the paging listener runs without touch
 * input. The looper is idled after each step because the state changes run through it.
 */
package com.nortenix.frame.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import com.nortenix.frame.widget.refresh.RefreshRecyclerLayout;
import com.nortenix.frame.widget.state.MultiStateManager;
import com.nortenix.frame.widget.state.StateViewFactory;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The list paging of RefreshRecyclerLayout and the state views of MultiStateManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetRulesTest {

    @Test
    public void pageAdvancesOnLoadMoreAndRestartsOnRefresh() {
        // The layout is placed in a set-up activity so it is attached to a window when driven.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Probe layout = new Probe(activity);
        activity.setContentView(layout);
        final List<String> requests = new ArrayList<>();
        layout.setOnRequestDataListener((isRefresh, pageNo) -> requests.add(isRefresh + ":" + pageNo));
        // Without this a Loading state would not be expected to start a load.
        layout.setEnableLoadMore(true);

        // Trace: load-more asks for 2, load-more 3, refresh restarts at 1, then load-more 2.
        layout.release(RefreshState.Loading);
        layout.release(RefreshState.Loading);
        layout.release(RefreshState.Refreshing);
        layout.release(RefreshState.Loading);

        assertEquals("[false:2, false:3, true:1, false:2]", requests.toString());
    }

    @Test
    public void showsOnlyTheViewOfTheCurrentState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final View content = new View(activity);
        final View loading = new View(activity);
        final View empty = new View(activity);
        // The factory gives no error view, which is what the showError step below depends on.
        MultiStateManager manager = MultiStateManager.createBuilder(activity, content)
                .setViewFactory(new StateViewFactory() {
                    @Override
                    public View createLoadingView(Context context) {
                        return loading;
                    }

                    @Override
                    public View createEmptyView(Context context, Runnable emptyAction) {
                        return empty;
                    }

                    @Override
                    public View createErrorView(Context context, Runnable retryAction) {
                        return null;
                    }
                }).build();
        // The manager's view, not content, is what the activity shows.
        activity.setContentView(manager.getView());

        manager.showLoading();
        assertEquals("gone visible gone", visibility(content, loading, empty));
        // No error view was made, so showError leaves the loading view up.
        manager.showError();
        assertEquals("gone visible gone", visibility(content, loading, empty));
        manager.showEmpty();
        assertEquals("gone gone visible", visibility(content, loading, empty));
        manager.showContent();
        assertEquals("visible gone gone", visibility(content, loading, empty));
    }

    /** Drives the layout's kernel the way a released header or footer does. */
    static class Probe extends RefreshRecyclerLayout {

        Probe(Context context) {
            super(context);
        }

        /** Enters the state, then finishes as the list's owner does after the load. */
        void release(RefreshState state) {
            // Enters the state directly, as a header or footer released past its trigger would.
            mKernel.setState(state);
            // Two seconds of looper time let the state's animation finish and the request listener
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Both are finished, with no delay, so the layout returns to rest whether it was
            // refreshing or loading.
            finishRefresh(0);
            finishLoadMore(0);
            // Lets the finishing animations end, so the next release starts from rest.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
    }

    private static String visibility(View... views) {
        StringBuilder out = new StringBuilder();
        for (View view : views) {
            // Anything not VISIBLE, including INVISIBLE, reads as gone.
            out.append(out.length() == 0 ? "" : " ").append(view.getVisibility() == View.VISIBLE ? "visible" : "gone");
        }
        return out.toString();
    }
}
