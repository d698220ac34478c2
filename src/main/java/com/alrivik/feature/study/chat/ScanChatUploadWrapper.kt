/*
 * Uploads a batch of local image files and reports one result per file on the main thread.
 * uploadBatch creates one future per asset through CallbackToFutureAdapter and waits for all of
 * them with Futures.allAsList. It then turns each UploadItemResult into a
 * ChatEditResultCallbackData with a cache id and pixel size. The static upload prepares a file and
 * starts a chat upload using the aiCamera upload config. completeUpload records the outcome and
 * fulfils a Completer of the same UploadItemResult type that the batch futures wait on. Both
 * static functions use the reporter of the wrapper instance passed in as self.
 */
package com.alrivik.feature.study.chat

import android.util.Pair
import android.webkit.ValueCallback
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.uc.util.base.assistant.ExceptionReporter
import com.alrivik.chat.config.AIChatConfigProvider
import com.alrivik.chat.config.BizId
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.upload.UploadFileMapper
import com.alrivik.chat.upload.serivce.UploadProgressListener
import com.alrivik.chat.upload.serivce.UploadResult
import com.alrivik.chat.upload.serivce.UploadStateListener
import com.alrivik.chat.upload.serivce.ChatFileUploader
import com.alrivik.chat.upload.serivce.UploadTask
import com.alrivik.chat.upload.serivce.TaskConfig
import com.alrivik.chat.upload.serivce.createUploader
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem.SmartImageCache
import com.alrivik.brivanix.utils.ProImageUtils
import app.support.MainThreadExecutor
import kotlinx.coroutines.runBlocking
import app.fileio2.FileUtils2
import app.chat.core.LocalFile
import java.io.File
import java.util.LinkedHashSet
import java.util.UUID

/**
 * Each instance owns one PaintTraceReporter built from traceId, and the static helpers reach it
 * through self.reporter.
 */
class ScanChatUploadWrapper(traceId: String) : ChatTaskListener {
    val reporter = PaintTraceReporter(traceId)

    fun uploadBatch(
        assets: List<Pair<String, String>>,
        callback: ValueCallback<List<ChatEditResultCallbackData>?>?
    ) {
        // Futures are added in the same order as assets, and allAsList keeps that order, so
        // outResult lines up index by index with the input list.
        val tasks = ArrayList<ListenableFuture<UploadItemResult>>()
        val total = assets.size
        assets.forEach { pair ->
            val localPath = pair.second
            // The CMS switch is read again for every asset; it counts as on only when the value is
            // exactly "1", and the default is "0".
            val task = CallbackToFutureAdapter.getFuture(
                UploadToChatResolver(
                    this, CMSService.getInstance()
                        .getParamConfig("study_chat_paint_use_url_save", "0") == "1", pair.first, localPath
                )
            )
            tasks.add(task)
        }
        // allAsList fails as a whole when any single future fails, so one failed future makes get
        // throw and sends the callback to the catch branch.
        val allFuture = Futures.allAsList(tasks)
        // The listener runs on the main thread executor, so the callback and the toast both fire
        // on the main thread.
        allFuture.addListener(Runnable {
            try {
                val results = allFuture.get()
                val outResult = mutableListOf<ChatEditResultCallbackData>()
                var uploadNum = 0
                results.forEach { result ->
                    val localPath = result.filePath
                    val cacheId = SmartImageCache.cacheSource(localPath)
                    // If reading the image bounds throws, the size stays 0 by 0 and the entry is
                    // still produced.
                    var bounds = intArrayOf(0, 0)
                    try {
                        bounds = ProImageUtils.getImageBounds(localPath)
                    } catch (e: Exception) {
                        ExceptionReporter.report(e)
                    }
                    val width = bounds[0]
                    val height = bounds[1]
                    // With useUrl false the entry counts as a success without a resKey, and
                    // isChatUploaded is false.
                    if (!result.useUrl) {
                        // 无渐进式上传的数据 没有resKey
                        outResult.add(
                            ChatEditResultCallbackData(
                                true,
                                result.resultUrl,
                                cacheId,
                                localPath,
                                "",
                                width,
                                height,
                                false
                            )
                        )
                        uploadNum++
                        return@forEach
                    }
                    val uploadResult = result.result
                    // An upload counts only when the url and the resKey are both non-null.
                    // Otherwise the entry has success false, but it still carries the cache id,
                    // path and size, and it is not counted.
                    if (uploadResult != null && uploadResult.url != null && uploadResult.resKey != null) {
                        uploadNum++
                        outResult.add(
                            ChatEditResultCallbackData(
                                true,
                                uploadResult.url,
                                cacheId,
                                localPath,
                                uploadResult.resKey,
                                width,
                                height,
                                true
                            )
                        )
                    } else {
                        // 说明上传失败了
                        outResult.add(
                            ChatEditResultCallbackData(
                                false,
                                "",
                                cacheId,
                                localPath,
                                "",
                                width,
                                height,
                                false
                            )
                        )
                    }
                }
                // outResult.size always equals the number of results. For example, three assets
                // with one failed upload give total 3, uploadNum 2 and size 3.
                reporter.reportPaintResult(true, total, uploadNum, outResult.size)
                callback?.onReceiveValue(outResult)
            } catch (throwable: Throwable) {
                // Any throwable, whether from get or from building the list, yields a null result
                // plus a network-error toast.
                callback?.onReceiveValue(null)
                ToastManager.getInstance().showToast(R.string.sk_cylerio_network_error, 0)
            }
        }, MainThreadExecutor.getInstance())
    }

    companion object {
        @JvmStatic
        fun upload(
            self: ScanChatUploadWrapper,
            filePath: String,
            resultUrl: String,
            callback: ValueCallback<UploadResult>?
        ) {
            // 文件名没有扩展名时，复制一份带后缀的临时文件用于上传
            val actualPath = try {
                val file = File(filePath)
                // Example: "scan" becomes "scan_copy_.temp" in the same directory. A name with a
                // dot anywhere, even a leading one, is uploaded as is.
                if (file.name.lastIndexOf(".") == -1) {
                    val temp = File(file.parentFile, file.name + "_copy_" + ".temp")
                    FileUtils2.copyFile(file, temp)
                    temp.absolutePath
                } else {
                    filePath
                }
            } catch (ignore: Throwable) {
                // If building or copying the temp file throws, the original path is uploaded
                // instead.
                filePath
            }
            self.reporter.traceUpload(resultUrl, actualPath)
            // A temporary copy is removed once the upload has finished.
            val finishCallback: ValueCallback<UploadResult>? = if (actualPath == filePath) {
                callback
            } else {
                ValueCallback<UploadResult> { uploadResult ->
                    File(actualPath).delete()
                    callback?.onReceiveValue(uploadResult)
                }
            }
            // The upload hosts and limits come from the AI camera agent's config.
            val uploadConfig = AIChatConfigProvider.instance.getManager(BizId.aiCamera).getCachedConfig()?.fileUploadConfig
            // When no cached config exists, nothing is uploaded and the callback gets null at
            // once, after any temp copy has been deleted.
            if (uploadConfig == null) {
                finishCallback?.onReceiveValue(null)
                return
            }
            val uploader = createUploader(
                BizId.aiCamera.bizKey,
                BizId.aiCamera.agentKey,
                null,
                uploadConfig = uploadConfig
            )
            val cacheId = SmartImageCache.cacheSource(actualPath)
            // The finish callback is attached only as a state listener, and the progress listener
            // set stays empty.
            val stateCallback = UploadFinishListener(self, finishCallback)
            val observers = LinkedHashSet<UploadProgressListener>()
            val stateObserver = LinkedHashSet<UploadStateListener>()
            stateObserver.add(stateCallback)
            // Each task gets a random UUID as its id. createSessionSync runs synchronously, and
            // the cast throws if createUploader returns another uploader type.
            val upload = UploadTask(
                "" + UUID.randomUUID().toString(),
                (uploader as ChatFileUploader).createSessionSync(null),
                UploadFileMapper.convert(LocalFile(actualPath, cacheId, null, FileSourceType.UNKNOWN, null)),
                TaskConfig(),
                observers,
                stateObserver,
            )
            // runBlocking holds the calling thread until prepareUpload returns.
            runBlocking {
                uploader.prepareUpload(upload)
            }
        }

        @JvmStatic
        fun completeUpload(
            self: ScanChatUploadWrapper,
            filePath: String,
            resultUrl: String,
            completer: CallbackToFutureAdapter.Completer<UploadItemResult>,
            result: UploadResult?
        ) {
            // This uses the same success test as uploadBatch: both the url and the resKey must be
            // non-null. Failures are reported with the result message, or with an empty string
            // when the result is null.
            if (result != null && result.url != null && result.resKey != null) {
                self.reporter.reportAssetUrl(result.url, filePath, result.resKey, true, "")
            } else {
                self.reporter.reportAssetUrl("", filePath, "", false, result?.message ?: "")
            }
            // The completer is always set, never failed, so an upload failure reaches uploadBatch
            // as a null or incomplete UploadResult rather than as an exception.
            completer.set(UploadItemResult(result, filePath, true, resultUrl))
        }
    }
}
