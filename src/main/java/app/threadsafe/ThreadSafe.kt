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

/** The same delegate written with the lock as the first argument: `var x by threadSafe(lock, initial)`. */
@JvmName("threadSafeWithLock")
fun <T> threadSafe(lock: ReentrantLock, value: T): ThreadSafeDelegator<T, ReentrantLock> = lock.threadSafe(value)
