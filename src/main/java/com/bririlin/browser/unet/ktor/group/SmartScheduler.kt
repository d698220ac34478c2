/*
 * Grows the concurrency window on runs of successes and drops it to one on any failure. Each
 * adjustment runs in a coroutine on the base scope, under one shared lock, and scheduleNext is
 * called only after the lock is released.
 */
package com.bririlin.browser.unet.ktor.group

import atomic.atomicInt
import kotlinx.coroutines.launch
import kotlinx.coroutines.CompletableDeferred

/**
 * 组内按成功与失败动态调整并发窗口的队列控制
 */
internal class SmartScheduler(deferredList: Array<CompletableDeferred<Unit>>) :
    BaseHttpGroupScheduler(deferredList) {

    private val lastSuccessCount = atomicInt(0)  // 自上次调整窗口以来的成功数量
    private val lastWindowSize    = atomicInt(1)  // 上一次调整后的并发窗口大小
    private val lock = Any()

    /**
     * The window becomes twice the last window size once the successes since the last change reach
     * that size. Example from last size 1: the first success sets the window to 2 and resets the
     * count; the next success counts 1, and the one after reaches 2 ≥ 2, so the window becomes 4.
     */
    override fun successOnce() {
        scope.launch {
            synchronized(lock) {
                var currentSuccessCount: Int
                var nextSuccessCount: Int
                do {
                    currentSuccessCount = lastSuccessCount.get()
                    nextSuccessCount = currentSuccessCount + 1
                    if (nextSuccessCount >= lastWindowSize.get()) {
                        // 连续成功数达到上次窗口大小，窗口翻倍
                        while (!windowSize.compareAndSet(windowSize.value, lastWindowSize.get() * 2)) {
                        }
                        lastWindowSize.set(windowSize.value)
                        // 窗口扩大后，lastSuccessCount 重置
                        nextSuccessCount = 0
                    }
                    // 更新 lastSuccessCount，失败则重试
                } while (!lastSuccessCount.compareAndSet(currentSuccessCount, nextSuccessCount))
            }
            super.scheduleNext()
        }
    }

    /**
     * One failure discards all growth: window and last size return to 1 and the success count to
     * 0, so growth restarts from a single slot.
     */
    override fun failedOnce() {
        scope.launch {
            synchronized(lock) {
                windowSize.value = 1
                lastWindowSize.set(1)
                lastSuccessCount.set(0)
            }
            super.scheduleNext()
        }
    }
}
