/*
 * Uploads each item's origin image and result image, at most six at a time, and signals the end
 * through a one-shot latch. startUpload queues one call for each missing token or pageUrl while
 * holding the model's lock. Each call runs on a lazily created pool: origin calls go through a
 * node chain that ends in UpdateImageNode, and the others go through UploadFacade. Every finished
 * call, whether it succeeded or failed, reaches onCallFinished. That method frees the call's slot,
 * posts progress to each LiveData, and either starts waiting calls or counts the latch down once
 * both queues are empty.
 */
package com.alrivik.feature.selsara.upload

import android.util.Pair
import android.webkit.ValueCallback
import androidx.lifecycle.MutableLiveData
import app.asset.upload.AssetUploadCallback
import app.asset.upload.AssetUploadExecutorFactory
import app.asset.upload.DirectExecutor
import assetupload.PicUploadExecutor
import logging.Logger
import app.study.oss.UploadFacade
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.feature.study.edit.task.PaperTaskManager
import com.alrivik.feature.study.edit.task.process.CaptureProcessContext
import com.alrivik.feature.study.edit.task.process.IProcessNode
import com.alrivik.feature.study.edit.task.process.KeyValueStore
import com.alrivik.feature.study.edit.task.process.PicUploadNode
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo
import java.util.ArrayDeque
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

class OssUploadModel(private val items: List<AssetUploadCallback>?, private val progressLiveData : ArrayList<MutableLiveData<Pair<Int, Int>>>?) {

    init {
        Logger.i(items)
    }

    private val runningCalls = ArrayDeque<AsyncCall>()

    private val pendingCalls = ArrayDeque<AsyncCall>()

    /**
     * The count is one, so only the first countDown has any effect; later calls leave it at zero.
     */
    private val latch: CountDownLatch = CountDownLatch(1)

    /**
     * The pool is built on first execute, so a model whose items all have a token and a pageUrl
     * never creates it.
     */
    private val executor: Lazy<ThreadPoolExecutor> = lazy { AssetUploadExecutorFactory().invoke() as ThreadPoolExecutor }

    /**
     * The returned latch counts down once both queues are empty after a finished call. If every
     * item already has a token and a pageUrl, nothing is queued and the latch counts down at once.
     */
    fun startUpload(): CountDownLatch {
        // Holding the lock while enqueuing stops a call that finishes early from counting the
        // latch down before every call is queued.
        synchronized(this) {
            if (!items.isNullOrEmpty()) {
                // One item can yield two calls: with neither a token nor a pageUrl, it queues an
                // origin call on originPath and a result call on resultPath.
                items.forEach {
                    if (it.token.isNullOrEmpty()) {
                        enqueue(AsyncCall(it, it.originPath, true))
                    }
                    if (it.pageUrl.isNullOrEmpty()) {
                        enqueue(AsyncCall(it, it.resultPath, false))
                    }
                }
            }
            if (runningCalls.isEmpty() && pendingCalls.isEmpty()) {
                latch.countDown()
            }
        }
        return latch
    }

    // At most 6 uploads run at once; the rest wait in pendingCalls.
    private fun enqueue(call: AsyncCall) {
        // The caller holds the model's lock, the same lock under which onCallFinished changes
        // these queues.
        if (runningCalls.size < 6) {
            runningCalls.add(call)
            executor.value.execute(call)
        } else {
            pendingCalls.add(call)
        }
    }

    /**
     * origin picks the route: true uploads through the picture node chain and stores a token,
     * false uploads through UploadFacade and stores a pageUrl.
     */
    inner class AsyncCall(val item: AssetUploadCallback, val path: String, val origin: Boolean) : Runnable {

        override fun run() {
            if (origin) {
                // This fires when the chain reaches UpdateImageNode; a null string leaves the
                // token unset but still finishes the call.
                val callback = ValueCallback<String> { s -> onUploadResult(this@AsyncCall, this@OssUploadModel, s) }

                val chain = ProcessChainBuilder.fromNode(OriginUploadNode(this@AsyncCall))
                    .then(PicUploadNode<CaptureProcessContext>("origin").enableLongImageCheck().setTimeout(2).setExecutor(PicUploadExecutor()).setErrorEnable(true) as IProcessNode<Any?, Any?, Any?>)
                    .then(UpdateImageNode(callback))
                val task = PaperNodeTask(chain)
                task.withTag("asset_origin_upload").withBizName("paper")
                // The task executor runs each task directly on the thread that hands it over.
                val manager = PaperTaskManager.Builder<PaperImageInfo>().setExecutor(PaperTaskManager.TaskExecutor2 { it.run() }).build()
                manager.addTask(PaperImageInfo(), task)
            } else {
                val loader = UploadFacade.loadWithOptions(path, null, DirectExecutor())
                // Both the success and the error callback end the call, so a failure still frees
                // its slot and counts toward the latch.
                loader.retry(2).subscribe({ s ->
                    onUploadSuccess(this@AsyncCall, this@OssUploadModel, s)
                }, { e ->
                    onUploadFailure(this@AsyncCall, this@OssUploadModel, e)
                })
            }
        }
    }

    companion object {

        fun onCallFinished(model: OssUploadModel, call: AsyncCall) {
            synchronized(model) {
                model.runningCalls.remove(call)

                val total = model.items?.size ?: 0
                // Progress counts the items whose origin and result are both uploaded.
                val finished = model.items?.count { it.token.isNullOrEmpty().not() && it.pageUrl.isNullOrEmpty().not() } ?: 0
                // Progress is posted after every call, so an item with two calls counts only once
                // both have stored their values.
                model.progressLiveData?.forEach { it.postValue(Pair(finished, total)) }
                // Example: with 8 calls queued, 6 run and 2 wait; as each of the first two
                // finishes, one waiting call starts, and the latch counts down only when the last
                // of the 8 finishes.
                if (model.runningCalls.isEmpty() && model.pendingCalls.isEmpty()) {
                    model.latch.countDown()
                } else if (model.runningCalls.size < 6 && model.pendingCalls.isNotEmpty()) {
                    val iterator = model.pendingCalls.iterator()
                    while (iterator.hasNext()) {
                        val next = iterator.next()
                        iterator.remove()
                        model.runningCalls.add(next)
                        model.executor.value.execute(next)
                        // Refilling stops at six, so the cap from enqueue also holds here.
                        if (model.runningCalls.size >= 6) {
                            break
                        }
                    }
                }
            }
        }

        fun onUploadSuccess(call: AsyncCall, model: OssUploadModel, s: String) {
            call.item.pageUrl = s
            call.item.setCancelable(true)
            // The stored value is keyed by the path that was uploaded.
            KeyValueStore.getInstance().put(call.path, call.item.pageUrl)
            onCallFinished(model, call)
        }

        fun onUploadFailure(call: AsyncCall, model: OssUploadModel, e: Throwable) {
            // The item is made cancelable whichever way the upload ends.
            call.item.setCancelable(true)
            onCallFinished(model, call)
        }

        /**
         * This is reached from the origin chain's callback; a null result leaves the item's token
         * untouched.
         */
        fun onUploadResult(call: AsyncCall, model: OssUploadModel, s: String?) {
            if (s != null) {
                call.item.token = s
                KeyValueStore.getInstance().put(call.path, call.item.token)
            }
            call.item.setCancelable(true)
            onCallFinished(model, call)
        }
    }
}
