/*
 * Declares a generic producer whose create method returns a non-null instance or throws reflection
 * exceptions.
 */
package com.alrivik.feature.study.result.imagebg.region;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public interface Factory<T> {
    @NonNull
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
