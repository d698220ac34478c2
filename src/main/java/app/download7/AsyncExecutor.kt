package app.download7

import android.os.Handler
import android.os.HandlerThread

object AsyncExecutor {
    /** The executor itself, as callers that ask for the shared instance name it. */
    val shared: AsyncExecutor
        get() = this

    private var thread: HandlerThread? = null
    // 将 handler 设置为懒加载，只有第一次访问时才初始化
    private val handler by lazy {
        createHandler()
    }

    private fun createHandler(): Handler {
        // One background thread, created on first use; every task runs serially on it.
        thread = HandlerThread(
            "FileDlThread",
            5
        )
        thread!!.start()
        return Handler(thread!!.looper)
    }

    fun post(taskRunnable: Runnable) {
        handler.post(
            SafeRunnable(
                taskRunnable
            )
        )
    }

    /** Same as post: runs the task on the executor's thread. */
    fun execute(taskRunnable: Runnable) {
        post(taskRunnable)
    }

    /**
     * Not wrapped, so remove() matches these by identity; tasks passed to post() are wrapped and
     * cannot be removed.
     */
    fun postDelayed(taskRunnable: Runnable, delay: Long) {
        handler.postDelayed(taskRunnable, delay)
    }

    fun remove(taskRunnable: Runnable) {
        handler.removeCallbacks(taskRunnable)
    }
}
