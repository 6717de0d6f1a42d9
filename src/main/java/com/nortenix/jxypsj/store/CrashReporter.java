/*
 * Holds a lazily created singleton that starts Bugly CrashReport. Reports are tagged with the
 * app's version name, its package name and the channel "APP", and the caller's debuggable flag is
 * passed through.
 */
package com.nortenix.jxypsj.store;

import android.content.Context;

import com.nortenix.core.util.AppUtil;
import com.tencent.bugly.crashreport.CrashReport;

public class CrashReporter {

    private static volatile CrashReporter instance = null;

    private CrashReporter() {}

    public static CrashReporter getInstance() {
        // This is double-checked locking. The volatile field and the second null check inside the
        // lock make concurrent first calls create only one instance.
        if (instance == null) {
            synchronized (CrashReporter.class) {
                if (instance == null) {
                    instance = new CrashReporter();
                }
            }
        }
        return instance;
    }

    public void init(Context context, boolean debuggable) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppVersion(AppUtil.getVersionName(context));
        strategy.setAppPackageName(AppUtil.getPackageName(context));
        strategy.setAppChannel("APP");
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", debuggable, strategy);
    }
}
