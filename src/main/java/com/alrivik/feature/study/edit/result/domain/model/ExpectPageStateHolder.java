/*
 * Immutable wrapper for one non-null ExpectPageState, set at construction and returned by
 * getState().
 */
package com.alrivik.feature.study.edit.result.domain.model;

import androidx.annotation.NonNull;

public class ExpectPageStateHolder {

    @NonNull
    private final ExpectPageState state;

    public ExpectPageStateHolder(@NonNull ExpectPageState state) {
        this.state = state;
    }

    @NonNull
    public ExpectPageState getState() {
        return state;
    }
}
