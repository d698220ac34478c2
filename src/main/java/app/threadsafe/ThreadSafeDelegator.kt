/*
 * Property delegate that routes every read and write through withLock, which is given the lock and
 * a closure and returns the closure's result. With LockRunner, the value is read or replaced only
 * while the lock is held.
 */
package app.threadsafe

import app.functions.BinaryAction
import kotlin.reflect.KProperty

/**
 * Runs every `getValue` / `setValue` call through [withLock],
 * which [threadSafe] backs with a [LockRunner].
 */
class ThreadSafeDelegator<T, L>(
    private val lock: L,
    private var value: T,
    private val withLock: BinaryAction<L, () -> T, T>
) {
    internal fun readValue(): T = value

    internal fun writeValue(newValue: T): T {
        value = newValue
        return newValue
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return withLock(lock) { readValue() }
    }

    /**
     * Returns the stored value, so a caller sees the value that was written inside the lock.
     */
    operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: T): T {
        return withLock(lock) { writeValue(newValue) }
    }
}
