/*
 * Provides a keyed publish/subscribe bus on coroutine shared flows. getOrCreateBus hands out one
 * bus per key, post emits into it, and register starts a main-thread collector per listener.
 * deliver runs each callback on Main inside runCatching and logs failures. When a listener's job
 * ends and no jobs or subscribers remain, the bus removes itself, so a later call for that key
 * builds a fresh bus.
 */
package com.talvovex.eventbus

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Kotlin 协程版本的轻量级 EventBus
 * 基于共享 Flow 实现事件的发布与订阅
 */
object AsEventBus {

    /** 存储各事件键对应的 EventBus 实例 */
    private val buses = mutableMapOf<String, AsFlowBus<*>>()

    /**
     * 获取或创建指定键的事件总线
     * @param key 事件总线的标识键
     * @return 该键对应的事件总线实例
     */
    @Suppress("UNCHECKED_CAST")
    @Synchronized
    fun <T : Any?> getOrCreateBus(key: String): AsFlowBus<T> {
        // The cast is unchecked, so reusing a key with another type only fails when events are
        // used.
        return buses.getOrPut(key) { AsFlowBus<T>(key) } as AsFlowBus<T>
    }

    /**
     * 事件总线实现类
     * @param T 事件数据类型
     */
    class AsFlowBus<T:Any?>(private val key: String) {

        /**
         * With no replay or buffer, events posted while nobody collects are dropped.
         */
        private val flow by lazy { MutableSharedFlow<T>() }

        val publicFlow = flow.asSharedFlow()

        /**
         * 向总线发布事件
         * @param event 要发布的事件
         */
        fun post(scope: CoroutineScope, event:T) {
            scope.launch {
                flow.emit(event)
            }
        }

        private val jobs = mutableMapOf<AsEventListener<T>, Job>()

        /**
         * 在主线程处理单个事件的分发，并隔离错误
         */
        suspend fun deliver(event: T, receiver: AsEventListener<T>): Result<Unit> {
            return runCatching {
                withContext(Dispatchers.Main) {
                    receiver.onEvent(key, event)
                }
            }.onFailure {
                it.let { e ->
                    // 处理事件分发过程中的异常
                    Log.e("AsEventBus", "AsEventBus - Received Error:$e")
                }
            }
        }

        /**
         * 注册事件订阅者
         * @param receiver 事件接收实例
         * @return 订阅任务的句柄，用于取消订阅
         */
        @Synchronized
        fun register(receiver: AsEventListener<T>): Job {
            val scope = CoroutineScope(Dispatchers.Main)
            // Re-registering the same listener replaces its old collector, so events are not
            // delivered twice.
            jobs[receiver]?.cancel()
            val job = scope.launch {
                publicFlow.collect { event ->
                    deliver(event, receiver)
                }
            }
            jobs[receiver] = job
            job.invokeOnCompletion {
                synchronized(this@AsFlowBus) {
                    // The identity check keeps the old job's completion from removing a newer job
                    // for this listener.
                    if (jobs[receiver] === job) jobs.remove(receiver)
                    if (jobs.isEmpty() && flow.subscriptionCount.value <= 0) {
                        if (jobs.isEmpty()) {
                            synchronized(AsEventBus) { buses.remove(key) }
                        }
                    }
                }
            }
            return job
        }
    }
}
