/*
 * Generic factory interface whose create method may throw reflection exceptions, so reflective
 * implementations can pass those failures to the caller.
 */
package com.alrivik.ui.imageview.region;

import androidx.annotation.NonNull;

import java.lang.reflect.InvocationTargetException;

public interface ObjectFactory<T> {
    @NonNull
    T create() throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException;
}
