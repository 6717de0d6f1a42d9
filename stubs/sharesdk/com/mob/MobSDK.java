package com.mob;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Mob SDK's MobSDK: the share service's start. There is no share service to
 * start: the app key is only logged and the context kept.
 */
public class MobSDK {
    private MobSDK() {
    }

    private static Context context;

    /**
     * The appSecret is ignored here, while MobSDK registers the app with both key and secret.
     */
    public static void init(Context appContext, String appKey, String appSecret) {
        context = appContext;
        Log.i("MobSDK", "init with app key " + appKey);
    }

    /** The application context given to init. */
    public static Context getContext() {
        return context;
    }
}
