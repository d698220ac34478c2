/*
 * A worker thread that takes record ids from the shared queue and runs one OSS upload at a time
 * for each queued record. It idles on its own monitor until resumeWork sets it running and
 * notifies it; pause and shutdown clear the flag and interrupt it to break a blocking take or
 * wait. For each id it loads the record and skips it unless it is Queueing and not already
 * registered. It then builds a plain or big-file task, marks the record Uploading, and starts the
 * request built by OssUploadStarter, registering it in the shared SessionRegistry under a lock
 * common to all consumers. After each item, the pool decides through retireConsumer whether this
 * thread keeps looping.
 */
package com.uc.framework.fileupdown.upload.session

import app.oss.upload2.OssFileUploadTask
import app.upload.FileUploadServiceProxy
import app.upload.SessionRegistry
import app.upload.UploadConsumerPool
import app.upload.UploadServiceHolder
import app.upload.support.UploadOptions as UploadInitializeService

import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.framework.fileupdown.upload.UploadSource
import com.uc.framework.fileupdown.upload.oss.OssUploadStarter
import com.uc.framework.fileupdown.upload.oss.OssUploadTask
import com.uc.sdk.ulog.ULog

import oy.RecordManager

import app.oss.OssUrlBuilder

import java.util.concurrent.LinkedBlockingQueue

class FileUploadConsumer(
    tag: String,
    private val name: String,
    private val runningList: SessionRegistry,
    private val recordIdQueue: LinkedBlockingQueue<String?>,
    private val recordStore: RecordManager,
    private val uploadFactory: OssUrlBuilder,
    private val taskListener: FileUploadServiceProxy,
    private val managerProvider: UploadServiceHolder,
    private val runLoopPolicy: UploadConsumerPool
) : Thread() {
    @Volatile
    private var running = false
    @Volatile
    private var shutdownRequested = false

    fun pause() {
        ULog.i(TAG, name + "@Consumer[" + this.hashCode() + "] off")
        this.running = false
        // Interrupting wakes the thread from a blocking queue take, so it sees running is false
        // without waiting for another id.
        this.interrupt()
    }

    fun resumeWork() {
        ULog.i(TAG, name + "@Consumer[" + this.hashCode() + "] on")
        this.running = true
        // Notifying under the monitor releases the wait in run; running is set first so the
        // re-check there sees it.
        synchronized(this) { (this@FileUploadConsumer as java.lang.Object).notifyAll() }
    }

    fun shutdown() {
        ULog.i(TAG, name + "@Consumer[" + this.hashCode() + "] shutdown")
        this.running = false
        this.shutdownRequested = true
        this.interrupt()
    }

    override fun run() {
        while (!this.shutdownRequested) {
            if (!this.running) {
                val interrupted = synchronized(this) {
                    try {
                        // Checking running again while holding the monitor avoids waiting after a
                        // resume that already happened; an interrupt goes back to the loop top, so
                        // shutdownRequested is tested first.
                        if (!this.running) (this as java.lang.Object).wait()
                        false
                    } catch (e: InterruptedException) {
                        true
                    }
                }
                if (interrupted) continue
            }

            try {
                // Blocks until the producer puts an id; an interrupt here is caught below and goes
                // straight to the retireConsumer check.
                val recordId = this.recordIdQueue.take()
                val record = this.recordStore.getRecord(recordId)
                if (record != null) {
                    val recordId = record.recordId
                    // An id whose record is no longer Queueing or is already registered is
                    // dropped, and the continue below skips the retireConsumer check for it.
                    if (record.state == FileUploadRecord.State.Queueing && !this.runningList.containsTaskSafe(recordId)) {
                        ULog.i(TAG, this.name + "@Consumer[" + this.hashCode() + "], getRecordId: " + recordId)

                        var source: UploadSource? = null
                        // When an initialize service exists it creates the source and the record
                        // is attached to it; otherwise the task gets a null source.
                        val initializeService: UploadInitializeService? = this.managerProvider.getInitializeService()
                        if (initializeService != null) {
                            source = initializeService.createSource(record)
                            initializeService.attachSource(record)
                        }

                        val holder = this.managerProvider
                        val db = this.recordStore
                        val listener = this.taskListener

                        val processService = holder.getProcessService()
                        val bigFileService = holder.getBigFileService()
                        val initializeService1 = holder.getInitializeService()
                        // The big-file task is used only when the holder has a big-file service
                        // and the record is marked for parallel part upload.
                        val task: OssUploadTask = if (bigFileService == null || !record.isUploadByPartParallel) {
                            OssUploadTask(db, record, source, initializeService1, processService, listener)
                        } else {
                            OssFileUploadTask(db, record, source, initializeService1, processService, listener, bigFileService)
                        }
                        // Repeats while the task stays active and the consumer is not paused; each
                        // pass prepares the task again and persists the Uploading state and start
                        // time before the request is built.
                        while (task.isActive && this.running) {
                            task.prepare()

                            record.state = FileUploadRecord.State.Uploading
                            record.setStartUploadTime()
                            this.recordStore.updateRecord(record)

                            if (source != null) {
                                source.close()
                            }

                            // runLock is shared by every consumer, so the check and the register
                            // act as one step and two consumers cannot both start the same record;
                            // a record already registered ends the loop through the break.
                            val future = synchronized(runLock) {
                                if (this.runningList.containsTaskSafe(recordId)) {
                                    ULog.i(TAG, this.name + "@Consumer[" + this.hashCode() + "] same recordId: " + recordId + ", " + this.runningList.getSize())
                                    null
                                } else {
                                    val started = OssUploadStarter.startUpload(task, record, this.runningList, this.uploadFactory)
                                    this.runningList.register(recordId, started)
                                    started
                                }
                            } ?: break
                            ULog.i(TAG, this.name + "@Consumer[" + this.hashCode() + "], put runningList: " + recordId + ", task=" + future.hashCode() + ", " + this.runningList.getSize())

                            future.start()

                            // The entry is removed after start returns; the callback also
                            // unregisters it with the same handle.
                            this.runningList.unregister(recordId, future)
                            ULog.i(TAG, this.name + "@Consumer[" + this.hashCode() + "], remove runningList: " + recordId + ", task=" + future.hashCode() + ", " + this.runningList.getSize())
                        }
                    } else {
                        continue
                    }
                }
            } catch (e: InterruptedException) {
                ULog.i(TAG, this.name + "@Consumer[" + this.hashCode() + "] error: " + e.message)
            }

            // A false result from the pool ends this thread; true keeps it taking ids.
            if (!this.runLoopPolicy.retireConsumer(this)) {
                break
            }
        }

        ULog.i(TAG, this.name + "@Consumer[" + this.hashCode() + "] finish")
    }

    companion object {
        private const val TAG = "FileUploadConsumer"
        private val runLock = Any()
    }
}
