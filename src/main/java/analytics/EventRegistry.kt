package analytics

import app.functions.BooleanCallback
import java.lang.ref.WeakReference

/**
 * 事件注册中心（单例对象）
 * 
 * 用于管理事件监听器和事件分发。
 * 分发事件和添加监听器时会清理已被回收的弱引用。
 */
object EventRegistry {

    /** This object, as callers name it. */
    @JvmField
    val instance: EventRegistry = this

    
    /**
     * 事件监听器映射表
     * Key: 事件键
     * Value: 该事件对应的监听器弱引用列表
     */
    private val listeners = mutableMapOf<String, MutableList<WeakReference<EventListener2>>>()
    
    /**
     * 同步锁对象，用于保证线程安全
     */
    private val lock = Any()
    
    /**
     * 清理指定事件键下的无效弱引用
     * 
     * @param key 事件键
     */
    private fun pruneKey(key: String) {
        // A missing key is a no-op; keys whose list becomes empty are removed so the map holds no
        // empty lists.
        val list = listeners[key] ?: return
        removeMatching(list, DeadRefFilter())
        if (list.isEmpty()) {
            listeners.remove(key)
        }
    }
    
    /**
     * 移除集合中满足条件的元素
     * 
     * @param collection 目标集合
     * @param predicate 返回 true 的元素会被移除
     * @return 是否移除了任何元素
     */
    private fun <T> removeMatching(collection: MutableCollection<T>, predicate: BooleanCallback<in T, Boolean>): Boolean {
        // Removal goes through the iterator because removing from the collection directly while
        // iterating would fail.
        val iterator = collection.iterator()
        var removed = false
        while (iterator.hasNext()) {
            if (predicate.invoke(iterator.next())) {
                iterator.remove()
                removed = true
            }
        }
        return removed
    }
    
    /**
     * 分发事件
     * 
     * 监听器在锁外回调，回调中抛出的异常会被忽略。
     * 
     * @param key 事件键
     * @param data 事件数据
     */
    fun dispatch(key: String, data: Any?) {
        // Only strong references are collected under the lock; callbacks then run outside it, so a
        // listener may add or remove listeners without deadlocking.
        val targets = synchronized(lock) {
            val found = listeners[key]?.mapNotNull { 
                it.get() 
            } ?: emptyList()
            // Pruning after the copy is harmless because the copy already holds strong references
            // to the live listeners.
            pruneKey(key)
            found
        }
        // A listener removed while this loop runs still gets this event, since the target list was
        // fixed under the lock.
        targets.forEach { 
            try {
                it.onEvent(key, data)
            } catch (e: Exception) {
                // 单个监听器出错不影响其他监听器
            }
        }
    }
    
    /**
     * 添加事件监听器
     * 
     * @param key 事件键
     * @param listener 监听器实例
     */
    fun addListener(key: String, listener: EventListener2) {
        synchronized(lock) {
            val lst = listeners.getOrPut(key) { mutableListOf() }
            // Duplicate check uses equals on live referents, so adding the same listener twice to
            // a key keeps one entry.
            if (lst.none { it.get() == listener }) {
                lst.add(WeakReference(listener))
            }
            // Pruning after adding never empties the list, because the new or existing entry is
            // held strongly by the caller's argument.
            pruneKey(key)
        }
    }
    
    /**
     * 批量添加事件监听器
     * 
     * @param keys 事件键列表
     * @param listener 监听器实例
     */
    fun addListeners(keys: List<String>, listener: EventListener2) {
        // Each key takes and releases the lock separately, so other threads can see only some keys
        // registered.
        keys.forEach { addListener(it, listener) }
    }
    
    /**
     * 移除指定事件键的监听器
     * 
     * @param key 事件键
     * @param listener 监听器实例
     */
    fun removeListener(key: String, listener: EventListener2) {
        synchronized(lock) {
            listeners[key]?.let {
                removeMatching(it, ListenerMatchFilter(listener))
                if (it.isEmpty()) {
                    listeners.remove(key)
                }
            }
        }
    }
    
    /**
     * 从所有事件键中移除指定的监听器
     * 
     * 遍历所有事件键，移除所有包含该监听器的 WeakReference。
     * 如果某个事件键的监听器列表变为空，则移除该事件键。
     * 
     * @param listener 要移除的监听器实例
     */
    fun removeListenerFromAllKeys(listener: EventListener2) {
        synchronized(lock) {
            // Iterates a snapshot so entries can be removed from the map during the loop without a
            // concurrent modification error.
            listeners.toList().forEach { (key, list) ->
                removeMatching(list, ListenerNotSameFilter(listener))
                if (list.isEmpty()) {
                    listeners.remove(key)
                }
            }
        }
    }
}
