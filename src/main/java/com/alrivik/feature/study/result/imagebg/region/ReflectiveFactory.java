package com.alrivik.feature.study.result.imagebg.region;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

/**
 * Creates instances by reflection, using the constructor that takes a {@link Bitmap.Config} when a config
 * is set and the no-arg constructor otherwise.
 */
public class ReflectiveFactory<T> implements Factory<T> {

    private final Class<? extends T> type;
    private final Bitmap.Config config;

    /**
     * The type and config are fixed here, so every create call builds with the same constructor.
     */
    public ReflectiveFactory(@NonNull Class<? extends T> type, Bitmap.Config bitmapConfig) {
        this.type = type;
        this.config = bitmapConfig;
    }

    @NonNull
    @Override
    public T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A null config selects the public no-arg constructor; otherwise the type must declare a
        // public constructor taking exactly one Bitmap.Config, or NoSuchMethodException is thrown.
        return config == null ? type.newInstance() : type.getConstructor(Bitmap.Config.class).newInstance(config);
    }

}
