/*
 * Wraps an iterator and holds back at most one element that peek took early, so next hands that
 * element out before drawing from the source again.
 */
package com.bririlin.kmp_ai_studio.utils

/** Read-only iterator that can look at the next element without consuming it. */
class PeekingIterator<T>(iterator: Iterator<T>) : Iterator<T> {
    private val source: Iterator<T> = iterator
    private var peekedValue: T? = null
    private var hasPeeked: Boolean = false

    override fun hasNext(): Boolean = hasPeeked || source.hasNext()

    override fun next(): T {
        return if (hasPeeked) {
            hasPeeked = false
            peekedValue!!
        } else {
            source.next()
        }
    }

    /**
     * Repeated peeks return the same element.
     */
    fun peek(): T {
        if (!hasPeeked) {
            peekedValue = source.next()
            hasPeeked = true
        }
        return peekedValue!!
    }
}
