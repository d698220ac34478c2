/*
 * Keeps an ordered list of Long values, oldest first. Callers grow it with -1 placeholders, add
 * amounts into entries by index and trim it from the front. Reads at or past the end return 0, and
 * recent returns fewer entries when the history is short.
 */
package app.alribex

import java.util.LinkedList
import kotlin.math.min

class LongHistory {

    private val values = LinkedList<Long>()

    fun snapshot(): List<Long> {
        return if (values.size > 0) {
            values.toList()
        } else {
            emptyList()
        }
    }

    /**
     * Returns up to count entries, newest first; with five stored and count 3 that is indices 4, 3
     * and 2, and a zero or negative count gives an empty list.
     */
    fun recent(count: Int): List<Long> {
        val realCount = min(values.size, count)
        return if (realCount > 0) {
            values.asReversed().take(realCount)
        } else {
            emptyList()
        }
    }

    fun valueAt(at: Int): Long {
        return if (at < values.size) {
            values[at]
        } else {
            0
        }
    }

    /** Same as [valueAt], for `history[i]`. */
    operator fun get(at: Int): Long = valueAt(at)

    // Appends -1 placeholder entries.
    fun appendZeros(count: Int) {
        for (i in 0 until count) {
            values.addLast(-1)
        }
    }

    fun clear() {
        if (values.size > 0) {
            values.clear()
        }
    }

    /**
     * Removes the oldest entries and stops early once the list is empty, so dropping 10 from 4
     * entries just empties it.
     */
    fun dropFirst(count: Int) {
        for (i in 0 until count) {
            if (values.size <= 0) {
                break
            }
            values.removeFirst()
        }
    }

    fun size(): Int {
        return values.size
    }

    /**
     * Indices outside 0 until size are ignored, so the addition is dropped. A -1 placeholder
     * takes the bytes as its first value.
     */
    fun addAt(at: Int, bytes: Long) {
        if (at >= 0 && at < values.size) {
            values[at] = if (values[at] == -1L) bytes else values[at] + bytes
        }
    }

}
