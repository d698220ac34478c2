/*
 * Queues upload tasks and runs them on a worker pool while keeping at most maxConcurrency distinct
 * files in flight. dispatch moves onto the main thread, enqueue either starts the task on the
 * executor or parks it in pendingTasks, and runTask executes it on a worker thread before posting
 * onTaskFinished back to the main looper. onTaskFinished removes the task from runningTasks,
 * routes it to success, cancellation or error reporting, and then dispatchPending refills free
 * slots from the ready pending tasks. While frozen, every dispatched task is parked in
 * pendingTasks until unfreeze.
 */
package app.task4

import android.os.Handler
import android.os.Looper
import app.sort.ComparisonUtil
import com.alrivik.feature.searchpage.model.fileupload.SearchFileLogger
import com.ucweb.common.util.thread.ThreadManager
import java.util.concurrent.ExecutorService

open class BaseTaskDispatcher<FileInfo>(val maxConcurrency: Int) {
    /**
     * Worker pool obtained with maxConcurrency; only enqueue submits work to it, always wrapped in
     * runTask.
     */
    private val executor: ExecutorService = ThreadManager.getFixSizeThreadPool(maxConcurrency)
    /**
     * Main-looper handler used to move dispatch and task completion onto the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Tasks submitted to the executor whose onTaskFinished has not run yet; added in enqueue,
     * removed in onTaskFinished.
     */
    private val runningTasks: MutableList<UploadTask2<FileInfo>> = mutableListOf()
    /**
     * Waiting tasks, kept sorted by TaskPriorityComparator; takeNextTask only takes out those
     * whose isReady is true.
     */
    val pendingTasks: MutableList<UploadTask2<FileInfo>> = mutableListOf()
    /**
     * When true, enqueue parks every task in pendingTasks instead of starting or dropping it.
     */
    private var frozen = false

    open fun dispatch(task: UploadTask2<FileInfo>) {
        // Runs enqueue inline when already on the main thread, otherwise posts it there; a posted
        // task is not yet queued when dispatch returns.
        val runnable = Runnable { enqueue(this, task) }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            handler.post(runnable)
        }
    }

    protected open fun enqueueTask(task: UploadTask2<FileInfo>) {
        SearchFileLogger.info(TAG, "enqueue task: $task")
        pendingTasks.add(task)
        // sortWith is stable, so tasks with equal maxConcurrency keep their arrival order; a
        // single task needs no sorting.
        if (pendingTasks.size > 1) {
            pendingTasks.sortWith(TaskPriorityComparator())
        }
    }

    companion object {
        private const val TAG = "UploadTaskDispatcher"

        /**
         * Runs on an executor thread: performs the task synchronously, then posts onTaskFinished
         * so completion bookkeeping happens on the main thread.
         */
        fun <FileInfo> runTask(task: UploadTask2<FileInfo>, instance: BaseTaskDispatcher<FileInfo>) {
            val name = Thread.currentThread().name
            SearchFileLogger.info(TAG, "execute task: $task, thread: $name")
            task.execute()
            instance.handler.post {
                instance.onTaskFinished(task)
            }
        }

        /**
         * Decides the fate of one task: a frozen dispatcher parks it, a canceled task is dropped,
         * a task not yet ready is parked, and a ready task starts if a slot is free. When a task
         * is dropped or parked because it is not ready, the next ready pending task is dispatched
         * in its place.
         */
        fun <FileInfo> enqueue(instance: BaseTaskDispatcher<FileInfo>, task: UploadTask2<FileInfo>) {
            if (instance.frozen) {
                SearchFileLogger.info(TAG, "dispatcher is frozen!")
                instance.enqueueTask(task)
                return
            }

            if (task.isCanceled()) {
                val pendingTask = instance.takeNextTask()
                SearchFileLogger.info(TAG, "enqueue task is canceled: $task, take next task: $pendingTask")
                pendingTask?.let { instance.dispatch(it) }
                return
            }

            // The task just parked is not ready, so takeNextTask cannot hand it straight back.
            if (!task.isReady()) {
                instance.enqueueTask(task)
                val pendingTask = instance.takeNextTask()
                SearchFileLogger.info(TAG, "enqueue task is not ready: $task, take next task: $pendingTask")
                pendingTask?.let { instance.dispatch(it) }
                return
            }

            // Capacity counts distinct files across running tasks, not tasks: with maxConcurrency
            // 3 and two running parts of the same file, the map size is 1, so another task still
            // starts.
            if (instance.getRunningFileMap().size < instance.maxConcurrency) {
                // Recorded as running before submission so a getRunningFileMap call right after
                // this already sees the new task's files.
                instance.runningTasks.add(task)
                instance.executor.execute {
                    runTask(task, instance)
                }
            } else {
                instance.enqueueTask(task)
            }
        }
    }

    /**
     * Marks file as canceled in every task that holds it. Running tasks are only flagged and stay
     * in runningTasks until they finish; pending tasks whose files are then all canceled are
     * removed from the queue.
     */
    open fun cancelFile(file: FileInfo) {
        if (runningTasks.isEmpty() && pendingTasks.isEmpty()) {
            return
        }
        SearchFileLogger.info(TAG, "cancel file = $file")
        for (runningTask in runningTasks) {
            runningTask.addFile(file)
        }
        // Collected first and removed after the loop, since pendingTasks must not change while it
        // is iterated.
        val canceledTasks = mutableListOf<UploadTask2<FileInfo>>()
        for (pendingTask in pendingTasks) {
            pendingTask.addFile(file)
            if (pendingTask.isCanceled()) {
                canceledTasks.add(pendingTask)
                SearchFileLogger.info(TAG, "onTaskCanceled: $pendingTask")
            }
        }
        pendingTasks.removeAll(canceledTasks)
    }

    /**
     * Running tasks are canceled and left to finish on their own; pending tasks are discarded
     * without being canceled.
     */
    open fun cancelAll() {
        if (runningTasks.isEmpty() && pendingTasks.isEmpty()) {
            return
        }
        SearchFileLogger.info(TAG, "cancelAll")
        for (runningTask in runningTasks) {
            runningTask.cancel()
        }
        pendingTasks.clear()
    }

    /**
     * Keeps dispatching ready pending tasks while the distinct running file count stays below
     * maxConcurrency, rechecking after each dispatch because one task can add several files.
     */
    protected open fun dispatchPending() {
        if (pendingTasks.isEmpty()) {
            return
        }
        val runningFileMap = getRunningFileMap()
        if (runningFileMap.size < maxConcurrency) {
            var pendingTask: UploadTask2<FileInfo>? = takeNextTask() ?: return
            while (pendingTask != null) {
                dispatch(pendingTask)
                val updatedRunningFileMap = getRunningFileMap()
                if (updatedRunningFileMap.size >= maxConcurrency) {
                    return
                }
                pendingTask = takeNextTask()
            }
        }
    }

    fun freeze() {
        SearchFileLogger.info(TAG, "freeze dispatcher!")
        frozen = true
    }

    /**
     * Groups running tasks by file in first-seen order; its size is the distinct-file count used
     * by the capacity checks, and a task with an empty fileList adds nothing.
     */
    open fun getRunningFileMap(): Map<FileInfo, MutableList<UploadTask2<FileInfo>>> {
        val fileTasks = LinkedHashMap<FileInfo, MutableList<UploadTask2<FileInfo>>>()
        for (runningTask in runningTasks) {
            for (file in runningTask.fileList) {
                fileTasks.getOrPut(file) { mutableListOf() }.add(runningTask)
            }
        }
        return fileTasks
    }

    fun isFrozen(): Boolean {
        return this.frozen
    }

    protected open fun onTaskSucceed(task: UploadTask2<FileInfo>) {
        throw NullPointerException()
    }

    /**
     * The task is removed from runningTasks before onTaskSucceed runs, so that hook's
     * getRunningFileMap no longer includes it.
     */
    protected open fun onTaskFinished(task: UploadTask2<FileInfo>) {
        runningTasks.remove(task)
        if (task.isCanceled()) {
            SearchFileLogger.info(TAG, "onTaskFinished: $task, task is canceled")
        } else if (task.isPaused()) {
            onTaskSucceed(task)
        } else {
            SearchFileLogger.error(TAG, "onTaskFailed: $task")
            // Delete failures are reported per file as retryable; other SearchFileTask failures go
            // through onError.
            if (task is SearchFileDeleteTask) {
                for (file in task.fileList) {
                    task.context.listener?.onRetryableError(
                        file.getFileItem(),
                        task.code,
                        task.message,
                        task.statParams
                    )
                }
            } else if (task is SearchFileTask) {
                val fileInfoList = task.fileList
                // Copy, so the added batch_id and resource_id keys leave the task's own statParams
                // unchanged.
                val statParams = mutableMapOf<String, String>()
                statParams.putAll(task.statParams)
                if (task is SearchFileInitTask) {
                    statParams["batch_id"] = task.batchId
                    statParams["resource_id"] = ""
                } else if (task is SearchFilePartUploadTask) {
                    statParams["batch_id"] = task.batchId
                    statParams["resource_id"] = task.fileRes.resourceId
                } else if (task is SearchFileCompleteTask) {
                    statParams["batch_id"] = task.batchId
                    statParams["resource_id"] = task.fileRes.resourceId
                }
                for (fileInfo in fileInfoList) {
                    task.context.listener?.onError(
                        fileInfo.getFileItem(),
                        task.code,
                        task.message,
                        statParams
                    )
                }
            }
        }
        // Runs for every outcome, so the finished task's slot is refilled.
        dispatchPending()
    }

    fun setFrozen(frozen: Boolean) {
        this.frozen = frozen
    }

    /**
     * Returns the first ready task in sort order; with remove false it only peeks. Waiting, paused
     * and canceled tasks are skipped and stay queued.
     */
    protected open fun takeNextTask(remove: Boolean = true): UploadTask2<FileInfo>? {
        val task = pendingTasks.firstOrNull { it.isReady() }
        if (remove && task != null) {
            pendingTasks.remove(task)
        }
        return task
    }

    fun unfreeze() {
        SearchFileLogger.info(TAG, "unfreeze dispatcher!")
        frozen = false
        // Clearing the flag alone starts nothing; this drains the tasks parked while frozen.
        dispatchPending()
    }

    /**
     * Orders tasks by the maxConcurrency value each task was built with, via
     * ComparisonUtil.compare.
     */
    class TaskPriorityComparator : Comparator<UploadTask2<*>> {
        override fun compare(first: UploadTask2<*>, second: UploadTask2<*>): Int {
            return ComparisonUtil.compare(first.maxConcurrency, second.maxConcurrency)
        }
    }
}
