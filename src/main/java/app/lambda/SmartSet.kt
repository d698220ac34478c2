/*
 * A mutable set that changes its storage by size: nothing when empty, the bare element for one, an
 * array for two to four, and a LinkedHashSet from five on. The field count is the only size
 * record, and add, contains and iterator all branch on it to choose how to cast elements. Because
 * of that, count and the storage shape must always change together.
 */
package app.lambda

import java.util.Collections

class SmartSet<T> private constructor() : AbstractMutableSet<T>() {
    // null | E | Array<E> | MutableSet<E>
    private var elements: Any? = null
    private var count: Int = 0

    companion object {
        @JvmStatic
        fun <T> create(): SmartSet<T> = SmartSet()
    }

    /**
     * Each branch checks for a duplicate before it grows the storage, so a repeated add returns
     * false and leaves count unchanged.
     */
    override fun add(element: T): Boolean {
        if (size == 0) {
            elements = element
        } else if (size == 1) {
            if (elements == element) return false
            // Second element: adding b to a set holding only a gives arrayOf(a, b).
            elements = arrayOf(elements, element)
        } else if (size < 5) {
            @Suppress("UNCHECKED_CAST")
            val array = elements as Array<Any?>
            if (array.contains(element)) return false

            // The fifth distinct element moves all items into a LinkedHashSet, which keeps
            // insertion order. Below that, the array grows by one copy, so [a, b] plus c gives [a,
            // b, c].
            val resultArray = if (size == 4) {
                linkedSetOf<Any?>().apply {
                    addAll(array)
                    add(element)
                }
            } else {
                array.copyOf(size + 1).apply { this[lastIndex] = element }
            }
            elements = resultArray
        } else {
            @Suppress("UNCHECKED_CAST")
            val set = elements as MutableSet<T>
            if (!set.add(element)) return false
        }
        count++
        return true
    }

    override fun clear() {
        elements = null
        count = 0
    }

    override fun contains(element: T): Boolean =
        when {
            size == 0 -> false
            size == 1 -> elements == element
            size < 5 -> (elements as Array<Any?>).contains(element)
            else -> (elements as Set<Any?>).contains(element)
        }

    override val size: Int
        get() = count

    /**
     * Iterators for up to four elements throw on remove, so removal through AbstractMutableSet
     * throws at those sizes.
     */
    override fun iterator(): MutableIterator<T> =
        when {
            size == 0 -> Collections.emptySet<T>().iterator()
            size == 1 -> SingleElementIterator(elements as T)
            size < 5 -> ArrayIterator(elements as Array<T>)
            else -> (elements as MutableSet<T>).iterator()
        }

    private class SingleElementIterator<T>(private val value: T) : MutableIterator<T> {
        private var pending = true

        override fun hasNext() = pending

        override fun next(): T {
            if (!pending) throw NoSuchElementException()
            pending = false
            return value
        }

        override fun remove() {
            throw UnsupportedOperationException()
        }
    }

    private class ArrayIterator<T>(array: Array<T>) : MutableIterator<T> {
        private val iterator = array.iterator()

        override fun hasNext() = iterator.hasNext()

        override fun next() = iterator.next()

        override fun remove() {
            throw UnsupportedOperationException()
        }
    }
}
