/*
 * Gives a component a main-thread Handler whose pending messages and runnables are all cleared
 * when an observed lifecycle is destroyed.
 */
package com.nortenix.core.util;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

public class HandlerUtil implements LifecycleObserver {

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * This only fires after the instance has been added as an observer to a Lifecycle, and then
     * the queue is cleared on ON_DESTROY.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy(LifecycleOwner lifecycleOwner) {
        clearCallbacks();
    }

    /**
     * 清理掉该handler里面所有message和所有runnable
     */
    public void clearCallbacks() {
        handler.removeCallbacksAndMessages(null);
    }
}
