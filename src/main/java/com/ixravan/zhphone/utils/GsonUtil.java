/*
 * Shares one Gson instance for parsing JSON into a class and for writing objects back out as JSON.
 */
package com.ixravan.zhphone.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

public final class GsonUtil {

    /**
     * A single Gson instance, reused by both methods.
     */
    private static final Gson GSON = new Gson();

    /**
     * Null when json is empty or cannot be read as the type.
     */
    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (JsonParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
