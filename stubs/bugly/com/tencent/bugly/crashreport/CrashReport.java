package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Tencent Bugly's CrashReport: the crash-report service can't be reached here, so
 * reporting is only started in name: the app's details are written to the log (tag "Bugly"),
 * and uncaught exceptions go to the platform's default handler as before.
 */
public class CrashReport {

    /** What the app tells the service about itself. */
    public static class UserStrategy {
        private String appVersion;
        private String appPackageName;
        private String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        // Only writes one log line; Bugly itself installs its crash handler here and uploads crash
        // reports, which this stub never does.
        Log.i("Bugly", "crash reporting for " + strategy.appPackageName + " " + strategy.appVersion
                + " (" + strategy.appChannel + "), app id " + appId + ", debug " + debug);
    }
}
