package analytics

import app.functions.BooleanCallback
import java.lang.ref.WeakReference

/**
 * 监听器过滤器
 * 
 * 用于从列表中移除已被回收或等于指定 EventListener2 的 WeakReference。
 * 当 WeakReference 的引用为 null（对象已被回收）或引用的监听器等于指定监听器时，返回 true（需要移除）。
 * 其他情况返回 false（保留）。
 */
class ListenerNotSameFilter(private val listener: EventListener2) : 
    BooleanCallback<WeakReference<EventListener2>, Boolean> {
    
    /**
     * Uses equals rather than identity, so any listener equal to the given one is removed, along
     * with collected entries.
     */
    override fun invoke(ref: WeakReference<EventListener2>): Boolean {
        val listener = ref.get()
        // The local name shadows the constructor property, so the comparison needs this.listener
        // to reach the one passed in.
        return listener == null || listener == this.listener
    }
}
