/*
 * RxJava consumer that appends one map entry to a shared StringBuilder as key, colon, the current
 * value of the entry's MutableLiveData, then ", ". For example, key "mode" holding 3 adds "mode:3,
 * ". A value that is not a MutableLiveData throws ClassCastException.
 */
package com.alrivik.feature.study.edit.export;

import androidx.lifecycle.MutableLiveData;

import io.reactivex.functions.Consumer;

import java.util.Map;

public final class MapEntryAppender implements Consumer {

    public final StringBuilder builder;

    public MapEntryAppender(StringBuilder builder) {
        this.builder = builder;
    }

    @Override
    public final void accept(Object entry) {
        Map.Entry mapEntry = (Map.Entry) entry;
        Object key = mapEntry.getKey();
        builder.append(key).append(":").append(((MutableLiveData) mapEntry.getValue()).getValue()).append(", ");
    }
}
