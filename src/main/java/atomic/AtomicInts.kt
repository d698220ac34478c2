@file:JvmName("AtomicInts")

package atomic

import java.util.concurrent.atomic.AtomicInteger

/**
 * A thread-safe Int counter starting at [initial], read and changed through get/set/compareAndSet.
 */
fun atomicInt(initial: Int): AtomicInteger = AtomicInteger(initial)
