/*
 * Runs a callback for each element of a list, holding the list's own lock only while copying, so
 * callbacks may modify the original; null or empty lists invoke nothing.
 */
package com.uc.mirror

import java.util.LinkedList

object ListSnapshotUtils {

    fun <T> forEachSnapshot(list: List<T>?, cb: (T) -> Unit) {
        if (list == null) return
        var first: T? = null
        var other: List<T>? = null

        synchronized(list) {
            if (list.isEmpty()) return
            if (list.size == 1) {
                first = list[0]
            } else {
                other = LinkedList(list)
            }
        }

        first?.let(cb)
        other?.forEach(cb)
    }

}
