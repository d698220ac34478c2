/*
 * Base for dispatcher tasks: a small status machine guarded by the task's monitor, plus a record
 * of which of the task's files were canceled. A task starts waiting and must be moved to ready
 * through markReady before execute will run performWork; it ends finished, paused or canceled, and
 * code and message carry the outcome that the dispatcher reads.
 */
package app.task4

import java.io.IOException
import org.json.JSONException

abstract class UploadTask2<FileInfo>(val maxConcurrency: Int) {
    /**
     * Files of this task that have been canceled; once it covers all of fileList, the task cancels
     * itself.
     */
    private val files: MutableList<FileInfo> = mutableListOf()

    /**
     * Empty by default, so addFile ignores every file and execute fails with code -1 unless a
     * subclass overrides it.
     */
    open val fileList: List<FileInfo>
        get() = emptyList()

    /** Called when one of the task's files is deleted; tasks that hold files drop it. */
    open fun onFileDeleted(fileInfo: FileInfo) {
    }

    private var status = STATUS_WAITING

    /**
     * Outcome code: cancel sets 1, and finish sets 1 for a canceled task and -1 for errors.
     */
    var code = "0"
        private set
    var message = ""
        private set

    @Synchronized
    open fun cancel() {
        status = STATUS_CANCELED
        code = "1"
        message = "已取消"
    }

    // Records a canceled file of this task; once all of its files are canceled, the task is canceled.
    open fun addFile(file: FileInfo) {
        // Files outside fileList and repeats are ignored, so duplicates cannot bring the count to
        // fileList.size early.
        val fileList = fileList
        if (fileList.none { it == file }) {
            return
        }
        if (containsFile(file)) {
            return
        }
        files.add(file)
        if (files.size == fileList.size) {
            cancel()
        }
    }

    fun execute() {
        if (isCanceled()) {
            finish("1", "task is canceled!")
            return
        }
        // A task that is still waiting, or is already running or done, is rejected with code -1.
        if (status != STATUS_READY) {
            finish("-1", "invalid status: $status")
            return
        }
        val fileList = fileList
        if (fileList.isEmpty()) {
            finish("-1", "file list is empty")
            return
        }
        // Rechecks under the lock so a cancel that arrives after the first check is not
        // overwritten by RUNNING.
        synchronized(this) {
            if (isCanceled()) {
                finish("1", "task is canceled!")
                return
            }
            status = STATUS_RUNNING
        }
        try {
            performWork()
        } catch (e: Exception) {
            // Any exception ends the task with code -1 and the exception's message.
            finish("-1", e.message ?: e.toString())
        }
    }

    @Throws(IOException::class, JSONException::class)
    protected abstract fun performWork()

    fun isCanceled(): Boolean {
        return status == STATUS_CANCELED
    }

    open fun containsFile(file: FileInfo): Boolean {
        return files.any { it == file }
    }

    fun isWaiting(): Boolean {
        return status == STATUS_WAITING
    }

    fun isReady(): Boolean {
        return status == STATUS_READY
    }

    fun isPaused(): Boolean {
        return status == STATUS_PAUSED
    }

    @Synchronized
    protected open fun finish(code: String, msg: String) {
        // Only a running task becomes finished; a paused or canceled status is kept, and the
        // dispatcher reads those as success or cancellation.
        if (status == STATUS_RUNNING) {
            status = STATUS_FINISHED
        }
        this.code = code
        this.message = msg
    }

    override fun toString(): String {
        // Logs show only the task type.
        return javaClass.simpleName
    }

    @Synchronized
    protected open fun markReady() {
        if (status == STATUS_WAITING) {
            status = STATUS_READY
        }
    }

    @Synchronized
    protected open fun pause() {
        if (status == STATUS_RUNNING) {
            status = STATUS_PAUSED
        }
    }

    companion object {

        const val STATUS_WAITING: Int = 0
        const val STATUS_READY: Int = 1
        const val STATUS_RUNNING: Int = 2
        const val STATUS_PAUSED: Int = 3
        const val STATUS_FINISHED: Int = 4
        const val STATUS_CANCELED: Int = 5
    }
}
