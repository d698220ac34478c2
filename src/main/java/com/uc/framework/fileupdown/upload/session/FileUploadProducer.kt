/*
 * A thread that feeds record ids for one name into the queue that consumers take from. On start it
 * reloads records still reported as uploading, resets them to Queueing and emits them once. After
 * that it keeps fetching queued records, skipping any id among the last recentLimit it put, so
 * records not yet picked up are not queued twice. It waits on its monitor when paused or when
 * nothing is queued, and resumeWork wakes it; pause and shutdown also interrupt it and clear the
 * queue.
 */
package com.uc.framework.fileupdown.upload.session

import android.text.TextUtils

import com.uc.framework.fileupdown.upload.FileUploadRecord
import com.uc.sdk.ulog.ULog

import oy.RecordManager

import java.util.LinkedList
import java.util.concurrent.LinkedBlockingQueue

class FileUploadProducer(
    private val name: String,
    private val recordIdQueue: LinkedBlockingQueue<String?>,
    private val recordStore: RecordManager,
    @field:Volatile
    private var recentLimit: Int
) : Thread() {
    @Volatile
    private var running = false
    @Volatile
    private var stopped = false
    // ids handed out most recently, so the same queued records are not put twice
    private val recentRecordIds: LinkedList<String?> = LinkedList<String?>()

    fun pause() {
        ULog.i(TAG, name + "@Producer off")
        this.running = false
        this.interrupt()
        // Clearing drops ids not yet taken, so a later resume starts again from what the store
        // reports.
        this.recordIdQueue.clear()
    }

    fun resumeWork() {
        ULog.i(TAG, name + "@Producer on")
        this.running = true
        synchronized(this) { (this@FileUploadProducer as java.lang.Object).notifyAll() }
    }

    fun setRecentLimit(limit: Int) {
        this.recentLimit = limit
    }

    fun shutdown() {
        ULog.i(TAG, name + "@Producer shutdown")
        this.running = false
        this.stopped = true
        this.interrupt()
        this.recordIdQueue.clear()
    }

    override fun run() {
        var list: MutableList<FileUploadRecord>? = this.recordStore.getUploadingRecords(name)
        while (!this.stopped) {
            val useQueued = list == null || list.isEmpty()
            if (!this.running || useQueued && this.recordStore.countQueued(name) == 0L) {
                val interrupted = synchronized(this) {
                    // The recent window is reset before each wait, so after resuming every queued
                    // record may be put again.
                    this.recentRecordIds.clear()
                    try {
                        if (!this.running) {
                            this.recordIdQueue.clear()
                        }

                        ULog.i(TAG, name + "@Producer wait")
                        // The condition is checked again under the monitor so a resume just before
                        // this point is not missed; wait returns only on resumeWork's notify or on
                        // an interrupt.
                        if (!this.running || useQueued && this.recordStore.countQueued(name) == 0L) {
                            (this as java.lang.Object).wait()
                        }
                        false
                    } catch (e: InterruptedException) {
                        true
                    }
                }
                if (interrupted) continue
            }
            val batch: ArrayList<FileUploadRecord>
            if (list == null || list.isEmpty()) {
                batch = ArrayList<FileUploadRecord>()
                while (batch.isEmpty() && running) {
                    // Asking for one more than the window size means at least one fetched record
                    // falls outside the window whenever the store returns that many distinct ones;
                    // e.g. limit 3, recent [a,b,c], fetched a,b,c,d gives batch [d].
                    val queued = recordStore.getQueuedRecords(name, recentLimit + 1)
                    if (queued == null || queued.isEmpty()) {
                        break
                    }
                    for (record in queued) {
                        if (!recentRecordIds.contains(record.recordId)) {
                            batch.add(record)
                        }
                    }
                    // Every fetched id was put recently, so it polls again after 50 ms until
                    // something new appears or it is paused.
                    if (batch.isEmpty()) {
                        try {
                            sleep(50)
                        } catch (ignored: InterruptedException) {
                        }
                    }
                }
            } else {
                batch = ArrayList(list)
                // The leftover list is cleared and dropped so the reloaded uploading records are
                // emitted only once.
                list.clear()
                for (record in batch) {
                    record.state = FileUploadRecord.State.Queueing
                    recordStore.updateRecord(record)
                }
                list = null
            }

            // A pause during fetching discards the batch and returns to the wait.
            if (!this.running) continue

            try {
                for (element in batch) {
                    if (element != null && !TextUtils.isEmpty(element.recordId)) {
                        val recordId: String? = element.recordId
                        ULog.i(TAG, name + "@Producer put: " + recordId)
                        // An interrupt while putting abandons the rest of this batch, and the loop
                        // then checks its flags again.
                        recordIdQueue.put(recordId)

                        recentRecordIds.add(recordId)
                        // Once the window exceeds recentLimit, the oldest id is removed from the
                        // head, keeping a first-in first-out window. With one pop per add, a
                        // lowered limit stops the window growing but does not shrink a larger one
                        // until the next reset before waiting.
                        if (recentRecordIds.size > recentLimit) {
                            recentRecordIds.pop()
                        }
                    }
                }
            } catch (e: InterruptedException) {
                ULog.i(TAG, name + "@Producer run error:" + e.message)
            }
        }

        ULog.i(TAG, name + "@Producer finish with shutdown")
    }

    companion object {
        private const val TAG = "FileUploadProducer"
    }
}
