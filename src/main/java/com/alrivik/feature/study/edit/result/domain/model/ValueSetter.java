/*
 * Write-only callback that hands one value of type T back.
 */
package com.alrivik.feature.study.edit.result.domain.model;

public interface ValueSetter<T> {
    void set(T value);
}
