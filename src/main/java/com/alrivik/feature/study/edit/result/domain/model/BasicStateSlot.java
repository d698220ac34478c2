/*
 * Stores one Matcher2 value and a valid flag; copy duplicates the value through its getValue(), so
 * each Matcher2 type decides how deep the copy goes.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import app.paper.result.Matcher2;

public class BasicStateSlot<T extends Matcher2> implements StateSlot<T>{

    private T value;
    private boolean valid;

    @Override
    public StateSlot<T> copy() {
        BasicStateSlot<T> another = new BasicStateSlot<>();
        another.value = this.value == null ? null : (T) this.value.getValue();
        another.valid = this.valid;
        return another;
    }

    @Override
    public void set(T value) {
        this.value = value;
        // Any new value, null included, clears the flag.
        this.valid = false;
    }

    @Override
    public T get() {
        return this.value;
    }

    @Override
    public boolean isValid() {
        return this.valid;
    }
}
