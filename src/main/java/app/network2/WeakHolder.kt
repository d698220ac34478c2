/*
 * Holds a value weakly, so get returns null once it has been garbage-collected.
 */
package app.network2

import java.lang.ref.WeakReference

class WeakHolder<T>(referred: T) {
    private val referent: WeakReference<T> = WeakReference<T>(referred)

    fun get(): T? {
        return referent.get()
    }
}
