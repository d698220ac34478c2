/*
 * Runs as a worker thread that takes record ids from the queue it shares with a producer, loads
 * each record and drops it unless its state is still `Queueing`. For each kept record it reuses a
 * paused task from `RunningTaskPool` or builds a new one, adds it to the pool, then marks it as
 * transcoding, starts fake transcoding, or starts the folder or file download. `pause`,
 * `resumeWork` and `terminate` set the volatile flags, switch the pool on or off, and rouse the
 * loop by interrupt or `notifyAll`. When paused or when the pool is full, the thread waits on its
 * own monitor.
 */
package com.uc.framework.fileupdown.download.session

import com.uc.framework.fileupdown.download.FileDownloadManager
import com.uc.framework.fileupdown.download.FileDownloadRecord
import com.uc.framework.fileupdown.download.adapter.DownloadAdapterManager
import com.uc.sdk.ulog.ULog
import download.plugin.ClassRegistry
import download.plugin.DownloadEventHandler
import download.plugin.DownloadListener2
import download.records.DownloadRecordDao
import java.util.concurrent.LinkedBlockingQueue

class FileDownloadConsumer(private val sessionId: String, private val tag: String, private val queue: LinkedBlockingQueue<String>,
                           private val scheduler: RunningTaskPool, private val recordStore: DownloadRecordDao,
                           private val adapterRegistry: DownloadAdapterManager, internal var listener: DownloadEventHandler?,
                           private val callbackWrapper: SessionCallbackWrapper) : Thread() {

    /**
     * Created once from `ClassRegistry` by session id, and passed to every new task this consumer
     * builds.
     */
    private val engine = ClassRegistry.createInstance(sessionId, "initialize") as DownloadListener2

    @Volatile private var running = false
    @Volatile private var terminated = false

    private fun startDownload(record: FileDownloadRecord) {
        val adapter = adapterRegistry.getImpl(record.dlRefLib)
        ULog.i("FileDownloadConsumer", "[${record.recordId}] startDownload record state = ${record.state},DlRefLib = ${record.dlRefLib}")

        adapter?.let {
            val started = it.startTask(record)
            // The listener is called only when `startTask` returns true and a listener is set.
            listener?.takeIf { started }?.onCanceled(record)
        }
    }

    fun wake() {
        // Notifies only while running, so a paused consumer stays waiting.
        if (running) {
            synchronized(this) {
                (this as Object).notifyAll()
            }
        }
    }

    fun pause() {
        running = false
        scheduler.setAllEnabled(running)
        // The interrupt breaks a blocked `queue.take()` or `wait()` so the loop sees the new flag.
        interrupt()
    }

    fun resumeWork() {
        running = true
        // `notifyAll` must be called while holding the monitor; `running` is already true when the
        // waiting thread wakes.
        synchronized(this) {
            scheduler.setAllEnabled(running)

            (this as Object).notifyAll()
        }
    }

    fun terminate() {
        running = false
        // Set before the interrupt so the woken loop exits at its `while` check.
        terminated = true
        scheduler.setAllEnabled(running)
        interrupt()
    }

    override fun run() {
        while (!terminated) {
            if (running && !scheduler.isFull()) {
                try {
                    // Blocks until the producer puts an id. An interrupt throws here and is caught
                    // by the catch-all below.
                    val recordId = queue.take()

                    val record = recordStore.getRecord(recordId)

                    if (record == null) {
                        ULog.e("FileDownloadConsumer", "[$tag] take record ignore: null")
                        FileDownloadManager.getInstance().notifyTask(tag)
                        continue
                    }

                    ULog.i("FileDownloadConsumer", "[$tag][$recordId] take record: state = ${record.state}, name = ${record.fileName}")

                    if (record.state != FileDownloadRecord.State.Queueing) {
                        ULog.e("FileDownloadConsumer", "[$tag][$recordId] take record ignore: is not queueing")
                        FileDownloadManager.getInstance().notifyTask(tag)
                        continue
                    }

                    // Checked again because `take` may have blocked across a pause.
                    if (!running) {
                        continue
                    }

                    // A paused task for the same id is reused and given the fresh record.
                    var task = scheduler.removePaused(recordId)
                    if (task == null) {
                        task = FileDownloadTask(sessionId, record, listener, engine, callbackWrapper, recordStore, adapterRegistry, running)
                    } else {
                        task.reset(record)
                    }

                    // Worked example: a group record in a folder pool with 3 remaining slots gets
                    // concurrency 3; any other record gets 1.
                    val maxConcurrency = if (record.isGroup && scheduler.isFolder()) scheduler.getRemainingSize() else 1
                    task.concurrency = maxConcurrency

                    if (running) {
                        scheduler.addTask(task)
                        ULog.i("FileDownloadConsumer", "[$tag][$recordId] add runList, runningMaxSize = $maxConcurrency")
                    }

                    // A record with a resolution that is still transcoding is marked
                    // `Transforming`, announced, reset and saved, and no download starts.
                    if (!record.resolution.isNullOrEmpty() && record.isVideoTransCoding) {
                        record.state = FileDownloadRecord.State.Transforming

                        callbackWrapper.notifyStart(record)

                        FileDownloadManager.getInstance().resetRecord(tag, recordId)
                        recordStore.updateRecord(record)

                        ULog.e("FileDownloadConsumer", "[$tag][${record.fileName}] isVideoTransCoding continue")
                        continue
                    }

                    if (!record.resolution.isNullOrEmpty() && record.isVideoTransSuccess) {
                        if (!running) {
                            ULog.e("FileDownloadConsumer", "[$tag][${record.fileName}] running false continue")
                            continue
                        }
                        task.startFakeTranscoding()
                        continue
                    }

                    // The `Downloading` state is saved before the start, so a failed start must go
                    // through `resetRecord` below.
                    record.state = FileDownloadRecord.State.Downloading
                    recordStore.updateRecord(record)

                    if (!running) {
                        ULog.e("FileDownloadConsumer", "[$tag][$recordId] running false continue")
                        continue
                    }

                    // A group starts as a folder task. A single file starts its task, then its
                    // adapter only if still running.
                    val taskStarted = if (record.isGroup) task.startFolderDownloadTask(tag) else {
                        val result = task.startDownloadTask()
                        if (result && running) {
                            startDownload(record)
                        }
                        result
                    }

                    if (!taskStarted) {
                        ULog.e("FileDownloadConsumer", "[$recordId] startTask fail record state = ${record.state}, name = ${record.fileName}, running: $running")
                        FileDownloadManager.getInstance().resetRecord(tag, recordId)
                    }
                } catch (e: Exception) {
                    // Any failure is logged and the loop goes on, so one bad record does not stop
                    // the thread.
                    ULog.e("FileDownloadConsumer", "[$tag] run error: ${e.message}")
                }
            } else {
                synchronized(this) {
                    try {
                        ULog.i("FileDownloadConsumer", "[$tag] consumer wait")
                        // Checked again under the monitor so that a `resumeWork` or `terminate`
                        // that ran after the outer check does not leave the thread waiting.
                        if (!terminated && (!running || scheduler.isFull())) {
                            (this as Object).wait()
                        }
                    } catch (e: InterruptedException) {}
                }
            }
        }
    }
}
