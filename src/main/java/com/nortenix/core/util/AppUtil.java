package com.nortenix.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppUtil {

    /**
     * GET_CONFIGURATIONS only adds configuration data; versionName is filled in either way.
     */
    public static PackageInfo getPackageInfo2(Context context) throws PackageManager.NameNotFoundException {
        return context.getApplicationContext().getPackageManager().getPackageInfo(getPackageName2(context), PackageManager.GET_CONFIGURATIONS);
    }

    public static String getPackageName2(Context context) {
        return context.getApplicationContext().getPackageName();
    }

    /**
     * Returns an empty string when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            versionName = getPackageInfo2(context).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
