/*
 * Creates a Gson that skips final, transient and static fields and writes null fields out instead
 * of omitting them.
 */
package com.alrivik.feature.selsara.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Modifier;

public class GsonHelper {
    public static Gson createGson() {
        GsonBuilder gsonBuilder = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)
                .serializeNulls();
        return gsonBuilder.create();
    }
}
