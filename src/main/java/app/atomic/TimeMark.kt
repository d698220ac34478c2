/*
 * Holds a volatile long for plain reads and writes across threads, and reports each write to the
 * given trace.
 */
package app.atomic

import app.atomic.TraceConfig.DefaultTrace
import java.util.concurrent.atomic.AtomicLongFieldUpdater

class TimeMark(
    value: Long,
    private val trace: TraceConfig
) {
    private companion object {
        init {
            // The updater is created but never stored.
            AtomicLongFieldUpdater.newUpdater(
                    TimeMark::class.java,
                    "b"
            )
        }
    }

    @Volatile
    private var b: Long = value

    fun get() = b

    fun set(newValue: Long) {
        this.b = newValue
        // Skips the record call when the trace equals the default singleton, whose record does
        // nothing anyway.
        trace.takeIf { it != DefaultTrace }?.record("set($newValue)")
    }

    override fun toString(): String = b.toString()
}
