/*
 * State view factory that supplies only a network-error page whose retry text runs the given
 * callback; the loading and empty views are null.
 */
package com.nortenix.frame.statepage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.nortenix.frame.R;
import com.nortenix.frame.widget.state.StateViewFactory;

/**
 * 网络出错
 */
public class NetworkErrorStateView extends StateViewFactory {

    @Override
    public View createLoadingView(Context context) {
        return null;
    }

    @Override
    public View createErrorView(Context context, final Runnable onRetry) {
        // Inflated without a parent, so layout params set on the root of the layout file are not
        // applied.
        View view = LayoutInflater.from(context).inflate(R.layout.state_network_error, null);
        view.findViewById(R.id.state_network_error_retry_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onRetry must be non-null or the click throws.
                onRetry.run();
            }
        });
        return view;
    }

    @Override
    public View createEmptyView(Context context, Runnable onRetry) {
        return null;
    }
}
