/*
 * Reports a weak listener reference as removable: it returns true once the referent has been
 * cleared.
 */
package analytics

import app.functions.BooleanCallback
import java.lang.ref.WeakReference

/**
 * 死引用过滤器
 * 
 * 用于从列表中移除已被回收的 WeakReference（引用为 null 的项）。
 */
class DeadRefFilter : BooleanCallback<WeakReference<EventListener2>, Boolean> {
    
    override fun invoke(ref: WeakReference<EventListener2>): Boolean {
        return ref.get() == null
    }
}
