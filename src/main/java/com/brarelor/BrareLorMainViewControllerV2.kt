package com.brarelor

import analytics.EventRegistry
import android.util.Log
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import android.content.Context
import android.widget.FrameLayout
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import app.aistudio.history.DraftHistory
import app.functions.BooleanCallback
import com.brarelor.canvas.GenerateImageListener
import com.brarelor.canvas.LNCanvasContentView
import com.brarelor.canvas.LNCanvasNativeHelper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.render.RenderDelegate
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor.render.layout.LayoutNode
import com.bririlin.kmp_ai_studio.image_editor.render.mosaic.MosaicNode
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextNode
import image.result.AsResult
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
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

class BrareLorMainViewControllerV2(
    context: Context,
    @JvmField val config: AIStudioMainConfig,
) : FrameLayout(context) {

    companion object {
        /** The flag EmptyHeaderAction reads; nothing is set by default. */
        @JvmField
        val defaultFlag = 0

        /** Caches a network image on this device, blocking the caller; an empty string when that fails. */
        @JvmStatic
        fun cacheNetImageBlocking(url: String): String = kotlinx.coroutines.runBlocking(dispatcher.AppDispatchers.BACKGROUND) {
            AIUgcImagePickerHelper.cacheNetImage(url) ?: ""
        }

        @JvmStatic
        fun `_access$reportInitSuccess`(controller: BrareLorMainViewControllerV2, reason: String) {
            controller.reportInitSuccess(reason)
        }

        @JvmStatic
        fun `_access$reportInitFailed`(controller: BrareLorMainViewControllerV2, message: String) {
            controller.reportInitFailed(message)
        }

        @JvmStatic
        fun `_access$showSaveFormatPopup`(controller: BrareLorMainViewControllerV2, isSaveCloud: Boolean) {
            controller.showSaveFormatPopup(isSaveCloud)
        }

        /** Effect nodes go to the canvas's native helper; the result path comes back through [callback]. */
        @JvmStatic
        fun renderImage(controller: BrareLorMainViewControllerV2, nodes: List<EffectNode>, callback: BooleanCallback<AsResult<String>, Unit>): Unit? {
            controller.nativeApi.applyEffect(controller.editorContext, nodes) { callback.invoke(it) }
            return Unit
        }

        @JvmStatic
        fun renderFilter(controller: BrareLorMainViewControllerV2, node: FilterNode, callback: BooleanCallback<AsResult<String>, Unit>): Unit? {
            controller.nativeApi.applyFilter(controller.editorContext, node) { callback.invoke(it) }
            return Unit
        }

        /** The canvas has no layout renderer here: the request is answered as failed. */
        @JvmStatic
        fun renderLayout(controller: BrareLorMainViewControllerV2, node: LayoutNode, callback: BooleanCallback<AsResult<String>, Unit>): Unit? {
            callback.invoke(AsResult.failure("layout render unavailable"))
            return Unit
        }

        @JvmStatic
        fun renderMosaic(controller: BrareLorMainViewControllerV2, node: MosaicNode, callback: BooleanCallback<AsResult<String>, Unit>): Unit? {
            controller.nativeApi.applyMosaic(controller.editorContext, node) { callback.invoke(it) }
            return Unit
        }

        /** Text layers are drawn as stickers by the native helper; each one is added by its id. */
        @JvmStatic
        fun renderLayers(controller: BrareLorMainViewControllerV2, nodes: List<TextNode>, callback: BooleanCallback<AsResult<String>, Unit>): Unit? {
            nodes.forEach { controller.nativeApi.addText(it.id, it, false) }
            callback.invoke(AsResult.success(""))
            return Unit
        }
    }

    /** The editor session this controller edits; set when the editor is opened. */
    lateinit var editorContext: EditorSession

    /** The draft history of the main image. */
    lateinit var mainHistory: DraftHistory

    /** The canvas the panels draw on, once it is built. */
    var canvasView: LNCanvasContentView? = null

    /** Holds the panels' view models for as long as this controller lives. */
    val viewModelStoreOwner: ViewModelStoreOwner = object : ViewModelStoreOwner {
        override val viewModelStore = ViewModelStore()
    }

    /** Null until the canvas reports init success (true) or failure (false). */
    @JvmField
    val canvasReady = MutableStateFlow<Boolean?>(null)

    internal val nativeApi by lazy { LNCanvasNativeHelper() }

    private val renderDelegate: RenderDelegate by lazy { RenderDelegateFactory(this).invoke() as RenderDelegate }

    private var enterLoading: android.view.View? = null

    private var saveFormatListener: ((Boolean) -> Unit)? = null

    private suspend fun MutableStateFlow<Boolean?>.await(): Boolean = first { it != null } == true

    private fun EditEventListener.setRetain(value: Boolean) {
        retain = value
    }

    private fun AIStudioMainConfig.getRouteData() = routeData

    private fun AsResult<DraftImageRef>.getImageRef(): DraftImageRef? = successValue

    private fun setModelResourcePath(path: String) {
        LNCanvasNativeHelper.setModelResourcePath(path)
    }

    private fun setLNModelResourcePath(path: String) {
        LNCanvasNativeHelper.lightningModelResourcePath = path
    }

    /** Shows [view] over the editor until the canvas is ready. */
    fun showEnterLoading(view: android.view.View) {
        hideEnterLoading()
        enterLoading = view
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Called from the editor's background coroutine too, so the view is removed on the UI thread. */
    private fun hideEnterLoading() {
        val view = enterLoading ?: return
        enterLoading = null
        post { removeView(view) }
    }

    private fun reportInitSuccess(reason: String) {
        Log.i("BrareLorMainViewControllerV2", "canvas init success $reason")
    }

    private fun reportInitFailed(message: String) {
        Log.e("BrareLorMainViewControllerV2", "canvas init failed $message")
        ErrorReporter.onMessageError(message, null)
    }

    /** The header's save buttons land here: the listener set by the host does the save. */
    fun setOnSaveFormatListener(listener: (Boolean) -> Unit) {
        saveFormatListener = listener
    }

    /**
     * Without a listener of the host, the canvas's current image goes to the save controller:
     * EDITOR_SAVE_SECOND saves it to the cloud drive, EDITOR_SAVE_FIRST to the gallery.
     */
    private fun showSaveFormatPopup(isSaveCloud: Boolean) {
        saveFormatListener?.let {
            it.invoke(isSaveCloud)
            return
        }
        val bitmap = canvasView?.currentEditImage() ?: return
        message.EventDispatcher.getInstance().sendMessage(
            if (isSaveCloud) message.MessageIds.EDITOR_SAVE_SECOND else message.MessageIds.EDITOR_SAVE_FIRST,
            bitmap,
        )
    }

    /** Caches a history image from the network on this thread; an empty string when that fails. */
    fun syncHistoryImageBlocking(url: String): String = kotlinx.coroutines.runBlocking(dispatcher.AppDispatchers.io) {
        syncHistoryImage(url)
    }

    /** Caches the header's image [url] on this device in the background, so it counts as a local image of the session. */
    fun cacheHeaderImage(url: String) {
        CoroutineScope(dispatcher.AppDispatchers.BACKGROUND).launch {
            val path = syncHistoryImage(url)
            if (path.isNotEmpty() && this@BrareLorMainViewControllerV2::editorContext.isInitialized) {
                editorContext.historyList.add(path)
            }
        }
    }

    /** Starts the editor on a background scope: init listeners, editor setup, then the wait for the canvas. */
    fun launchEditor(config: AIStudioMainConfig) {
        val session = EditorSession.current() ?: return
        editorContext = session
        CoroutineScope(dispatcher.AppDispatchers.BACKGROUND).launch {
            applyHistory(this)
        }
    }

    /** Registers the init listeners, sets up the editor and waits until the canvas is ready. */
    suspend fun applyHistory(scope: CoroutineScope) {
        scope.applyHistoryBody()
    }

    /** Uploads the current history image so the route's fid follows the edits. */
    suspend fun handleSyncHistory(scope: CoroutineScope) {
        scope.handleSyncHistoryBody()
    }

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
                            HistoryUrlSyncFunction(this, this@BrareLorMainViewControllerV2) as (String?) -> String?
                        )
                    if (syncHistoryByFid.code == 0) {
                        val fid = syncHistoryByFid.data?.fid
                        // The route fid is kept when the response fid is null, and the last
                        // operation update is then skipped.
                        config.getRouteData().fid = fid ?: config.getRouteData().fid
                        val current = cache.current
                        val lastOperation = current?.snapshot?.get("lastOperation")
                        Log.e("updateLastOperation","lastOperation=$lastOperation")
                        if (!fid.isNullOrBlank()) {
                            // The last operation is pushed only when both the new fid and the
                            // stored value are non-blank.
                            if (lastOperation!=null && !lastOperation.isNullOrBlank()){
                                val updateResult = AIStudioDataAPI.updateLastOperation(fid, lastOperation)
                                Log.e("updateLastOperation","updateResult=${updateResult.toString()}")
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
