/*
 * Runs as a feeder thread that keeps the shared id queue topped up so that queued plus running
 * tasks reach the pool's maximum. At start it loads the session's active records, marks them
 * `Queueing` and enqueues them once. After that it queries stored queueing records for the free
 * capacity only. When nothing is left to queue it sets `isReady` false and waits, and it reports
 * each change of `isReady` to the listener's `runningManager`. `pause` and `terminate` interrupt
 * the thread and clear the queue; `resumeWork` and `wake` notify its monitor.
 */
package com.uc.framework.fileupdown.download.session

import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.sdk.ulog.ULog
import download.records.DownloadRecordDao
import java.util.concurrent.LinkedBlockingQueue

class FileDownloadProducer(private val sessionId: String, private val queue: LinkedBlockingQueue<String>,
                           private val scheduler: RunningTaskPool, private val recordStore: DownloadRecordDao) : Thread() {

    interface Listener

    private var listener: Listener? = null

    @Volatile private var running = false
    @Volatile private var stopped = false
    /**
     * False while the producer is waiting with nothing to enqueue.
     */
    @Volatile var isReady = true
        private set

    fun wake() {
        if (running) {
            synchronized(this) {
                (this as Object).notifyAll()
            }
        }
    }

    /**
     * Sets ready again only while running, when currently not ready and when the pool maximum is
     * below 3.
     */
    fun markReady() {
        if (!running) {
            return
        }

        if (!isReady && scheduler.getMaxSize() < 3) {
            isReady = true
            val listener = this.listener
            if (listener != null) {
                (listener as SessionRunningListener).runningManager.onProducerStateChanged(isReady)
            }
        }
    }

    fun pause() {
        running = false
        interrupt()
        // Drops ids the consumer has not yet taken; the stored records are not touched here.
        queue.clear()
    }

    fun resumeWork() {
        running = true
        synchronized(this) {
            (this as Object).notifyAll()
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    fun terminate() {
        running = false
        stopped = true
        interrupt()
        queue.clear()
    }

    override fun run() {
        // Loaded only once, before the loop, and enqueued ahead of any query.
        var pausedRecords: MutableList<FileDownloadRecord>? = recordStore.getActiveRecords(sessionId)

        while (!stopped) {
            // Worked example: max size 4, 1 queued id and 2 running tasks gives 3 < 4, so the
            // producer may add more.
            if (running && queue.size + scheduler.getRunningCount() < scheduler.getMaxSize()) {
                // 没有待恢复的记录且没有排队中的记录时，等待唤醒
                if (pausedRecords.isNullOrEmpty() && recordStore.countQueueingRecords(sessionId) == 0L) {
                    synchronized(this) {
                        try {
                            ULog.i("FileDownloadProducer", "[$sessionId] Producer wait for empty")
                            isReady = false
                            val listener = this.listener
                            if (listener != null) {
                                (listener as SessionRunningListener).runningManager.onProducerStateChanged(isReady)
                            }
                            // The count is checked again under the monitor, so records queued
                            // after the first check do not get lost in a wait.
                            if (recordStore.countQueueingRecords(sessionId) == 0L) {
                                (this as Object).wait()
                            }
                        } catch (e: InterruptedException) {}
                    }
                } else {
                    if (!isReady) {
                        isReady = true
                        val listener = this.listener
                        if (listener != null) {
                            (listener as SessionRunningListener).runningManager.onProducerStateChanged(isReady)
                        }
                    }

                    // Copies, clears and nulls the active list so this branch runs only once, and
                    // saves each record as `Queueing` before it is enqueued.
                    val records = if (!pausedRecords.isNullOrEmpty()) {
                            val list = ArrayList<FileDownloadRecord>(pausedRecords!!)
                            pausedRecords!!.clear()

                            list.forEach {
                                it.state = FileDownloadRecord.State.Queueing
                                recordStore.updateRecord(it)
                            }

                            pausedRecords = null
                            list
                        } else {
                            // Worked example: max 5, 1 queued and 2 running gives capacity 2, so
                            // at most 2 records are queried.
                            val capacity = scheduler.getMaxSize() - queue.size - scheduler.getRunningCount()
                            if (capacity > 0) {
                                recordStore.queryQueueingRecords(sessionId, capacity)
                            } else {
                                null
                            }
                        }

                    if (records != null) {
                        try {
                            records.forEach {
                                if (it != null && !it.recordId.isNullOrEmpty()) {
                                    ULog.i("FileDownloadProducer", "[$sessionId] Producer put record: ${it.recordId}")

                                    // An interrupt from `pause` or `terminate` during `put` or
                                    // `sleep` ends the batch through the catch below.
                                    queue.put(it.recordId)
                                }
                            }

                            // Waits 50 ms after each batch before checking capacity again.
                            sleep(50)
                        } catch (e: InterruptedException) {
                            ULog.e("FileDownloadProducer", "[$sessionId] Producer put record error: ${e.message}")
                        }
                    }
                }
            } else {
                synchronized(this) {
                    try {
                        ULog.i("FileDownloadProducer", "[$sessionId] Producer wait for full or not running")
                        // Checked again under the monitor, as for the empty wait above.
                        if (!running || queue.size + scheduler.getRunningCount() >= scheduler.getMaxSize()) {
                            (this as Object).wait()
                        }
                    } catch (e: InterruptedException) {}
                }
            }
        }
    }
}
