package analytics

import app.functions.BooleanCallback
import java.lang.ref.WeakReference

/**
 * 监听器匹配过滤器
 * 
 * 用于从列表中移除包含指定 EventListener2 的 WeakReference。
 * 当 WeakReference 的引用为 null（对象已被回收）或引用的监听器等于指定监听器时，返回 true（需要移除）。
 */
class ListenerMatchFilter(private val listener: EventListener2) : 
    BooleanCallback<WeakReference<EventListener2>, Boolean> {
    
    override fun invoke(ref: WeakReference<EventListener2>): Boolean {
        val ref2 = ref.get()
        // Cleared references count as matches, so removing one listener also drops every already
        // collected entry in the same pass.
        return ref2 == null || ref2 == listener
    }
}
