package com.mob;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Mob SDK's MobSDK: the share service's start. There is no share service to
 * start: the app key is only logged.
 */
public class MobSDK {
    private MobSDK() {
    }

    public static void init(Context appContext, String appKey, String appSecret) {
        Log.i("MobSDK", "init with app key " + appKey);
    }
}
