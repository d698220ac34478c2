/*
 * A page setting handle: get and set its value, copy it, reset or clear it, and compare it with
 * another handle.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import app.paper.result.Matcher2;

public interface ConfigHandle<T extends Matcher2> {
    boolean isValid();

    T get();

    void set(T value);

    ConfigHandle<T> copy();

    void reset();

    boolean isChangedFrom(ConfigHandle<T> other);

    void clearValue();
}
