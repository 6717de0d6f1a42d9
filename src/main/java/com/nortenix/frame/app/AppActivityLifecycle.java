/*
 * Singleton lifecycle callback that records every created Activity in ActivityStack, removes it on
 * destruction, and keeps a running count of started activities. Each destruction also runs a
 * reflective workaround that, on devices reporting the HUAWEI manufacturer, clears the Context
 * held by a system GestureBoostManager singleton. The instance only receives these callbacks once
 * it is registered with the Application.
 */
package com.nortenix.frame.app;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Keep;

import com.nortenix.core.util.ActivityStack;

import java.lang.reflect.Field;

/**
 * Activity生命周期监听器   {@link Application#registerActivityLifecycleCallbacks(ActivityLifecycleCallbacks)}
 */
public class AppActivityLifecycle implements Application.ActivityLifecycleCallbacks {
    private static volatile AppActivityLifecycle instance;

    public static AppActivityLifecycle getInstance() {
        if (instance == null) {
            synchronized (AppActivityLifecycle.class) {
                if (instance == null) {
                    instance = new AppActivityLifecycle();
                }
            }
        }
        return instance;
    }

    /**
     * 修复华为机型由GestureBoostManager引起的内存泄漏问题
     */
    @Keep
    public void fixHuaWeiMemoryLeak() {
        if (!"HUAWEI".equals(Build.MANUFACTURER)) {
            return;
        }
        try {
            // All the reflection sits inside one catch of Throwable, so firmware lacking this
            // class or either field only prints a stack trace.
            Class<?> boostCls = Class.forName("android.gestureboost.GestureBoostManager");
            Field field = boostCls.getDeclaredField("sGestureBoostManager");
            field.setAccessible(true);
            // The field is static, so the argument passed to get is ignored and the singleton
            // object is returned.
            Object obj = field.get(boostCls);
            Field mContextFiled = boostCls.getDeclaredField("mContext");
            mContextFiled.setAccessible(true);
            Object mContext = mContextFiled.get(obj);
            if (mContext != null) {
                mContextFiled.set(obj, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Rises in onActivityStarted and falls in onActivityStopped, so while registered it tracks
     * started minus stopped activities.
     */
    private int startedCount = 0;

    private AppActivityLifecycle() {

    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ActivityStack.getInstance().push(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        --startedCount;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStack.getInstance().remove(activity);
        fixHuaWeiMemoryLeak();
    }
}
