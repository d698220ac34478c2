package com.veltatix.base.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/** The editor's JSON helper: hands the work to Gson. */
public final class JsonUtils {
    private static volatile Gson sGson;

    private JsonUtils() {
    }

    public static Gson getGson() {
        if (sGson == null) {
            synchronized (JsonUtils.class) {
                if (sGson == null) {
                    sGson = new GsonBuilder().serializeSpecialFloatingPointValues().create();
                }
            }
        }
        return sGson;
    }

    /** null when json is null, malformed or does not fit the class. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null) return null;
        try {
            return getGson().fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** null when serialisation fails. */
    public static String toJson(Object object) {
        try {
            return getGson().toJson(object);
        } catch (Exception e) {
            return null;
        }
    }
}
