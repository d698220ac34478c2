/*
 * Loads and statically initializes a class through a given loader, swallowing any failure.
 */
package com.uc.sdk_glue.extension;

public abstract class ClassLoaderUtil {

    public static void initClass(final ClassLoader classLoader, final Class clazz) {
        try {
            Class.forName(clazz.getName(), true, classLoader);
        } catch (final Throwable ignored) {}
    }
}
