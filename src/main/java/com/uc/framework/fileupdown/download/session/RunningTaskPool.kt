/*
 * Tracks the download tasks of one session that are running, plus tasks set aside by pausing, all
 * behind a single lock. Capacity is measured in summed task concurrency rather than task count, so
 * isFull and getRemainingSize compare maxSize against getRunningCount, while size counts map
 * entries. addTask and removeTask report the new running count to the listener while the lock is
 * still held, so the listener can call back into the pool on the same thread because monitors are
 * reentrant.
 */
package com.uc.framework.fileupdown.download.session

import com.uc.framework.fileupdown.download.FileDownloadRecord

class RunningTaskPool(private var maxSize: Int, private val folderMode: Boolean) {

  private var listener: ((runningCount: Int) -> Unit)? = null
  private val lock = Object()
  /**
   * Keyed by record id, where null is a usable key; adding a task under an existing id replaces
   * the old entry without cancelling it.
   */
  private val runningTasks = mutableMapOf<String?, FileDownloadTask>()
  private val pausedTasks = mutableMapOf<String?, FileDownloadTask>()

  fun setMaxSize(maxSize: Int) {
    synchronized(lock) {
      this.maxSize = maxSize
    }
  }

  fun setListener(listener: (runningCount: Int) -> Unit) {
    this.listener = listener
  }

  fun addTask(task: FileDownloadTask) {
    synchronized(lock) {
      runningTasks[task.recordId2] = task
      listener?.invoke(getRunningCount())
    }
  }

  fun getTask(recordId: String?): FileDownloadTask? {
    synchronized(lock) {
      return runningTasks[recordId]
    }
  }

  fun getTasks(): List<FileDownloadTask> {
    synchronized(lock) {
      return runningTasks.values.toList()
    }
  }

  fun getRecord(recordId: String?): FileDownloadRecord? {
    synchronized(lock) {
      return runningTasks[recordId]?.record
    }
  }

  fun getRunningCount(): Int {
    synchronized(lock) {
      var runningCount = 0
      // Example: two tasks with concurrency 1 and 3 give a running count of 4, while size()
      // returns 2.
      runningTasks.values.forEach { runningCount += it.concurrency }
      return runningCount
    }
  }

  fun getTaskIds(): HashSet<String?> {
    synchronized(lock) {
      return HashSet(runningTasks.keys.toList())
    }
  }

  fun removeAll() {
    synchronized(lock) {
      // Only running tasks are cancelled; paused tasks are dropped without cancel, and the
      // listener is not told.
      runningTasks.forEach { it.value.cancel() }
      runningTasks.clear()
      pausedTasks.clear()
    }
  }

  fun isFull(): Boolean {
    synchronized(lock) {
      return getRunningCount() >= maxSize
    }
  }

  /**
   * Cancels the task with the specified [recordId]; returns whether such a task was running.
   */
  fun cancelTask(recordId: String?): Boolean {
    synchronized(lock) {
      val task = runningTasks[recordId]
      if (task != null) {
        // The cancelled task stays in runningTasks; removeTask is what takes it out.
        task.cancel()
        return true
      }
      return false
    }
  }

  fun pauseTask(recordId: String) {
    synchronized(lock) {
      // Moves the task into pausedTasks without calling pause or notifying the listener;
      // removePaused later hands it back.
      runningTasks.remove(recordId)?.apply {
        pausedTasks[recordId] = this
      }
    }
  }

  fun removeTask(recordId: String?): Boolean {
    synchronized(lock) {
      val task = runningTasks.remove(recordId)?.apply { cancel() }
      listener?.invoke(getRunningCount())
      return task != null
    }
  }

  fun removePaused(recordId: String): FileDownloadTask? {
    synchronized(lock) {
      return pausedTasks.remove(recordId)
    }
  }

  fun containsTask(recordId: String): Boolean {
    synchronized(lock) {
      return runningTasks[recordId] != null
    }
  }

  fun isFolder(): Boolean {
    return folderMode
  }

  fun setAllEnabled(enable: Boolean) {
    synchronized(lock) {
      runningTasks.values.forEach { it.setRunning(enable) }
    }
  }

  fun pauseAll() {
    synchronized(lock) {
      runningTasks.forEach { it.value.pause() }
    }
  }

  fun getRemainingSize(): Int {
    synchronized(lock) {
      // Goes negative when maxSize is lowered below the running count, e.g. maxSize 2 with running
      // count 3 gives -1.
      return maxSize - getRunningCount()
    }
  }

  fun size(): Int {
    synchronized(lock) {
      return runningTasks.size
    }
  }

  fun getMaxSize(): Int {
    synchronized(lock) {
      return maxSize
    }
  }

  fun updateRecord(record: FileDownloadRecord) {
    synchronized(lock) {
      runningTasks[record.recordId]?.record = record
    }
  }

  fun restoreAll() {
    synchronized(lock) {
      runningTasks.forEach {
        it.value.suspend()
      }
    }
  }

}
