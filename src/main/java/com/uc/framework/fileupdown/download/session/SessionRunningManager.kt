/*
 * Keeps a session's download concurrency filled by handing spare slots to running group tasks,
 * each of which may run up to three children at once. It reacts to the pool's running-count
 * listener and the producer's listener, both wired in init, and to onFolderRunningListChanged for
 * a folder task. In folder mode it forwards the combined running and queued count to
 * FileDownloadManager for the parent session instead of redistributing; otherwise spare slots come
 * from maxRunningSize and go to configRunningMaxSize. Each handler returns at once when loggable
 * is false.
 */
package com.uc.framework.fileupdown.download.session

import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.model.FileScanState
import com.uc.sdk.ulog.ULog
import java.util.concurrent.LinkedBlockingQueue
import kotlin.math.max
import kotlin.math.min

internal class SessionRunningManager(
  private var maxRunningSize: Int,
  private var runningTasks: RunningTaskPool,
  private var producer: FileDownloadProducer,
  private var consumer: FileDownloadConsumer,
  private var basket: LinkedBlockingQueue<String>,
  private val folderMode: Boolean,
  private val sessionId: String,
  private val parentSessionId: String?,
  private val loggable: Boolean,
) {

  private val logTag: String = "SessionRunningManager"

  init {
    runningTasks.setListener { onRunningTasksChanged(it) }
    producer.setListener(SessionRunningListener(this))
  }

  internal fun onProducerStateChanged(hasPendingTask: Boolean) {
    if (!loggable) {
      return
    }
    // Queued record ids in basket count alongside running concurrency, so spare slots are
    // maxRunningSize minus both.
    val taskCount = runningTasks.getRunningCount() + basket.size
    ULog.i(logTag, "[$sessionId] onProducerStateChanged hasPendingTask: $hasPendingTask, taskCount: $taskCount")
    if (folderMode) {
      if (taskCount > 0) {
        FileDownloadManager.getInstance().updateRecord(parentSessionId, sessionId, taskCount, hasPendingTask)
      }
    } else if (!hasPendingTask && taskCount < maxRunningSize) {
      configRunningMaxSize(maxRunningSize - taskCount)
    }
  }

  fun setMaxRunningSize(maxRunningSize: Int) {
    // Only the pool's limit changes; the maxRunningSize kept here for the spare-slot math stays as
    // constructed.
    runningTasks.setMaxSize(maxRunningSize)
  }

  private fun onRunningTasksChanged(runningCount: Int) {
    if (!loggable) {
      return
    }
    if (folderMode) {
      val taskCount = basket.size + runningCount
      ULog.i(logTag, "[$sessionId] onRunningTasksChanged taskCount: $runningCount")
      if (taskCount > 0) {
        FileDownloadManager.getInstance().updateRecord(parentSessionId, sessionId, taskCount, producer.isReady)
      }
    } else {
      ULog.i(logTag, "[$sessionId] onRunningTasksChanged runningCount: $runningCount")
      if (runningCount < maxRunningSize) {
        configRunningMaxSize(maxRunningSize - runningCount)
      }
    }
  }

  /**
   * @return 剩余未分配的记录
   */
  private fun configRunningMaxSize(remainSize: Int): Int {
    // Walks group tasks in pool order, topping each up toward its cap until slots run out. A
    // retryable group may grow to 3, others to min(getProgress(), 3). Example: remainSize 4, a
    // retryable group at concurrency 1 gets 2, then a non-retryable group at 0 with progress 1
    // gets 1, returning 1.
    var finishRemainSize = remainSize
    val all = runningTasks.getTasks()
    for (currentRecord in all) {
      if (finishRemainSize <= 0) {
        break
      }
      if (!currentRecord.isGroupRecord) {
        continue
      }
      var concurrency = currentRecord.concurrency
      // a group task runs at most 3 children at the same time
      if (concurrency >= 3) {
        continue
      }
      if (currentRecord.isRetryable) {
        concurrency = 3 - concurrency
      } else {
        concurrency = min(currentRecord.getProgress(), 3) - concurrency
      }
      concurrency = max(0, concurrency)
      if (concurrency > 0) {
        concurrency = min(concurrency, finishRemainSize)
        currentRecord.updateConcurrency(currentRecord.concurrency + concurrency)
        finishRemainSize -= concurrency
      }
    }
    ULog.i(logTag, "[$sessionId] configRunningMaxSize remainSize: $remainSize, finishRemainSize: $finishRemainSize")
    return finishRemainSize
  }

  fun onFolderRunningListChanged(recordId: String, runningCount: Int, hasPendingTask: Boolean) {
    if (!loggable) {
      return
    }
    ULog.i(logTag, "[$sessionId][$recordId] onFolderRunningListChanged hasPendingTask: $hasPendingTask, runningCount: $runningCount")
    val folderTask = runningTasks.getTask(recordId)
    val record = folderTask?.record
    if (folderTask != null && record != null && record.isGroup
      && (!record.isFileScanEnable
        || record.scanState == FileScanState.SCAN_SUCCESS)
    ) {
      folderTask.setProgress(runningCount, hasPendingTask)
      if (hasPendingTask && folderTask.concurrency < 3) {
        val taskCount = runningTasks.getRunningCount() + basket.size
        if (taskCount < maxRunningSize) {
          configRunningMaxSize(maxRunningSize - taskCount)
        }
      } else if (!hasPendingTask && runningCount < folderTask.concurrency) {
        // Shrinks the allotment to what the folder actually runs, freeing the difference for other
        // groups.
        folderTask.updateConcurrency(runningCount)
        val remainSize = runningTasks.getRemainingSize()
        // A remaining size of zero or less skips redistribution and is returned unchanged, so the
        // wake calls below do not run.
        val remainRecordSize = if (remainSize > 0) configRunningMaxSize(remainSize) else remainSize
        if (remainRecordSize > 0) {
          // Slots no group claimed are left for new records, so the producer and consumer are
          // woken to fill them.
          producer.wake()
          consumer.wake()
        }
      }
    }
  }
}
