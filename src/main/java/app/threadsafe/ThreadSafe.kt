package app.threadsafe

import java.util.concurrent.locks.ReentrantLock

/**
 * Wraps the receiver [ReentrantLock] into a new delegate that
 * gates reads and writes with the lock.
 */
fun <T> ReentrantLock.threadSafe(value: T): ThreadSafeDelegator<T, ReentrantLock> {
    // The receiver itself becomes the guard, so delegates built on the same lock serialise against
    // each other.
    return ThreadSafeDelegator(this, value, LockRunner())
}
