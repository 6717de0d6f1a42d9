/*
 * Reads the app's package name, package information and version name through the application
 * context.
 */
package com.nortenix.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    public static PackageInfo getPackageInfo(Context context) throws PackageManager.NameNotFoundException {
        // PackageManager throws NameNotFoundException if the package cannot be found, and the
        // method passes it on to the caller.
        return context.getApplicationContext().getPackageManager().getPackageInfo(getPackageName(context), PackageManager.GET_CONFIGURATIONS);
    }

    public static String getPackageName(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = getPackageInfo(context).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
