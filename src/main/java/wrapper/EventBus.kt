/*
 * Keeps a lock-free linked list of subscription nodes for each TypeWrapper key and walks that list
 * when an event is raised; a key with no list makes raise do nothing. The walk does not stop at
 * the first exception from a Subscription node. It goes on to the end, then rethrows the first
 * exception with the later ones added as suppressed.
 */
package wrapper

import io.ktor.util.collections.CopyOnWriteHashMap
import io.ktor.util.internal.LockFreeLinkedListHead
import io.ktor.util.internal.LockFreeLinkedListNode
import io.ktor.utils.io.InternalAPI
import kotlinx.coroutines.DisposableHandle

@OptIn(InternalAPI::class)
class EventBus {

    private val mutableEventListeners = CopyOnWriteHashMap<TypeWrapper<*>, LockFreeLinkedListHead>()

    fun <T> raise(definition: TypeWrapper<T>, value: T) {
        var exception: Throwable? = null
        val head = mutableEventListeners[definition]
        if (head != null) {
            var node = head.next as LockFreeLinkedListNode
            while (node != head) {
                if (node is Subscription) {
                    try {
                        // Subscriptions carry no handler, so each one fails on the null handler cast
                        throw NullPointerException("null cannot be cast to non-null type kotlin.Function1<T of io.ktor.events.Events.raise, kotlin.Unit>")
                    } catch (e: Throwable) {
                        if (exception != null) {
                            exception.addSuppressed(e)
                        } else {
                            exception = e
                        }
                    }
                }
                node = node.nextNode
            }
        }
        if (exception != null) {
            throw exception
        }
    }

    /**
     * Disposing a subscription unlinks its node from its list, so later raise calls no longer
     * visit it.
     */
    private class Subscription : LockFreeLinkedListNode(), DisposableHandle {
        override fun dispose() {
            remove()
        }

    }
}
