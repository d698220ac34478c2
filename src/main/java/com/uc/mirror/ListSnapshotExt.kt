package com.uc.mirror

/** The list form of [ListSnapshotUtils.forEachSnapshot]: runs [cb] for a copy of the list, taken under its lock. */
fun <T> List<T>.forEachSnapshot(cb: (T) -> Unit) {
    ListSnapshotUtils.forEachSnapshot(this, cb)
}

/** Runs [block] on the receiver while holding the receiver's lock. */
inline fun <T : Any, R> T.synchronized(block: T.() -> R): R {
    return kotlin.synchronized(this) { block() }
}
