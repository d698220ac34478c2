/*
 * Collection helpers: a null-skipping add, compaction of finished ArrayLists, and hash containers
 * presized from an expected element count.
 */
package app.lambda

fun <T> MutableCollection<T>.addIfNotNull(element: T?) {
    if (element != null) add(element)
}

/**
 * Sizes 0 and 1 give new immutable lists, while larger lists return this same trimmed ArrayList.
 */
fun <T : Any> ArrayList<T>.compactList(): List<T> {
    return when (size) {
        0 -> emptyList()
        1 -> listOf(first())
        else -> {
            trimToSize()
            this
        }
    }
}

fun <K, V> newHashMapWithCapacity(expectedSize: Int) = HashMap<K, V>(expectedSize.capacity())

fun <E> newHashSetWithCapacity(expectedSize: Int) = HashSet<E>(expectedSize.capacity())

fun <E> newLinkedHashSetWithCapacity(expectedSize: Int) = LinkedHashSet<E>(expectedSize.capacity())

/**
 * Example: 12 gives 12 + 4 + 1 = 17, and any value below 3 gives 3.
 */
internal fun Int.capacity(): Int =
    if (this < 3) 3 else this + this / 3 + 1 // (this / 0.75 + 1)
