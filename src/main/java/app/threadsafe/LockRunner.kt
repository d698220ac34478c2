package app.threadsafe

import app.functions.BinaryAction
import java.util.concurrent.locks.ReentrantLock

/**
 * Lock an [ReentrantLock] around a possibly-value-returning closure.
 * Used as the [BinaryAction] for [ThreadSafeDelegator].
 */
class LockRunner<T> : BinaryAction<ReentrantLock, () -> T, T> {
    override fun invoke(lock: ReentrantLock, block: () -> T): T {
        // Locking before try means unlock only runs for a lock actually held; the lock is
        // reentrant, so a nested call from the same thread does not block.
        lock.lock()
        try {
            return block.invoke()
        } finally {
            lock.unlock()
        }
    }
}
