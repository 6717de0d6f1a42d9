/*
 * Keeps the application context in a static field so utilities can reach a context without holding
 * an activity; getContext returns null until init has run.
 */
package com.nortenix.core.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the library utilities. init must run in Application.onCreate
 * before any of them is used.
 */
public final class AppContext {

    private static Context context;

    public static void init(Application application) {
        context = application.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
