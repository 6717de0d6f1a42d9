package com.nortenix.core.viewmodel;

import android.util.Log;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.MutableLiveData;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 每个设置的值只分发一次的事件。
 *
 * @param <T>
 */
public class SingleLiveEvent<T> extends MutableLiveData<T> {

    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void setValue(T t) {
        // The flag is raised before super.setValue is called. A wrapped observer forwards a value
        // only while the flag is true, and the first one to forward it clears it.
        pending.set(true);
        super.setValue(t);
    }

    /**
     * Sets the value from any thread; it reaches setValue on the main thread.
     */
    public void post(T t) {
        postValue(t);
    }

    @Override
    public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
        // Only one wrapper can win the compareAndSet below, so any other observers never receive
        // the value.
        if (hasActiveObservers()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // 包装观察者，待分发的值只分发一次
        super.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T t) {
                // Each setValue call is consumed once. Later deliveries are dropped until the next
                // setValue call, including the delivery a newly attached observer would get.
                if (pending.compareAndSet(true, false)) {
                    observer.onChanged(t);
                }
            }
        });
    }
}
