package prerenderpool

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import list.item.ItemFactory

/**
 * A pool of items (web windows, pages ...) made ahead of use by an ItemFactory. The setters return
 * the pool so a caller can chain them; a bound lifecycle's destroy tears the pool down.
 */
interface PreRenderPool<ITEM> : DefaultLifecycleObserver {
    /** Takes a prepared item, or null when none is ready. */
    fun acquire(): ITEM?

    /** Whether taking an item makes the pool produce a new one. */
    fun setAutoFill(fill: Boolean): PreRenderPool<ITEM>

    fun setFactory(factory: ItemFactory<ITEM>): PreRenderPool<ITEM>

    fun bindLifecycle(lifecycleOwner: LifecycleOwner)

    fun setPoolSize(size: Int): PreRenderPool<ITEM>

    /** Fills the pool up to its size. */
    fun preload(highPriority: Boolean)
}
