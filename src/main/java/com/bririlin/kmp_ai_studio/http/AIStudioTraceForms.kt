package com.bririlin.kmp_ai_studio.http

import trace.Tracer

// The trace calls of the AI-studio requests in the forms their callbacks use: trace maps built as
// Map<String, Any?> (values sent as text, nulls as ""), and the finishTask / endSpan names.

private fun Map<String, Any?>.asTraceAttrs(): Map<String, String> = mapValues { it.value?.toString() ?: "" }

fun Tracer.endTask(type: Int, attrs: Map<String, Any?>?) = endTask(type, attrs?.asTraceAttrs(), "")

fun Tracer.endChildSpan(spanId: String, key: Int, attrs: Map<String, Any?>?) =
    endChildSpan(spanId, key, attrs?.asTraceAttrs(), "")

fun Tracer.recordSpan(spanId: String, name: String, key: Int, attrs: Map<String, Any?>?) =
    recordSpan(spanId, name, key, attrs?.asTraceAttrs())

fun Tracer.addChildSpan(spanId: String, name: String, attrs: Map<String, Any?>?) =
    addChildSpan(spanId, name, attrs?.asTraceAttrs(), "")

/** Same as endTask. */
fun Tracer.finishTask(type: Int, attrs: Map<String, Any?>?) = endTask(type, attrs)

/** Same as endChildSpan. */
fun Tracer.endSpan(spanId: String, key: Int, attrs: Map<String, Any?>?) = endChildSpan(spanId, key, attrs)
