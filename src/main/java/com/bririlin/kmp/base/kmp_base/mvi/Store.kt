package com.bririlin.kmp.base.kmp_base.mvi

import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * MVI 状态容器 — Store Mutation 入口。
 *
 * 核心机制：用户通过 [dispatch] 传入 [MviReducer] 修改状态，
 * 或通过 [dispatch] 传入 [MviEffect] 触发副作用。
 * [StateFlow] 的更新是**原子操作**，多个协程同时 dispatch 不会丢失更新。
 *
 * 示例：
 * ```kotlin
 * class CounterStore : Store<CounterState>(CounterState()) {
 *     fun increment() = dispatch(object : MviReducer<CounterState> {
 *         override fun reducer(prevState: CounterState) =
 *             prevState.copy(count = prevState.count + 1)
 *     })
 *
 *     fun loadData() = dispatch(object : MviEffect<CounterState> {
 *         override suspend fun call(store: Store<CounterState>) {
 *             val data = repository.fetchData()
 *             store.dispatch(object : MviReducer<CounterState> {
 *                 override fun reducer(prevState: CounterState) =
 *                     prevState.copy(items = data)
 *             })
 *         }
 *     })
 * }
 * ```
 *
 * @param State 状态类型
 * @param initializer 回调，[close] 时触发
 */
open class Store<State>(
    initialState: State,
    private val initializer: ((Store<State>) -> Unit)? = null
) {

    private val mutableState = MutableStateFlow(initialState)
    val state: StateFlow<State> = mutableState
    fun stateFlow(): StateFlow<State> = state

    /** Same as [stateFlow], as the player's item views call it. */
    fun itemStateFlow(): StateFlow<State> = stateFlow()

    val currentState: State get() = state.value

    fun close() {
        // The callback runs before cancellation, so it still sees a live scope; after close,
        // sendEffect and MviEffect launches no longer run.
        initializer?.invoke(this)
        scope.cancel()
    }

    /**
     * 分发 MVI 动作 — 唯一的状态修改入口。
     *
     * - [MviReducer] → 立即通过 [StateFlow.compareAndSet] 原子更新状态
     * - [MviEffect] → 在内部 [scope] 中异步执行 [MviEffect.call]
     */
    fun dispatch(action: MviBase<State>) {
        when (action) {
            is MviReducer<State> -> {
                var oldState: State
                // The reducer may run more than once if another dispatch wins the race, so it must
                // be pure and free of side effects.
                do {
                    oldState = mutableState.value
                } while (!mutableState.compareAndSet(oldState, action.reducer(oldState)))
            }

            is MviEffect<State> -> {
                // This returns immediately, and the effect runs on the Main dispatcher after
                // dispatch has returned.
                scope.launch { action.call(this@Store) }
            }
        }
    }

    // ── MviEvent 一次性事件流 ──────────────────────────────

    private val effects = MutableSharedFlow<MviEvent>()

    /** 一次性事件流。 */
    val effectFlow: SharedFlow<MviEvent> by lazy { effects.asSharedFlow() }

    /** Same as [effectFlow]. */
    fun eventFlow(): SharedFlow<MviEvent> = effectFlow

    /**
     * 在 scope 中异步发射一次性事件。
     */
    fun sendEffect(effect: MviEvent): Job = scope.launch {
        // With no replay or buffer, emit waits until a collector takes the event; an event sent
        // while nobody is collecting waits in this job and is dropped if the scope is cancelled.
        effects.emit(effect)
    }

    /**
     * suspend 版本 — 在已有协程上下文中发射。
     */
    suspend fun emitEffect(effect: MviEvent) {
        effects.emit(effect)
    }

    /**
     * Uncaught exceptions from coroutines in the scope are reported here instead of crashing the
     * process.
     */
    class ErrorHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ThrowableReporter.onThrowable(exception)
            ErrorReporter.onMessageError(exception.message, exception)
        }
    }

    /**
     * 内部协程作用域 — Dispatchers.Main + SupervisorJob。
     * 单个 dispatch 中的 effect 异常不会取消整个 Store。
     */
    val scope: CoroutineScope by lazy {
        object : CoroutineScope {
            override val coroutineContext: CoroutineContext =
                Dispatchers.Main + SupervisorJob() + ErrorHandler(CoroutineExceptionHandler)
        }
    }
}
