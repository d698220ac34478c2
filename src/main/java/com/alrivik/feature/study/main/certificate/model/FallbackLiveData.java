/*
 * MutableLiveData whose getValue returns a separately stored fallback while the real value is
 * null; updateValue changes only that fallback and never notifies observers.
 */
package com.alrivik.feature.study.main.certificate.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

public class FallbackLiveData<T> extends MutableLiveData<T> {
    private T fallbackValue;

    public void updateValue(T fallbackValue) {
        this.fallbackValue = fallbackValue;
    }

    @Nullable
    @Override
    public T getValue() {
        T data = super.getValue();
        // A real non-null value always wins, so the fallback is only seen before any value is set
        // or after null is set.
        return super.getValue() == null ? fallbackValue : data;
    }

}
