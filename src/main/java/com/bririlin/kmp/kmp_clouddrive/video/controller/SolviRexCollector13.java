/*
 * Implements the Kotlin FlowCollector interface as a raw type, so emit accepts any value plus the
 * caller's continuation.
 */
package com.bririlin.kmp.kmp_clouddrive.video.controller;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class SolviRexCollector13<T> implements FlowCollector {
    @Override
    public final Object emit(Object value, Continuation completion) {
        throw null;
    }
}
