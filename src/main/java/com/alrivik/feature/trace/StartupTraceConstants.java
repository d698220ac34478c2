/*
 * An empty final class in the trace package, with no fields or methods.
 */
package com.alrivik.feature.trace;

public final class StartupTraceConstants {
}
