/*
 * Opens the paint remover window for a local image, then suspends until the scan task's listener
 * resumes the coroutine. The image is put in the file cache, and its cache key names the task. The
 * task gets only a WeakReference to the listener, so pendingCallback is what holds the listener
 * strongly.
 */
package com.alrivik.brivanix.alinnkit.image

import com.bririlin.browser.R
import com.bririlin.kmp.base.utils.ValueCallback2 as ValueCallback
import com.alrivik.feature.study.edit.task.PaperNodeTask
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.alrivik.brivanix.cache.CacheItem
import com.alrivik.brivanix.cache.CacheManager
import detect.DetectResult
import file.detect.FileUtil2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import message.EventDispatcher
import message.MessageIds
import app.hostapi.PaintRemoverHelper2
import app.scan3.ScanTaskBuilder
import renneto.RenneToKeys
import java.lang.ref.WeakReference
import kotlin.coroutines.suspendCoroutine

object PaintRemoverHelper : PaintRemoverHelper2 {

    private var pendingCallback: ValueCallback<DetectResult>? = null

    override fun openPaintRemoverWindow(localPath: String, isExport: Boolean) {
        // The launched coroutine's result is discarded, and isExport is passed on as fromCamera.
        CoroutineScope(Dispatchers.Main).launch {
            runPaintRemover(localPath, isExport)
        }
    }

    private suspend fun runPaintRemover(imagePath: String, fromCamera: Boolean): Any? {
        // A missing file shows a toast and returns null without caching anything or opening the
        // window.
        if(!FileUtil2.fileExists(imagePath)){
            ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.AssetEditWindowManager_ca741b1e), 1)
            return null
        }

        return suspendCoroutine { continuation ->
            // 插入缓存中
            val cacheItem = CacheItem.FileCache(10 * 60 * 1000L)
            cacheItem.filePath = imagePath
            CacheManager.getInstance().cacher.put(cacheItem)

            // 构建任务
            val taskId = cacheItem.key
            val name:String = cacheItem.key

            // 注册回调
            pendingCallback = CoroutineResultCallback(continuation)

            val task = ScanTaskBuilder()
                .setScanScene("filter")
                .setMode("ai_image")
                .setDocName(taskId)
                .setPageTitle("general_remover")
                .setCameraMode("camera_meltabex_eraser")
                .setCustomName(name)
                .setSummary(PaperNodeTask.generateTaskId())
                .setFromCamera(fromCamera)
                .setListener(WeakReference(pendingCallback))
                .putConfig(RenneToKeys.KEY_SOURCE, "assets")
                .putConfig(
                    RenneToKeys.KEY_ENTRY,
                    "camera_meltabex_eraser"
                )

            // The coroutine stays suspended after this send until the callback resumes the
            // continuation.
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PAINT_REMOVER_WINDOW, 0, 0, task)
        }
    }

    fun setPendingCallback(callback: ValueCallback<DetectResult>?) {
        pendingCallback = callback
    }

}
