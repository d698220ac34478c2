/*
 * Holds a task's fixed Type and a string-keyed bag of values; both accessors synchronize on the
 * instance, so threads can share one TaskParam.
 */
package com.alrivik.feature.study.edit.result.domain.task;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;

public class TaskParam {
    private final Type type;
    private final HashMap<String, Object> params = new HashMap<>();

    public TaskParam(@NonNull Type type) {
        this.type = type;
    }

    public synchronized void putParam(String key, Object value) {
        params.put(key, value);
    }

    @Nullable
    public synchronized <T> T getParam(String key, @NonNull Class<T> clazz) {
        Object value = params.get(key);
        // A missing key and a value of another class both give null; for example, asking for
        // Integer when a String is stored.
        if (clazz.isInstance(value)) {
            return (T) value;
        }
        return null;
    }

    public Type getType() {
        return type;
    }

    public enum Type {
        MAIN,
    }
}
