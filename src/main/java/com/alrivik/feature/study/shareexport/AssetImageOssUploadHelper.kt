/*
 * Uploads the local images of a list of export records with at most six running at once, and
 * writes each returned URL or path back into its record. startUpload turns each record into zero,
 * one or two calls and queues any past the limit. Each finished call reports to then, which drops
 * it from the running set, starts waiting calls and posts the finish listener once both queues are
 * empty. Both queues are guarded by the helper's own monitor.
 */
package com.alrivik.feature.study.shareexport

import android.webkit.ValueCallback
import com.alrivik.feature.study.edit.export.ExportUrlSet as ExportUrlData
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.PaperTaskManager
import com.alrivik.feature.study.edit.task.process.CaptureProcessContext
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.PicUploadNode
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo
import com.ucweb.common.util.thread.ThreadManager
import app.fileio2.FileUtils2
import app.study.oss.UploadFacade
import java.util.ArrayDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class AssetImageOssUploadHelper(private val uploadFinishListener: () -> Unit) {

    companion object {
        /** A call has finished (also after an upload error): the helper moves on (then). */
        @JvmStatic
        fun onCallFinished(helper: AssetImageOssUploadHelper, call: AsyncCall) {
            helper.then(call)
        }
    }

    /**
     * Cap on calls handed to the executor at once; a seventh call enqueued while six run goes to
     * waitingCalls.
     */
    private val maxRunning = 6
    private val waitingCalls = ArrayDeque<AsyncCall>()
    private val runningCalls = ArrayDeque<AsyncCall>()

    private var assetInfoList: List<ExportUrlData>? = null

    /**
     * Built on the first enqueue, so a list with nothing to upload never creates the pool.
     */
    private val executor: ThreadPoolExecutor by lazy { ImageUploadExecutorFactory().invoke() as ThreadPoolExecutor }

    // Called when a call has finished: starts waiting calls, or reports completion once nothing is left.
    private fun then(call: AsyncCall) {
        synchronized(this) {
            runningCalls.remove(call)
            if (runningCalls.isEmpty() && waitingCalls.isEmpty()) {
                // Posting rather than calling inline runs the listener outside this lock.
                ThreadManager.post(2) {
                    uploadFinishListener()
                }
                return@synchronized
            }
            // Nothing to start while six calls run or the queue is empty.
            if (runningCalls.size >= maxRunning || waitingCalls.isEmpty()) {
                return
            }
            // Starts waiting calls in FIFO order until six run; with five running and three
            // waiting, one starts and two keep waiting.
            val iterator = waitingCalls.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                iterator.remove()
                runningCalls.add(next)
                executor.execute(next)
                if (runningCalls.size >= maxRunning) {
                    return
                }
            }
        }
    }


    /**
     * The origin image is uploaded when resultUrl is empty and originPath exists, and the display
     * image when resultPath is empty and displayUrl exists.
     */
    fun startUpload(list: List<ExportUrlData>) {
        assetInfoList = list
        // Held while enqueuing because finishing calls change the same queues from pool threads.
        val nothingEnqueued = synchronized(this) {
            list.forEach { imageData ->
                if (imageData.resultUrl.isNullOrEmpty() && FileUtils2.isFileExists(imageData.originPath)) {
                    enqueue(AsyncCall(imageData, imageData.originPath, true))
                }
                if (imageData.resultPath.isNullOrEmpty() && FileUtils2.isFileExists(imageData.displayUrl)) {
                    enqueue(AsyncCall(imageData, imageData.displayUrl, false))
                }
            }
            runningCalls.isEmpty() && waitingCalls.isEmpty()
        }
        // With an empty list or every record already done, the listener runs directly on the
        // caller's thread.
        if (nothingEnqueued) {
            uploadFinishListener()
        }
    }

    /**
     * Callers must hold the helper's lock.
     */
    private fun enqueue(call: AsyncCall) {
        if (runningCalls.size < maxRunning) {
            runningCalls.add(call)
            executor.execute(call)
        } else {
            waitingCalls.add(call)
        }
    }

    inner class AsyncCall(
        private val imageData: ExportUrlData,
        private val path: String,
        private val originImage: Boolean
    ) : Runnable {

        fun getPath() = path

        /**
         * A null URL leaves resultUrl as it was, but the call still completes.
         */
        private fun onUploadUrl(url: String?) {
            if (url != null) {
                imageData.resultUrl = url
            }
            then(this)
        }

        private fun onUploadPath(path: String?) {
            // Unlike onUploadUrl, a null result overwrites resultPath.
            imageData.resultPath = path
            then(this)
        }

        override fun run() {
            // Origin images pass through a node chain whose last node hands the uploaded URL to
            // onUploadUrl.
            if (originImage) {
                val chainNode = AssetUploadProcessNode(this@AsyncCall)
                val mainNode = ProcessChainBuilder.fromNode(chainNode)
                    .then(PicUploadNode<CaptureProcessContext>("origin").apply {
                        enableLongImageCheck()
                        setTimeout(2)
                        setExecutor(DirectExecutor2())
                    }.setErrorEnable(true) as IProcessNode<Any?, Any?, Any?>).then(UpdateImageProcessNode(ValueCallback<String?> {
                        onUploadUrl(it)
                    }))
                val task = PaperNodeTask(mainNode).withTag("image_image_upload").withBizName("paper")
                // The built manager runs each task inline on the current pool thread.
                PaperTaskManager
                    .Builder2<PaperImageInfo>()
                    .setExecutor { it.run() }
                    .build()
                    .addTask(PaperImageInfo(), task)
            } else {
                // Other images upload directly with a two-second timeout, and any error is handed
                // to AssetUploadErrorCallback with this call.
                UploadFacade.loadWithOptions(path, null, DirectExecutor())
                    .timeout(2L, TimeUnit.SECONDS)
                    .subscribe({
                        onUploadPath(it)
                    }, { AssetUploadErrorCallback(this@AssetImageOssUploadHelper, this@AsyncCall).invoke(it) })
            }
        }

    }

}
