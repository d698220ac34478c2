/*
 * A copyable holder for one Matcher2 value with a validity flag.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import app.paper.result.Matcher2;

public interface StateSlot<T extends Matcher2> {
    boolean isValid();
    T get();
    void set(T value);
    StateSlot<T> copy();
}
