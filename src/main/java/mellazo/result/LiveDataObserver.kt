package mellazo.result

import androidx.lifecycle.Observer

/**
 * Observer that hands each value to the given block.
 */
class LiveDataObserver<T>(private val block: (T) -> Unit) : Observer<T> {
    override fun onChanged(value: T) {
        block(value)
    }
}
