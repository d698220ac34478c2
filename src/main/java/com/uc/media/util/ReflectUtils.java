package com.uc.media.util;

import android.util.Log;

import java.lang.reflect.Field;

/** Field writes by name, for fields with no public setter on older platform versions. */
public final class ReflectUtils {
    private static final String TAG = "ReflectUtils";

    private ReflectUtils() {
    }

    /**
     * Sets the named field of {@code target} (declared by its class or a superclass) to value;
     * returns false, after logging, when the field is missing or cannot take the value.
     */
    public static boolean setField(Object target, String name, Object value) {
        if (target == null) {
            return false;
        }
        Field field = ReflectUtil2.getField(target.getClass(), name);
        if (field == null) {
            return false;
        }
        try {
            field.set(target, value);
            return true;
        } catch (Exception e) {
            Log.e(TAG, "setField " + name + " failed", e);
            return false;
        }
    }
}
