/*
 * Holds a volatile reference that a field updater typed to Any changes atomically, and unchecked
 * casts restore the generic type on the way out. A successful compare-and-set and each getAndSet
 * are reported to the trace unless the trace is the default.
 */
package app.atomic

import app.atomic.TraceConfig.DefaultTrace
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

@Suppress("PrivatePropertyName")
class TracedAtomicReference<T>(
        value: T,
        private val trace: TraceConfig
) {
    private companion object {
        @Suppress("UNCHECKED_CAST")
        private val UPDATER =
                AtomicReferenceFieldUpdater.newUpdater(
                        TracedAtomicReference::class.java,
                        Any::class.java,
                        "b"
                ) as AtomicReferenceFieldUpdater<TracedAtomicReference<*>, Any?>
    }

    @Volatile
    private var b: Any? = value

    fun compareAndSet(expect: T, update: T): Boolean {
        var success = false
        // A failed swap is retried only while the field still holds the expected object by
        // identity. The loop ends once a different object is seen, and the method then returns
        // false.
        do {
            if (UPDATER.compareAndSet(this, expect, update)) {
                success = true
                break
            }
        } while (UPDATER[this] === expect)
        if (success) {
            trace.takeIf { it != DefaultTrace }?.record("CAS($expect, $update)")
        }
        return success
    }

    @Suppress("UNCHECKED_CAST")
    fun get(): T = b as T

    @Suppress("UNCHECKED_CAST")
    fun getAndSet(newValue: T): T {
        val result = UPDATER.getAndSet(this, newValue)
        trace.takeIf { it != DefaultTrace }?.record("getAndSet($newValue):$result")
        return result as T
    }

    override fun toString(): String = get().toString()
}
