package app.startup2

import android.util.Log
import app.ulog.UlogManager
import com.uc.sdk.ulog.ULog
import com.alrivik.startup.opt.StartupStage
import com.ucweb.common.util.thread.ThreadManager
import java.util.Deque
import java.util.concurrent.ConcurrentLinkedDeque
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds tasks posted for a startup stage until the stage starts, then dispatches them.
 * Tasks with a positive interval are dispatched anyway once that interval has passed.
 */
class StartupStageEmitter(val stage: StartupStage) {

    /**
     * Concurrent deque because post, start and the interval timeout can run on different threads.
     */
    private val pendingTasks: Deque<StartupTask<Int>> = ConcurrentLinkedDeque()
    private val started = AtomicBoolean(false)
    var startTime: Long = 0
        private set

    val isStarted: Boolean get() = started.get()

    @JvmOverloads
    fun post(runner: Runnable, dispatcher: Int, delay: Long, interval: Long) {
        val task = StartupTask(runner, dispatcher, delay, interval)
        // A post racing with start() re-checks the flag after queueing and dispatches the task
        // itself if it was queued after the drain.
        if (!started.get()) {
            pendingTasks.offer(task)
            if (started.get() && pendingTasks.remove(task)) {
                dispatchTask(task, false)
                return
            }
            if (task.interval > 0) {
                // Timeout path: with interval 3000, a task still queued after 3000 ms runs at once
                // even if the stage never starts.
                ThreadManager.i({ runPendingTask(task) }, task.interval)
            }
        } else {
            dispatchTask(task, true)
        }
    }

    fun start() {
        // getAndSet makes only the first call drain the queue; later calls return at once.
        if (started.getAndSet(true)) return

        Log.e("StartupTheater", "start, stage=$stage")
        UlogManager.runWhenReady { logStart() }

        startTime = System.currentTimeMillis()
        // Queued tasks keep their own delay, while tasks posted after start or fired by timeout
        // ignore it.
        while (!pendingTasks.isEmpty()) {
            val task = pendingTasks.poll() ?: continue
            dispatchTask(task, false)
        }
    }

    private fun logStart() {
        ULog.i("StartupTheater", "start, stage=$stage")
    }

    private fun runPendingTask(task: StartupTask<Int>?) {
        // remove() decides the race with start(): only the side that takes the task out dispatches
        // it, so it never runs twice.
        if (!isStarted && pendingTasks.remove(task)) {
            dispatchTask(task!!, true)
        }
    }

    private fun dispatchTask(task: StartupTask<Int>, immediate: Boolean) {
        task.toString()
        val delay = if (immediate) 0L else task.delay
        // dispatcher 5 goes through ThreadManager.i, any other through ThreadManager.x
        if (task.dispatcher == 5) {
            ThreadManager.i(task.runner, delay)
        } else {
            ThreadManager.x(task.dispatcher, task.runner, delay)
        }
    }

    override fun toString(): String {
        return "{StartupStageEmitter -> stage: $stage, startTime: $startTime, isStarted $isStarted}"
    }
}
