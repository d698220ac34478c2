/*
 * Mirrors an AndroidX Lifecycle as ViewLifecycleState values and runs coroutines bound to it. An
 * observer added at construction routes each owner callback through dispatchState, which updates a
 * state flow and then invokes registered listeners. Coroutine work goes either to the lifecycle's
 * own scope or through repeatOnLifecycle.
 */
package com.bririlin.kmp.base.lifecycle

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

/**
 * Android 平台的生命周期代理实现。
 * 使用原生 AndroidX Lifecycle 库，提供真实的生命周期和 CoroutineScope。
 */
internal class LifecycleAgent(private val lifecycle: Lifecycle) : LifecycleScopeLauncher {

    private val stateFlow = MutableStateFlow(ViewLifecycleState.INITIALIZED)
    private val scope = lifecycle.coroutineScope
    private val listeners = mutableListOf<(ViewLifecycleState) -> Unit>()

    init {
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                dispatchState(ViewLifecycleState.CREATED)
            }

            override fun onStart(owner: LifecycleOwner) {
                dispatchState(ViewLifecycleState.STARTED)
            }

            override fun onResume(owner: LifecycleOwner) {
                dispatchState(ViewLifecycleState.RESUMED)
            }

            override fun onPause(owner: LifecycleOwner) {
                dispatchState(ViewLifecycleState.PAUSED)
            }

            override fun onStop(owner: LifecycleOwner) {
                dispatchState(ViewLifecycleState.STOPPED)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                dispatchState(ViewLifecycleState.DESTROYED)
            }
        })
    }

    /**
     * Equal consecutive states are dropped, so a repeated callback notifies nobody; listeners run
     * only after the flow already holds the new value.
     */
    private fun dispatchState(state: ViewLifecycleState) {
        if (stateFlow.value != state) {
            stateFlow.update { state }
            listeners.forEach { it.invoke(state) }
        }
    }

    override fun launchInScope(action: suspend CoroutineScope.() -> Unit) {
        (scope + CoroutineExceptionHandler { _, _ -> }).launch {
            action()
        }
    }

    override suspend fun <T> whenStateAtLeast(state: ViewLifecycleState, block: suspend CoroutineScope.() -> T) {
        // PAUSED and STOPPED have no native counterpart and map to STARTED, so STOPPED runs block
        // only while started or resumed.
        val native = when (state) {
            ViewLifecycleState.INITIALIZED -> Lifecycle.State.INITIALIZED
            ViewLifecycleState.CREATED -> Lifecycle.State.CREATED
            ViewLifecycleState.STARTED -> Lifecycle.State.STARTED
            ViewLifecycleState.RESUMED -> Lifecycle.State.RESUMED
            ViewLifecycleState.PAUSED -> Lifecycle.State.STARTED
            ViewLifecycleState.STOPPED -> Lifecycle.State.STARTED
            ViewLifecycleState.DESTROYED -> Lifecycle.State.DESTROYED
        }
        // repeatOnLifecycle rejects INITIALIZED and never runs DESTROYED, so both run block once
        // immediately in a child scope.
        if (native == Lifecycle.State.INITIALIZED || native == Lifecycle.State.DESTROYED) {
            coroutineScope(block)
            return
        }
        // Suspends until destruction, relaunching block each time the state is reached and
        // cancelling it below; results are discarded.
        lifecycle.repeatOnLifecycle(native) {
            block()
        }
    }
}
