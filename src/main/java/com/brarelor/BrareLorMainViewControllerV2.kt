package com.brarelor

import analytics.EventRegistry
import android.util.Log
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import com.brarelor.canvas.GenerateImageListener
import com.talvovex.home.comment.common.AIUgcImagePickerHelper
import com.talvovex.home.tab.editor.EditorPreSyncData
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.history.v3.net.syncHistoryByFid
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BrareLorMainViewControllerV2 {

    interface OnBackClickListener {

        fun onAction()
    }

    private class ImagePathListener (
        private val continuation: CompletableDeferred<String?>
    ) : GenerateImageListener {
        /**
         * A blank path completes the deferred with null instead of an empty string.
         */
        override fun onUpdatePath(path: String) {
            val imagePath = path.takeIf { it.isNotBlank() }
            continuation.complete(imagePath)
        }
    }

    private class ActionListener(private val action: () -> Unit) : OnBackClickListener {
        override fun onAction() {
            action()
        }
    }

    private class CoroutineErrorHandler(
        key: CoroutineExceptionHandler.Key
    ) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Reports the same throwable to both reporters.
         */
        override fun handleException(context: CoroutineContext, e: Throwable) {
            ThrowableReporter.onThrowable(e)
            ErrorReporter.onMessageError(e.message, e)
        }
    }

    /**
     * Registers retained init success and failure listeners on the main thread, initializes the
     * editor, then applies model paths before waiting for the canvas.
     */
    private suspend fun CoroutineScope.applyHistoryBody() {
        launch {
            withContext(Dispatchers.Main) {
                // Retained listeners stay registered after firing, so a late init event is still
                // delivered.
                editorContext.eventBus().addListener(EditEventKeys.editEventKey8, EditEventListener(InitSuccessCallback(this@BrareLorMainViewControllerV2)).apply {
                    setRetain(
                        true
                    )
                })
                editorContext.eventBus().addListener(EditEventKeys.editEventKey9, EditEventListener(InitFailureCallback(this@BrareLorMainViewControllerV2)).apply {
                    setRetain(
                        true
                    )
                })
            }
        }
        AsEditorManager.initialize(renderDelegate)
        withContext(Dispatchers.Main) {
            if (AsResourceDownloadHelper.isModelReady) {
                setModelResourcePath(
                    AsResourceDownloadHelper.modelPath ?: "")
            }
            if (AsResourceDownloadHelper.isLightingModelReady) {
                setLNModelResourcePath(
                    AsResourceDownloadHelper.lightingModelPath ?: "")
                // Dispatched only when the lighting model is ready, right after its path is set.
                editorContext.eventBus().dispatch(EditEventKeys.editEventKey10, null)
            }
        }
        // Suspends until canvasReady is completed elsewhere, so the enter loading stays visible
        // until the canvas reports ready, even after model paths are set.
        canvasReady.await()

        hideEnterLoading()
    }

    /**
     * Returns an empty string when the image cannot be cached.
     */
    private suspend fun syncHistoryImage(it: String): String{
        AIUgcImagePickerHelper.cacheNetImage(it)?.let { path ->
            return path
        }
        return ""
    }



    /**
     * Uploads the current history image only when undo history exists and the image is not already
     * local; every Throwable is swallowed, so a failed sync leaves the route fid unchanged.
     */
    private suspend fun CoroutineScope.handleSyncHistoryBody() {
        try{
            val addedToHistory = mainHistory.hasUndo()
            if (addedToHistory) {
                val cache = mainHistory
                val path =
                    cache.extractImageRef(editorContext.draftHandler())
                        .getImageRef()?.path
                // 本地已有略过
                val erase = editorContext.localImagePaths().contains(path)
                if (!erase) {
                    EventRegistry
                        .dispatch(
                            "as_sync_history_v3_success_pre",
                            EditorPreSyncData(config.getRouteData().fid, path))
                    // Waits up to 10000 ms for the history sync by fid.
                    val syncHistoryByFid =
                        syncHistoryByFid(
                            config.getRouteData().fid,
                            path,
                            10000L,
                            HistoryUrlSyncFunction(this, this@BrareLorMainViewControllerV2)
                        )
                    if (syncHistoryByFid.code == 0) {
                        val fid = syncHistoryByFid.data?.fid
                        // The route fid is replaced even when the response fid is null, which then
                        // skips the last operation update.
                        config.getRouteData().fid = fid
                        val current = cache.current
                        val lastOperation = current?.draftData?.get("lastOperation")
                        Log.e("updateLastOperation","lastOperation=$lastOperation")
                        if (!fid.isNullOrBlank()) {
                            // The last operation is pushed only when both the new fid and the
                            // stored value are non-blank.
                            if (lastOperation!=null && !lastOperation.isNullOrBlank()){
                                val updateResult = AIStudioDataAPI.updateLastOperation(fid, lastOperation)
                                Log.e("updateLastOperation","updateResult=$updateResult.toString()")
                            }
                        }
                    }
                    // Sent for any response code, so listeners must check the code themselves.
                    EventRegistry
                        .dispatch("as_sync_history_v3_success", syncHistoryByFid)
                }
            }
        }catch (_:Throwable){
        }

    }
}
