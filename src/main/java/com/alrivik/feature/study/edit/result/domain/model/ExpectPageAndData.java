/*
 * Immutable pairing of an ExpectPageState with its ExpectPageData, both set once in the
 * constructor.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.data.ExpectPageData;

public class ExpectPageAndData {

    @NonNull
    private final ExpectPageState state;

    @NonNull
    private final ExpectPageData data;

    public ExpectPageAndData(@NonNull ExpectPageState state, @NonNull ExpectPageData data) {
        this.state = state;
        this.data = data;
    }

    @NonNull
    public ExpectPageState getState() {
        return state;
    }

    /**
     * The constructor takes non-null data, so this returns exactly what was passed there.
     */
    @Nullable
    public ExpectPageData getData() {
        return data;
    }

}
