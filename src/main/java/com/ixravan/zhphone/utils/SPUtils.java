package com.ixravan.zhphone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one SharedPreferences file of the app. Writes are applied asynchronously
 * to disk but are visible to reads at once.
 */
public final class SPUtils {

    private static final String SP_NAME = "zhphone";
    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences getSharedPreferences() {
        return Utils.getApp().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Returns "" when the key is absent.
     */
    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return getSharedPreferences().getString(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getSharedPreferences().getBoolean(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return getSharedPreferences().getInt(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public void put(String key, String value) {
        getSharedPreferences().edit().putString(key, value).apply();
    }

    public void put(String key, int value) {
        getSharedPreferences().edit().putInt(key, value).apply();
    }

    public void put(String key, boolean value) {
        getSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public void remove(String key) {
        getSharedPreferences().edit().remove(key).apply();
    }
}
