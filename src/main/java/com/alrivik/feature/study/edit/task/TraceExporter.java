/*
 * Turns a TaskTraceRecorder trace context into an export result of type T; TaskTraceExporter
 * returns null when nothing was written.
 */
package com.alrivik.feature.study.edit.task;

import app.walle.EdgePlaceholderStub;

public interface TraceExporter<T extends EdgePlaceholderStub> {
    T export(TaskTraceRecorder.TraceContext context);
}
