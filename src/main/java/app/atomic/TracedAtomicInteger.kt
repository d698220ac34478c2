/*
 * Wraps a volatile int that a class-wide field updater changes atomically through compare-and-set
 * and both increment orders. Each change is reported to the trace unless the trace is the default.
 */
package app.atomic

import app.atomic.TraceConfig.DefaultTrace
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

@Suppress("PrivatePropertyName")
class TracedAtomicInteger(
        value: Int,
        private val trace: TraceConfig
) {
    private companion object {
        private val UPDATER =
                AtomicIntegerFieldUpdater.newUpdater(
                        TracedAtomicInteger::class.java,
                        "b"
                )
    }

    @Volatile
    private var b: Int = value

    fun compareAndSet(expect: Int, update: Int): Boolean {
        // Only a successful swap is recorded, so a failed attempt leaves no trace event.
        return UPDATER.compareAndSet(this, expect, update).also { succeeded ->
            if (succeeded) {
                trace.takeIf { it != DefaultTrace }?.record("CAS($expect, $update)")
            }
        }
    }

    /**
     * Returns the value before adding one: from 5 it returns 5 and leaves 6, where incrementAndGet
     * would return 6.
     */
    fun getAndIncrement(): Int {
        val result = UPDATER.getAndIncrement(this)
        trace.takeIf { it != DefaultTrace }?.record("getAndInc():$result")
        return result
    }

    fun get() = b

    fun incrementAndGet(): Int {
        val result = UPDATER.incrementAndGet(this)
        trace.takeIf { it != DefaultTrace }?.record("incAndGet():$result")
        return result
    }

    fun set(newValue: Int) {
        this.b = newValue
        trace.takeIf { it != DefaultTrace }?.record("set($newValue)")
    }

    override fun toString(): String = b.toString()
}
