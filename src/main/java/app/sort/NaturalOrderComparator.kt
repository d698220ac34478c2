/*
 * Compares values by their own ordering; reversing returns the reverse comparator.
 */
package app.sort

object NaturalOrderComparator : Comparator<Comparable<Any?>> {
    override fun reversed(): Comparator<Comparable<Any?>> = ReverseOrderComparator
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>): Int = a.compareTo(b)
}
