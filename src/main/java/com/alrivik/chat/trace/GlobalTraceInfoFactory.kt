/*
 * Builds a global trace context whose trace id is a fresh random UUID.
 */
package com.alrivik.chat.trace

import java.util.UUID

class GlobalTraceInfoFactory : () -> TraceContext {
    override fun invoke(): TraceContext {
        return TraceContext(UUID.randomUUID().toString(), Type.GLOBAL, "global")
    }
}
