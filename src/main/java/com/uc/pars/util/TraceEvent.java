/*
 * Tracing entry points with no effect: every scoped overload returns null and begin and end do
 * nothing, and try-with-resources skips close on a null resource.
 */
package com.uc.pars.util;

import com.uc.pars.api.CalledByNative;

@CalledByNative
public class TraceEvent implements AutoCloseable {

    public static TraceEvent scoped(int traceId) {
        return scoped(traceId, null);
    }

    public static TraceEvent scoped(int traceId, String details) {
        return null;
    }

    public static TraceEvent scoped(String traceName) {
        return null;
    }

    public static void begin(String traceName) {
    }

    public static void end() {
    }

    @Override
    public void close() {
        end();
    }
}
