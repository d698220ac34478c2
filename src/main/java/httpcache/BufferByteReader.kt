/*
 * Casts its argument to a Buffer, passes each byte in order to consumer, ignores consumer's
 * results and returns true once empty.
 */
package httpcache

import callback.BooleanCallback
import kotlinx.io.Buffer

class BufferByteReader(@JvmField val consumer: BooleanCallback) : BooleanCallback {
    override fun invoke(p1: Any?): Boolean {
        val buffer = p1 as Buffer
        while (true) {
            if (buffer.exhausted()) {
                return true
            }
            val b = buffer.readByte()
            consumer.invoke(b)
        }
    }
}
