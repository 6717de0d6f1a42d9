/*
 * Stand-in for com.tencent.mmkv.MMKV (Tencent MMKV key-value store). The real library is served
 * only with an Android native library, so this stand-in keeps the same data in the app's
 * SharedPreferences. Only the members that com.nortenix.core.util.KvStore calls are here.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.lang.reflect.Field;

/**
 * A key-value store on one SharedPreferences file. Booleans and strings are kept as they are;
 * a Parcelable is kept as its parcel bytes in Base64 and read back through the class's CREATOR.
 */
public class MMKV {

    /**
     * Name of the preferences file that holds the default store.
     */
    private static final String DEFAULT_ID = "mmkv.default";

    private static Context appContext;
    private static String rootDir;

    private final String mmapId;

    private MMKV(String mmapId) {
        this.mmapId = mmapId;
    }

    /**
     * The preferences file of this store, opened on the context of the latest initialize call.
     */
    private SharedPreferences prefs() {
        if (appContext == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        return appContext.getSharedPreferences(mmapId, Context.MODE_PRIVATE);
    }

    /**
     * Loads a native library on behalf of MMKV.
     */
    public interface LibLoader {
        void loadLibrary(String libName);
    }

    /**
     * Keeps the application context; the store lives under the files dir in "mmkv".
     *
     * @return the root directory of the store
     */
    public static String initialize(Context context) {
        appContext = context.getApplicationContext();
        // Only reported back: this stub's data lives in SharedPreferences files, not under this
        // directory as MMKV's does.
        rootDir = appContext.getFilesDir().getAbsolutePath() + "/mmkv";
        return rootDir;
    }

    /**
     * Keeps the root directory. This stand-in has no native library, so the loader is not used;
     * a context must still have been given to {@link #initialize(Context)} before the store opens.
     *
     * @return the root directory of the store
     */
    public static String initialize(String dir, LibLoader loader) {
        rootDir = dir;
        return rootDir;
    }

    /**
     * The default store.
     */
    public static MMKV defaultMMKV() {
        // Never throws, unlike MMKV's defaultMMKV before initialize; here IllegalStateException
        // comes at the first read or write, from prefs().
        return new MMKV(DEFAULT_ID);
    }

    public boolean encode(String key, boolean value) {
        return prefs().edit().putBoolean(key, value).commit();
    }

    public boolean encode(String key, String value) {
        return prefs().edit().putString(key, value).commit();
    }

    public boolean encode(String key, Parcelable value) {
        Parcel parcel = Parcel.obtain();
        try {
            value.writeToParcel(parcel, value.describeContents());
            String data = Base64.encodeToString(parcel.marshall(), Base64.NO_WRAP);
            return prefs().edit().putString(key, data).commit();
        } finally {
            parcel.recycle();
        }
    }

    public boolean decodeBool(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public String decodeString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    /**
     * Reads a Parcelable written by {@link #encode(String, Parcelable)}; the default value when
     * the key is absent or the bytes can't be read as that class.
     */
    @SuppressWarnings("unchecked")
    public <T extends Parcelable> T decodeParcelable(String key, Class<T> tClass, T defaultValue) {
        String data = prefs().getString(key, null);
        if (data == null || tClass == null) {
            return defaultValue;
        }
        Parcel parcel = Parcel.obtain();
        try {
            byte[] bytes = Base64.decode(data, Base64.NO_WRAP);
            parcel.unmarshall(bytes, 0, bytes.length);
            parcel.setDataPosition(0);
            Field field = tClass.getField("CREATOR");
            Parcelable.Creator<T> creator = (Parcelable.Creator<T>) field.get(null);
            T value = creator.createFromParcel(parcel);
            return value != null ? value : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Removes every key of this store.
     */
    public void clearAll() {
        prefs().edit().clear().commit();
    }
}
