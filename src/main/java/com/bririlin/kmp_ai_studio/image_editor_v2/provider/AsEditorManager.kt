/*
 * Coordinates one-time editor setup: the first caller registers nodes on the shared StackRunner
 * and runs the downloader preload, while concurrent callers wait on the ready deferred for that
 * same attempt. It also offers a detached preload and a lock wrapper for editor calls.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.provider

import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.stackrunner.StackRunner
import java.util.concurrent.locks.ReentrantLock
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import dispatchers.AppDispatchers

object AsEditorManager {
    var renderDelegate: RenderDelegate? = null
        private set

    val lock: ReentrantLock by lazy { ReentrantLock() }

    /**
     * States are 0 not started, 1 downloading, 2 done; a failed download goes back to 0 so a later
     * initialize call can try again, otherwise later initialize calls return early or wait.
     */
    private val downloadState = MutableStateFlow(0) // 0: 未开始, 1: 下载中, 2: 已完成

    @Volatile
    private var ready = CompletableDeferred<Boolean>()

    val stackRunner = StackRunner()

    /**
     * Every call replaces renderDelegate, even when setup is already done; success returns true
     * and a failure rethrows the error.
     */
    suspend fun initialize(renderDelegate: RenderDelegate?): Boolean {
        this.renderDelegate = renderDelegate
        if (downloadState.value == 2) { // 已就绪
            return true
        } else if (downloadState.value == 1) { // 正在下载中
            return this.ready.await()
        } else if (!downloadState.compareAndSet(0, 1)) {
            return this.ready.await()
        }
        try {
            this.stackRunner.registerNodes()
            // 下载
            AsRDownloader.accessor.get().initAndPreload()
        } catch (e: Throwable) {
            // Current waiters receive the error through the old deferred; a fresh one is installed
            // before the state returns to 0, so a retry's waiters never see the failed one.
            val failed = ready
            ready = CompletableDeferred()
            downloadState.value = 0
            failed.completeExceptionally(e)
            throw e
        }
        // 完成 返回
        downloadState.value = 2
        ready.complete(true)
        return true
    }

    /*** 预加载资源 ***/
    fun preloadResource() {
        // Starts a new detached coroutine on each call without touching downloadState, so it
        // neither waits for nor marks setup.
        CoroutineScope(AppDispatchers.DEFAULT_VALUE).launch {
            AsRDownloader.accessor.get().initAndPreload()
        }
    }

    /**
     * 在AS锁保护下执行
     */
    suspend fun <T> runInAsEditorLock(block: suspend () -> T): T {
        // asEditor需要在协程内锁住避免多线程调用
        lock.lock()
        try {
            return block()
        } finally {
            lock.unlock()
        }
    }
}
