/*
 * Implements the Kotlin FlowCollector interface as a raw type, so emit accepts any value together
 * with the caller's continuation.
 */
package com.bririlin.kmp.kmp_clouddrive.video.slide_video_page.controller;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

public final class SlideSolviRexCollector4<T> implements FlowCollector {
    @Override
    public final Object emit(Object value, Continuation completion) {
        throw null;
    }
}
