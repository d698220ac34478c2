/*
 * Shared trace state for one operation: the scene and biz name that name its spans, a mutable
 * string map that each step adds attributes to, and an optional parent span.
 */
package com.alrivik.feature.study.main.certificate.taobaoprint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.efs.tracing.Span;

import java.util.HashMap;

public class TraceContext {

    public final HashMap<String, String> params = new HashMap<>();
    @NonNull
    public final String scene;
    @NonNull
    public final String bizName;
    @Nullable
    public Span span;

    public TraceContext(@NonNull String scene, @NonNull String bizName) {
        this.scene = scene;
        this.bizName = bizName;
    }
}
