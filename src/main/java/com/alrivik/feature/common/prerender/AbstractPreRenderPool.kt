/*
 * Keeps a queue of items that an ItemFactory builds and prepares ahead of time, so callers can
 * take one that is ready. acquire polls the queue and, while autoFill is on, calls fillPool to
 * schedule replacements; preload schedules them directly. fillPool counts the missing items as
 * poolSize minus queued items minus pendingCount and posts one produceItem task for each. Each
 * task creates, prepares and offers an item, then decrements pendingCount. Binding to a lifecycle
 * makes the pool an observer; onDestroy clears the queue, drops the factory and stops further
 * production.
 */
package com.alrivik.feature.common.prerender

import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LifecycleOwner
import com.ucweb.common.util.thread.ThreadManager
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.Queue
import java.util.concurrent.atomic.AtomicBoolean
import list.item.ItemFactory
import prerenderpool.PreRenderPool

abstract class AbstractPreRenderPool<ITEM> : PreRenderPool<ITEM> {
    private val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * ConcurrentLinkedQueue is thread-safe, so worker offers and caller polls need no lock.
     */
    private val items: Queue<ITEM> = ConcurrentLinkedQueue<ITEM>()
    /**
     * Nullable so onDestroy can drop it. produceItem copies it into a local, so the null check and
     * create use the same reference.
     */
    private var factory: ItemFactory<ITEM>?
    private var lifecycleOwnerRef: Reference<LifecycleOwner>? = null
    // 池的容量
    @Volatile
    private var poolSize = 1
    /**
     * pendingCount counts items scheduled but not yet offered. It is volatile, and updates to it
     * are made while holding the pool's lock.
     */
    @Volatile
    private var pendingCount = 0
    /**
     * Atomic so that onDestroy's cleanup runs once even if it is called twice. Once this is set,
     * acquire returns null and fillPool schedules nothing.
     */
    private val destroyed = AtomicBoolean(false)
    // 当前是否自动维持池容量
    @Volatile
    private var autoFill = true

    constructor(factory: ItemFactory<ITEM>) {
        this.factory = factory
    }

    @WorkerThread
    private fun produceItem() {
        val f = factory
        // A task that finds the pool destroyed or without a factory must still release its pending
        // slot. Otherwise fillPool would keep counting that slot and fill too few items.
        if (destroyed.get() || f == null) {
            synchronized(this) { --pendingCount }
            return
        }
        val item = f.create()
        f.prepare(item)
        items.offer(item)
        synchronized(this) { --pendingCount }
    }

    @AnyThread
    @Synchronized
    private fun fillPool(highPriority: Boolean) {
        // Example: poolSize 3 with one item queued and one pending gives needCount 1, so one task
        // is posted. Counting pendingCount keeps repeated acquire calls from scheduling too many
        // items.
        var needCount = poolSize - items.size - pendingCount
        if (needCount > 0 && !destroyed.get()) {
            // The slots are reserved under the lock before any task is posted, so each task's
            // later decrement balances this increment.
            pendingCount += needCount
            while (needCount-- > 0) {
                val runnable = Runnable { produceItem() }
                // On API 23 and later, low-priority fills wait for idle time. High-priority fills,
                // and any fill on older devices, are posted straight to ThreadManager.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !highPriority) {
                    ThreadManager.runOnIdle(runnable)
                } else {
                    ThreadManager.post(2, runnable)
                }
            }
        }
    }

    protected val pool: Queue<ITEM>
        get() = items

    override fun acquire(): ITEM? {
        if (destroyed.get()) {
            return null
        }
        // Returns null when the queue is empty. The refill is scheduled afterwards, and this call
        // does not wait for it.
        val item = items.poll()
        if (autoFill) {
            fillPool(false)
        }
        return item
    }

    override fun setAutoFill(fill: Boolean): PreRenderPool<ITEM> {
        autoFill = fill
        return this
    }

    override fun setFactory(factory: ItemFactory<ITEM>): PreRenderPool<ITEM> {
        this.factory = factory
        return this
    }

    override fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        // Detaches from any earlier owner first, so the pool observes one lifecycle at a time; the
        // new owner is held weakly.
        lifecycleOwnerRef?.get()?.lifecycle?.removeObserver(this)
        lifecycleOwnerRef = WeakReference(lifecycleOwner)
        lifecycleOwnerRef?.get()?.lifecycle?.addObserver(this)
    }

    override fun setPoolSize(size: Int): PreRenderPool<ITEM> {
        // Takes effect on the next fillPool; lowering the size does not remove items already
        // queued.
        poolSize = size
        return this
    }

    override fun preload(highPriority: Boolean) {
        fillPool(highPriority)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        if (!destroyed.getAndSet(true)) {
            items.clear()
            factory = null
            lifecycleOwnerRef?.get()?.lifecycle?.removeObserver(this)
            lifecycleOwnerRef = null
        }
    }
}
