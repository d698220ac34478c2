/*
 * Factory for atomics that carry the default trace, so they record nothing.
 */
package app.atomic

import app.atomic.TraceConfig.DefaultTrace

object TracedAtomics {
    fun newAtomicInt(value: Int) = TracedAtomicInteger(value, DefaultTrace)
    fun <T> newAtomicRef(value: T) = TracedAtomicReference(value, DefaultTrace)
}
