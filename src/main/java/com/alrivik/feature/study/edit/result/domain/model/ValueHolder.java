/*
 * A mutable single-value box: ValueSetter writes the value and getValue reads it back.
 */
package com.alrivik.feature.study.edit.result.domain.model;

public class ValueHolder<T> implements ValueSetter<T> {
    private T value;

    public T getValue() {
        return value;
    }

    @Override
    public void set(T value) {
        this.value = value;
    }
}
