package com.uc.base.net.core;

/**
 * Single conversion step; Request treats a null result or a thrown exception as a failure.
 */
public interface Converter<F, T> {
    /**
     * Converts from {@code F} to {@code T}.
     */
    T convert(F from);
}
