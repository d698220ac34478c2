/*
 * Stores a boolean as a volatile int, 1 for true and 0 for false, so that a field updater can swap
 * it atomically. Each swap is reported to the trace with its old value unless the trace is the
 * default.
 */
package app.atomic

import app.atomic.TraceConfig.DefaultTrace
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

@Suppress("PrivatePropertyName")
class TracedAtomicBoolean(
        value: Boolean,
        private val trace: TraceConfig
) {
    private companion object {
        private val UPDATER =
                AtomicIntegerFieldUpdater.newUpdater(
                        TracedAtomicBoolean::class.java,
                        "b"
                )
    }

    @Volatile
    private var b: Int = if (value) 1 else 0

    fun getAndSet(newValue: Boolean): Boolean {
        val oldValue = UPDATER.getAndSet(this, if (newValue) 1 else 0)
        trace.takeIf { it != DefaultTrace }?.record("getAndSet($newValue):$oldValue")
        return oldValue == 1
    }

    /**
     * Any nonzero value reads as true.
     */
    fun get(): Boolean = (b != 0)

    override fun toString(): String = get().toString()
}
