package com.bririlin.kmp.base.lifecycle

import kotlinx.coroutines.CoroutineScope

/**
 * 平台任务调度接口：在生命周期作用域内启动协程。
 */
interface LifecycleScopeLauncher {
    /**
     * 在当前作用域内启动协程。
     */
    fun launchInScope(action: suspend CoroutineScope.() -> Unit)

    /**
     * 在指定生命周期状态下执行代码块。
     */
    suspend fun <T> whenStateAtLeast(state: ViewLifecycleState, block: suspend CoroutineScope.() -> T)
}
