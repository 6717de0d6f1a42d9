package com.mob;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Mob SDK's MobSDK: the share service's start. It keeps the app context, which
 * the platforms use to see whether their client app is installed; the keys are only logged.
 */
public class MobSDK {
    private static volatile Context context;

    private MobSDK() {
    }

    public static void init(Context appContext, String appKey, String appSecret) {
        context = appContext;
        Log.i("MobSDK", "init with app key " + appKey);
    }

    /** The context given to {@link #init}, or null before it. */
    public static Context getContext() {
        return context;
    }
}
