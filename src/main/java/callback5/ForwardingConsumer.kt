/*
 * Passes each accepted value to the listener given by setListener; accept throws
 * NullPointerException until a listener has been set.
 */
package callback5

import androidx.core.util.Consumer

/**
 * 转发Consumer的实现类
 */
public class ForwardingConsumer<T> : Consumer<T> {
    private var listener: Consumer<T>? = null
    fun setListener(listener: Consumer<T>) {
        this.listener = listener
    }

    override fun accept(o: T) {
        if (listener == null) throw NullPointerException("Listener is not set.")
        listener!!.accept(o)
    }
}
