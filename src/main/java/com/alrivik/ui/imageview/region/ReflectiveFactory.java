/*
 * ObjectFactory that builds instances of a given implementation class by reflection, choosing the
 * constructor from whether a Bitmap.Config was supplied.
 */
package com.alrivik.ui.imageview.region;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class ReflectiveFactory<T> implements ObjectFactory<T> {
    private final Class<? extends T> implementationClass;
    private final Bitmap.Config bitmapConfig;

    public ReflectiveFactory(@NonNull Class<? extends T> implementationClass, Bitmap.Config bitmapConfig) {
        this.implementationClass = implementationClass;
        this.bitmapConfig = bitmapConfig;
    }

    @Override
    @NonNull
    public T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        // A null config selects the no-argument constructor. Any other value needs a public
        // constructor that takes exactly one Bitmap.Config, or getConstructor throws
        // NoSuchMethodException.
        if (bitmapConfig == null) {
            return implementationClass.newInstance();
        } else {
            Constructor<? extends T> constructor = implementationClass.getConstructor(Bitmap.Config.class);
            return constructor.newInstance(bitmapConfig);
        }
    }
}
