/*
 * Carries an optional key and a lazily created map of values between components. Values go in with
 * put or the factory methods and are read back with get or getDefault, which reads a reserved
 * slot.
 */
package com.nortenix.core.jetpack.helper;

import androidx.collection.ArrayMap;

public class Bundler {
    private String key;

    /**
     * key -> KEY_NO_KEY (获取时不需要知道KEY)
     */
    private static final String KEY_NO_KEY = "KEY_NO_KEY";
    private ArrayMap<String, Object> bundle;

    private Bundler() {
    }

    public static Bundler create() {
        return new Bundler();
    }

    public String getKey() {
        return key;
    }

    public static Bundler withKey(String key) {
        Bundler bundler = new Bundler();
        bundler.key = key;
        return bundler;
    }

    /**
     * The value sits under the reserved slot, so the caller reads it with getDefault and needs no
     * key.
     */
    public static Bundler withDefault(Object data) {
        Bundler bundler = create();
        bundler.bundle = new ArrayMap<>();
        bundler.bundle.put(KEY_NO_KEY, data);
        return bundler;
    }

    public static Bundler withKeyAndValue(String key, Object data) {
        Bundler bundler = create();
        bundler.key = key;
        bundler.bundle = new ArrayMap<>();
        // The value is stored in the reserved slot, not under key, so getDefault returns it. The
        // key itself can only be read back through getKey.
        bundler.bundle.put(KEY_NO_KEY, data);
        return bundler;
    }

    public <T> T getDefault() {
        return get(KEY_NO_KEY);
    }


    public Bundler put(String key, Object data) {
        if (bundle == null) {
            bundle = new ArrayMap<>();
        }
        // Null data is skipped, so put(k, null) keeps any earlier value for k instead of clearing
        // it.
        if (data != null) {
            bundle.put(key, data);
        }
        return this;
    }

    public <T> T get(String key) {
        if (bundle != null) {
            // The cast is unchecked, so a wrong T fails only at the caller's assignment, with
            // ClassCastException. Both a missing key and an empty bundle give null.
            return (T) bundle.get(key);
        }
        return null;
    }
}
