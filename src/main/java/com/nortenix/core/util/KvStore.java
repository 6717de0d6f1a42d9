/*
 * Wraps the default MMKV instance as a process-wide key-value store for booleans, strings and
 * Parcelables. init must run first, since it loads the native library and sets up storage; the
 * lazily built singleton then binds to the default MMKV on its first getInstance call. If the
 * normal native load fails with UnsatisfiedLinkError, loading is retried through ReLinker with an
 * explicit storage root under the app's files directory.
 */
package com.nortenix.core.util;

import android.content.Context;
import android.os.Parcelable;

import com.getkeepsafe.relinker.ReLinker;
import com.tencent.mmkv.MMKV;

/**
 * 键值对存储 {@link MMKV}
 */
public class KvStore {

    private MMKV mmkv;

    private static volatile KvStore instance;

    private KvStore() {
        // Needs MMKV to be initialized already, so init must come before the first getInstance.
        mmkv = MMKV.defaultMMKV();
    }

    public static void init(Context context) {
        Context applicationContext = context.getApplicationContext();
        try {
            MMKV.initialize(applicationContext);
        } catch (UnsatisfiedLinkError e) {
            // Only a link failure triggers the fallback; any other exception from initialize
            // propagates to the caller of init.
            initWithRelinker(applicationContext);
        }
    }

    /**
     * 初始化 {@link ReLinker} 来处理在加载 so 库时的异常
     */
    private static void initWithRelinker(Context context) {
        MMKV.initialize(getMmkvDir(context), new MMKV.LibLoader() {
            @Override
            public void loadLibrary(String libName) {
                ReLinker.loadLibrary(context, libName);
            }
        });
    }

    private static String getMmkvDir(Context context) {
        return context.getFilesDir().getAbsolutePath() + "/mmkv";
    }

    public static KvStore getInstance() {
        if (instance == null) {
            synchronized (KvStore.class) {
                if (instance == null) {
                    instance = new KvStore();
                }
            }
        }
        return instance;
    }

    public void putBoolean(String key, boolean value) {
        mmkv.encode(key, value);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return mmkv.decodeBool(key, defaultValue);
    }

    public void putString(String key, String value) {
        mmkv.encode(key, value);
    }

    public String getString(String key, String defaultValue) {
        return mmkv.decodeString(key, defaultValue);
    }

    public void putParcelable(String key, Parcelable value) {
        mmkv.encode(key, value);
    }

    public <T extends Parcelable> T getParcelable(String key, Class<T> clazz, T defaultValue) {
        return mmkv.decodeParcelable(key, clazz, defaultValue);
    }

    /**
     * 清空MMKV所有的数据
     */
    public void clearAll() {
        mmkv.clearAll();
    }
}
