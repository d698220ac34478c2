/*
 * Swaps arguments to invert natural ordering; reversing returns the natural comparator.
 */
package app.sort

object ReverseOrderComparator : Comparator<Comparable<Any?>> {
    override fun reversed(): Comparator<Comparable<Any?>> = NaturalOrderComparator
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = b.compareTo(a)
}
