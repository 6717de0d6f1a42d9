/*
 * Holds one process-wide list of network observers that NetworkObserverInterceptor notifies after
 * each request passes through it. Observers are added and removed directly on that list.
 */
package com.nortenix.core.net.entity;

import okhttp3.Request;
import okhttp3.Response;

import java.util.ArrayList;
import java.util.List;

public class AppNetworkObservable {

    private AppNetworkObservable() {
    }

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance to other
     * threads.
     */
    private volatile static AppNetworkObservable INSTANCE;

    public static AppNetworkObservable getInstance() {
        if (INSTANCE == null) {
            synchronized (AppNetworkObservable.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AppNetworkObservable();
                }
            }
        }
        return INSTANCE;
    }

    private List<AppNetworkObserver> mAppNetworkObservers = new ArrayList<>();

    public void addObserver(AppNetworkObserver observer) {
        mAppNetworkObservers.add(observer);
    }

    /**
     * Returns the live list, not a copy, so changes through it affect who gets notified.
     */
    public List<AppNetworkObserver> getAppNetworkObservers() {
        return mAppNetworkObservers;
    }

    public void notifyAllObserver(Request request, Response response) {
        // Observers are called in registration order, on the thread running the interceptor chain.
        // Adding one observer twice means it is called twice.
        for (AppNetworkObserver observer : mAppNetworkObservers) {
            observer.update(request, response);
        }
    }

    public void removeObserver(AppNetworkObserver observer) {
        mAppNetworkObservers.remove(observer);
    }
}
