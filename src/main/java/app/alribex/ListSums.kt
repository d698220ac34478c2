/*
 * Adds up a list of Long values and returns 0 for an empty list.
 */
package app.alribex

fun List<Long>.sum(): Long {
    var sum = 0L
    for (e in this) {
        sum += e
    }
    return sum
}
