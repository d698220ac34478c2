/*
 * Drives the capture confirmation screen shown after a photo is taken or an image is picked,
 * before the user moves on to chat. The screen state lives in stateFlow and one-off suggestion
 * events in eventFlow, and views read both through state and events. User input arrives as
 * ChatInputAction values through dispatch, which records a click stat and then opens the chat
 * window, requests or runs a function, crops, or decodes the full image. Each of these needs a
 * saved image path, which prepareSaveInfo supplies. Work runs on a main-thread scope that release
 * cancels on lifecycle destroy, after it drops the bitmaps and listeners.
 */
package com.alrivik.feature.aichat.vmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Rect
import android.widget.ImageView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.camera.stat2.AlbumDetector
import app.chat.core.ChatCallback
import app.chat.core.ChatOpenParams
import app.chat.core.FileData2
import app.chat.core.InputQuery
import app.chat.core.LocalFile
import aichat.query.AiChatQueryParams
import com.bririlin.kmp.base.cms.CMSService as KmpCMSService
import com.uc.base.jssdk.JsSdkManager
import com.uc.base.net.unet.impl.UnetManager
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.StatAgent2
import com.alrivik.chat.config.AIChatConfigProvider
import com.alrivik.chat.config.AgentManager
import com.alrivik.chat.config.BizId
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.content.request.SessionPreheatManager
import com.alrivik.chat.function.FunctionItem
import com.alrivik.chat.function.FunctionRequestManager
import com.alrivik.chat.function.FunctionSource
import com.alrivik.chat.function.RequestTask
import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.trace.TraceContext
import com.alrivik.chat.trace.TraceContextManager
import com.alrivik.chat.trace.Type
import com.alrivik.chat.window.ChatWindowActions
import com.alrivik.chat.window.WindowStateListener
import com.alrivik.chat.window.WindowStateObservable
import com.alrivik.feature.aichat.CaptureConfirmationContext
import com.alrivik.feature.aichat.SaveInfo
import com.alrivik.feature.aichat.view.CropListener
import com.alrivik.feature.aichat.crop.CropResult
import com.alrivik.feature.aichat.vmodel.saveCropImage as saveCropImageToCache
import com.alrivik.feature.study.edit.CyleRioUtils
import com.alrivik.feature.study.main.ai.AIVqaPreConnectHelper
import com.alrivik.feature.study.main.camera.CameraBitmapUtils
import com.alrivik.ui.resource.ResourceUtil
import com.ucweb.common.util.thread.ThreadManager
import imagetools.DimenUtil.INSTANCE as DimenUtil
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import app.context2.Logger2
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject
import app.stat4.StatEvent as KitStatEvent
import app.stat4.SpmUtils
import app.keyboard.StatusBarHelper
import app.delegate2.VoiceDelegateHolder
import java.util.UUID
import java.util.concurrent.CancellationException

/**
 * Registers itself as a window state listener in init and as the voice input callback in
 * onRectChanged, and undoes the listener in release.
 */
class AIChatConfirmationVModel(
    lifecycle: Lifecycle,
    val bizContext: CaptureConfirmationContext,
    private val windowState: WindowStateObservable,
    private val windowControl: ChatWindowActions,
) : WindowStateListener, CropListener, ChatCallback {

    /**
     * Main-dispatcher scope shared by every launch below; cancelling it in release ends the event
     * collection, the preheat and any pending request or crop.
     */
    private val scope = MainScope()

    fun captureContext(): CaptureConfirmationContext = bizContext

    /**
     * No replay and no buffer, so an event emitted while nobody collects is dropped.
     */
    private val eventFlow = MutableSharedFlow<SugListState>()

    /**
     * Assigned once in init, because its initial value depends on the scale type and the resolved
     * cache path.
     */
    val stateFlow: MutableStateFlow<ConfirmationState>
    private var requestTask: RequestTask? = null
    /**
     * Cached so that the full-size file is decoded at most once, shared by the DecodeOrigin action
     * and the crop flow.
     */
    private var decodeOriginDeferred: Deferred<Bitmap?>? = null
    /**
     * Guards only the first function request; later requests after a crop go straight to
     * requestFunctionInner.
     */
    private var functionRequested = false

    private val functionRequestManager = FunctionRequestManager()

    internal val functionDispatcher = AIChatFunctionDispatcher()

    internal val preUploader = AICameraPreUploader(bizContext)

    private val preheatManager: SessionPreheatManager by lazy {
        SessionPreheatManagerFactory().invoke() as SessionPreheatManager
    }

    /**
     * Lazy, so the switch is read once and then kept for the life of this view model.
     */
    private val closeSwitchEnabled: Boolean by lazy {
        CameraResultCloseSwitch().invoke()
    }

    /**
     * Kept as fields so the same instances can be removed from ThreadManager once the chat opens
     * or the page is closed.
     */
    private val showRunnable = Runnable { trackShow() }
    private val abandonRunnable = Runnable { trackAbandon() }

    init {
        // The trace stays active after this object is destroyed when the chat is opening; see
        // release.
        TraceContextManager.activate(TraceContext(bizContext.traceId, Type.BIZ, "ai_camera"))
        // CENTER_CROP applies only to shots with a sensor rotation of 0; an album image, or a shot
        // with rotation 90, gets FIT_CENTER.
        val imageScaleType = if (bizContext.queryFrom == "shoot"
            && bizContext.sensorRotation == 0
        ) {
            ImageView.ScaleType.CENTER_CROP
        } else {
            ImageView.ScaleType.FIT_CENTER
        }
        val firstFileUrl = bizContext.firstFileUrl
        val path = CyleRioUtils.resolveCacheText(firstFileUrl)
        // When the cache path cannot be resolved, SaveInfo holds an empty path, so prepareSaveInfo
        // returns null and the open and function flows stop until a crop replaces the saveInfo.
        stateFlow = MutableStateFlow(
            ConfirmationState(
                saveInfo = SaveInfo(bizContext.id, firstFileUrl, path ?: ""),
                bitmapId = bizContext.id,
                imageScaleType = imageScaleType,
                initScaleType = imageScaleType
            )
        )

        windowState.addStateListener(this)
        // Only destroy and resume are observed; destroy tears everything down through release.
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                release()
            }

            override fun onResume(owner: LifecycleOwner) {
                super.onResume(owner)
                // Runs on every resume, so the upload host connection is warmed again each time
                // the page comes back.
                CMSService.getInstance().getParamConfig(
                    "cms_aichat_kmp_upload_android_host",
                    "https://workspace-m.example"
                ).let {
                    // The host comes from the CMS config, with the default passed here used when
                    // no value is set.
                    UnetManager.getInstance().addPreconnection(it, 1)
                }
            }
        })

        StatAgent.expose(
            KitStatEvent.create(
                "page_chat_camera",
                "camera_page_show",
                SpmUtils.joinWithDots(
                    "a2s0k", "quark_chat_camera",
                    "camera_confirm", "page"
                ),
                "quark_chat",
            ),
            AiChatQueryParams.buildQueryParams(bizContext)
        )

        // 用于上报 Confirmation Page Show 埋点
        ThreadManager.postDelayed(2, showRunnable, 1_000)
        // These calls come after stateFlow is assigned, since the collected events and later
        // actions read it.
        AIVqaPreConnectHelper.preConnect()
        collectEvent()
        preheat()
    }

    private fun collectEvent() = scope.launch {
        // Forwards each function dispatcher event into eventFlow, so the view sees them on the
        // same stream as sug list resets.
        functionDispatcher.events.collect { sendEvent(it) }
    }

    private fun preheat() = scope.launch(Dispatchers.IO) {
        // Runs on IO so that warming up the chat session does not block the main thread during
        // page setup.
        preheatManager.preheatAsync()
    }

    /**
     * Suggestions shown when the function request times out or fails: the CMS value is split on
     * "|", and a missing or empty value gives the two built-in defaults.
     */
    private fun buildSugConfig(): ImageSugConfig {
        val configValue = KmpCMSService.getParamConfig(
            "cms_camera_ai_tab_result_page_query_list", null
        )
        val cmsSugConfig = ImageSugConfig(
            listOf(
                ImageSugData().apply { text = "描述一下图片内容"; from = "0" },
                ImageSugData().apply { text = "根据图片创作一段文案"; from = "0" },
            )
        )
        if (configValue.isNullOrEmpty()) return cmsSugConfig
        return try {
            // For example "a|b" yields two items, both with from "0"; an empty segment, as in
            // "a||b", stays as an item with empty text.
            configValue.split("|")
                .map {
                    ImageSugData().apply { text = it; from = "0" }
                }.takeIf { it.isNotEmpty() }?.let {
                    ImageSugConfig(list = it)
                } ?: cmsSugConfig
        } catch (ex: Exception) {
            Logger2.logError("")
            cmsSugConfig
        }
    }

    /**
     * Shared by every send path; a null query opens the chat with just the image.
     */
    private fun openChatWindow(query: InputQuery?) = scope.launch {
        // reset
        sendEvent(SugListState.Idle)

        val bizId = BizId.aiCamera.bizKey
        val openParams = ChatOpenParams(bizId, BizId.aiCamera.agentKey)
        openParams.scene = bizContext.traceId
        openParams.tag = bizContext.entry
        val localFiles = ArrayList<LocalFile>()
        // Both early returns skip the open entirely, but the Idle reset above has already been
        // emitted.
        val saveInfo = prepareSaveInfo() ?: return@launch
        if (saveInfo.path.isBlank()) return@launch
        query?.let {
            // Links the query to the function request that produced the suggestions, so the chat
            // side can match them.
            it.sugId = bizContext.sugReqId
            it.prefetchReqId = bizContext.resultUrl
        }
        openParams.inputQuery = query
        localFiles.add(
            LocalFile(
                saveInfo.path,
                saveInfo.cacheId,
                null,
                if (AlbumDetector.isCameraSource(bizContext.queryFrom)) FileSourceType.CAMERA else FileSourceType.ALBUM
            )
        )
        // The pre-upload result is taken once and the uploader released, so a second open falls
        // back to a fresh random session id.
        val uploadResult = preUploader.takeUploadResult()
        preUploader.release()
        // When the pre-upload result is missing, both the callback and the session id are left
        // unset.
        openParams.callback = uploadResult?.second
        openParams.extra = bizContext.vqaEntry

        val fileData = FileData2(
            uploadResult?.first?.sessionId ?: "${UUID.randomUUID()}",
            MoreInputType.ALBUM,
            localFiles,
            true
        )
        openParams.fileData = fileData
        // Set before the message is sent so that release, if it runs during the hand-off, keeps
        // the trace context active for the chat.
        bizContext.openingChat = true

        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_CHAT_WINDOW, 0, 0, openParams)
        // The task is posted on the same ThreadManager queue as the stat runnables.
        ThreadManager.postDelayed(
            2, ConfirmationReloadTask(this@AIChatConfirmationVModel), 500
        )
        // Cancels a show event still waiting on its one-second delay and any pending abandon,
        // since the user has moved on to chat.
        ThreadManager.removeRunnable(showRunnable)
        ThreadManager.removeRunnable(abandonRunnable)
    }

    /**
     * Reports that the image was left without sending; it also cancels a show report still
     * pending, so a quick close never reports both.
     */
    private fun trackAbandon() {
        ThreadManager.removeRunnable(showRunnable)
        val json = JSONObject()
        val path = bizContext.firstFileUrl
        // With no first file URL there is no cache id to report, so nothing is dispatched.
        if (path != null) {
            json.put("cacheId", path)
            JsSdkManager.getInstance().dispatchEvent("UCEVT_AI_Conformation_Page_Image_Abandon", json)
        }
    }

    // show 事件只上报，不移除
    private fun trackShow() {
        val json = JSONObject()
        val path = bizContext.firstFileUrl
        if (path != null) {
            json.put("cacheId", path)
            JsSdkManager.getInstance().dispatchEvent("UCEVT_AI_Conformation_Page_Image_Show", json)
        }
    }

    /**
     * Decodes synchronously on the caller's thread and caches the result in bizContext.preview, so
     * later calls and other holders of the context reuse it; a ready preview short-circuits the
     * decode.
     */
    fun getPreviewBitmap(): Bitmap? {
        val context = bizContext
        if (context.preview != null) return context.preview
        val firstFileUrl = context.firstFileUrl ?: return null
        val preTime = System.currentTimeMillis()
        val bitmap = CameraBitmapUtils.decodeBitmapFile(CyleRioUtils.resolveCacheText(firstFileUrl), 400, true)
        val width = bitmap?.width
        val height = bitmap?.height
        val useTimeMs = System.currentTimeMillis() - preTime
        // Logs the size and the decode time, for example "(400 * 300) use 35ms".
        ULog.i("AICameraConfirm", "decode preview image ($width * $height) use ${useTimeMs}ms")
        context.preview = bitmap
        return bitmap
    }

    /**
     * Lazily creates the single full-size decode, which runs on IO inside the view model scope; if
     * the scope is cancelled the await fails.
     */
    private fun getDecodeOriginDeferred(): Deferred<Bitmap?> {
        if (decodeOriginDeferred != null) return decodeOriginDeferred!!
        decodeOriginDeferred = scope.async {
            withContext(Dispatchers.IO) {
                BitmapFactory.decodeFile(CyleRioUtils.resolveCacheText(bizContext.firstFileUrl))
            }
        }
        return decodeOriginDeferred!!
    }

    /**
     * Every send branch funnels into openChatWindow; the other branches only change state or start
     * a background task.
     */
    fun dispatch(action: ChatInputAction) {
        val context = bizContext
        when (action) {
            is ChatInputAction.ConfirmAction -> {
                StatAgent.click(
                    KitStatEvent.create(
                        "page_chat_camera",
                        "camera_submit_click",
                        SpmUtils.joinWithDots(
                            "a2s0k", "quark_chat_camera", "camera_confirm", "submit_button"
                        ),
                        "quark_chat"
                    ),
                    AiChatQueryParams.buildQueryParams(context)
                )
                // A null confirm query becomes a null InputQuery, so the chat opens with only the
                // image.
                openChatWindow(action.query?.let { InputQuery(query = it) })
            }
            is ChatInputAction.Send -> {
                val input = action.query
                StatAgent.click(
                    KitStatEvent.create(
                        "page_chat_camera",
                        "camera_input_send_click",
                        SpmUtils.joinWithDots(
                            "a2s0k", "quark_chat_camera", "camera_confirm", "input_send"
                        ),
                        "quark_chat"
                    ),
                    AiChatQueryParams.buildQueryParams(context).also {
                        // The typed text is added to the click params, with send_entry marking
                        // that it came from the input box.
                        it["query"] = input
                        it["send_entry"] = "1"
                    }
                )
                openChatWindow(InputQuery(query = action.query).apply {
                    presetScene = "is_mid_vqa_boxsend"
                })
            }
            is ChatInputAction.SendByASRResult -> {
                val result = action.query
                // Null or empty recognition results are ignored, so the voice flow can end without
                // opening the chat.
                if (result != null && result.isNotEmpty()) {
                    openChatWindow(InputQuery(result).apply {
                        presetScene = "is_mid_vqa_voice"
                    })
                }
            }
            is ChatInputAction.SugQuerySend -> {
                val data = action.query
                StatAgent.click(
                    KitStatEvent.create(
                        "page_chat_camera",
                        "camera_paa_click",
                        SpmUtils.joinWithDots(
                            "a2s0k", "quark_chat_camera", "camera_confirm", "paa"
                        ),
                        "quark_chat"
                    ),
                    AiChatQueryParams.buildQueryParams(context).also {
                        // A null suggestion is recorded as the text "null" here, while the type
                        // falls back to an empty string.
                        it["paa_query"] = "${data?.text}"
                        it["paa_type"] = data?.from.orEmpty()
                    }
                )
                // A suggestion without text opens the chat with no query; the scene is numbered
                // from 1, so index 0 gives "is_mid_vqa_sug1".
                openChatWindow(action.query.text?.let {
                    InputQuery(query = it).apply {
                        presetScene = "is_mid_vqa_sug${action.index + 1}"
                        sugId = context.sugReqId
                    }
                })
            }
            is ChatInputAction.UpdateEditingText -> stateFlow.value =
                stateFlow.value.copy(editingText = action.text)
            is ChatInputAction.CloseWindow -> {
                StatAgent.click(
                    KitStatEvent.create(
                        "page_chat_camera",
                        "camera_back_click",
                        SpmUtils.joinWithDots(
                            "a2s0k", "quark_chat_camera", "camera_confirm", "back_button"
                        ),
                        "quark_chat"
                    ),
                    AiChatQueryParams.buildQueryParams(context)
                )


                // Swaps the pending show report for an abandon report, then suspends the window
                // with or without animation.
                ThreadManager.removeRunnable(showRunnable)
                ThreadManager.post(2, abandonRunnable)
                windowControl.setSuspended(action.withAnimation)
            }
            ChatInputAction.ClickInputBar -> {
                StatAgent.click(
                    KitStatEvent.create(
                        "page_chat_camera",
                        "camera_input_box_click",
                        SpmUtils.joinWithDots(
                            "a2s0k", "quark_chat_camera", "camera_confirm", "input_box"
                        ),
                        "quark_chat"
                    ),
                    AiChatQueryParams.buildQueryParams(context)
                )
            }
            ChatInputAction.RequestFunction -> requestFunction()
            is ChatInputAction.CropAction -> doCrop(action)
            // Replaces the preview bitmap in the state with the full-size one; a decode failure is
            // logged and the preview stays.
            ChatInputAction.DecodeOrigin -> scope.launch {
                val deferred = getDecodeOriginDeferred()
                try {
                    val origin = deferred.await()
                    stateFlow.value = stateFlow.value.copy(bitmap = origin, bitmapId = bizContext.id)
                } catch (ex: Exception) {
                    Logger2.logException("", ex)
                }
            }
            is ChatInputAction.TextInputFocus -> stateFlow.update {
                it.copy(editingFocus = action.isFocus)
            }
            is ChatInputAction.ClickFunction -> doFunction(action.data)
        }
    }

    /**
     * Run 500 ms after the chat window opens (or a function finishes): the confirmation window is
     * closed when the CMS force-close switch is on.
     */
    fun closeIfForced() {
        // A false switch leaves the window open.
        if (closeSwitchEnabled) windowControl.dismiss()
    }

    /**
     * The flag is set before the first suspension point, so a second RequestFunction dispatched
     * meanwhile is a no-op even if this one later finds no saved image.
     */
    private fun requestFunction() = scope.launch {
        if (functionRequested) return@launch
        functionRequested = true
        val saveInfo = prepareSaveInfo() ?: return@launch
        requestFunctionInner(saveInfo.path)
    }

    private fun doCrop(action: ChatInputAction.CropAction) = scope.launch {
        DoCropTask(this@AIChatConfirmationVModel, action).run()
    }

    /** The full-size decode the crop window works on (DoCropTask). */
    internal fun originDecodeDeferred(): Deferred<Bitmap?> = getDecodeOriginDeferred()

    /**
     * The crop window's answer (CropResultHandler, after it put the cropped bitmap into the state):
     * saves the crop and finishes it on the view model scope (CropResultTask).
     */
    fun onCropResult(result: CropResult): Job = scope.launch {
        // Returns the Job so the caller can wait for or cancel the save and the follow-up request.
        CropResultTask(this@AIChatConfirmationVModel, result).run()
    }

    /** Saves a cropped bitmap as the image the functions and the chat use (SaveCropImage.kt). */
    internal suspend fun saveCropBitmap(bitmap: Bitmap): SaveInfo? = saveCropImageToCache(bitmap)

    /**
     * A crop was saved: the function list is asked again for the cropped image (GUESS: the request
     * init makes for the first image).
     */
    internal fun onCropDone() {
        // Reads the saveInfo that the crop task has just stored; an empty path skips the new
        // request.
        val path = stateFlow.value.saveInfo?.path
        if (!path.isNullOrEmpty()) {
            scope.launch { requestFunctionInner(path) }
        }
    }

    /**
     * Passes the saved file path and cache id to the function dispatcher, whose events reach the
     * view through collectEvent.
     */
    private fun doFunction(data: FunctionItem) = scope.launch {
        val saveInfo = prepareSaveInfo() ?: return@launch
        if (saveInfo.path.isBlank()) return@launch
        functionDispatcher.dispatch(FunctionSource(saveInfo.path, saveInfo.cacheId), data)
    }

    /**
     * An existing saveInfo wins even with an empty path; the current bitmap is saved only when
     * saveInfo is null. The result is null whenever the final path is null or empty.
     */
    private suspend fun prepareSaveInfo(): SaveInfo? {
        var info = stateFlow.value.saveInfo
        if (info == null) {
            val bitmap = stateFlow.value.bitmap
            if (bitmap != null) info = saveCropImage(bitmap)
        }
        return if (info?.path.isNullOrEmpty()) null else info
    }

    /**
     * Each save gets a fresh random cache id, so repeated saves of the same bitmap produce
     * separate files; a failed save yields null.
     */
    private suspend fun saveCropImage(bitmap: Bitmap): SaveInfo? = withContext(Dispatchers.IO) {
        val cacheId = UUID.randomUUID().toString()
        val path = CameraBitmapUtils.saveBitmap(bitmap, cacheId)
        if (path == null) null else SaveInfo(bizContext.id, cacheId, path)
    }

    /**
     * Called once from the lifecycle destroy callback; cancelling the scope comes last so the
     * cleanup above runs before any pending coroutine is stopped.
     */
    private fun release() {
        requestTask?.let { functionRequestManager.cancel(it) }
        // The uploader is released here only when its CMS switch is on; openChatWindow releases it
        // on its own path.
        if (preUploader.isCmsEnabled()) {
            preUploader.release()
        }
        bizContext.origin = null
        bizContext.preview = null
        windowState.removeStateListener(this)
        if (!bizContext.openingChat) TraceContextManager.deactivate(bizContext.traceId)
        scope.cancel("onDestroy")
    }

    /**
     * Cancels the previous task first, so only the latest image's request can write
     * functionConfig; the new task's id becomes sugReqId, which openChatWindow and the sug clicks
     * attach to queries.
     */
    internal suspend fun requestFunctionInner(path: String) {
        requestTask?.let { functionRequestManager.cancel(it) }
        val task = RequestTask(path = path, bizId = "ai_camera")
        requestTask = task
        bizContext.sugReqId = task.id
        bizContext.sugFrom = "request"
        try {
            // The request must finish within 3 seconds; otherwise the timeout branch below
            // switches to the CMS suggestions.
            withTimeout(3_000L) {
                val config = functionRequestManager.request(task)
                // A null function list keeps the previous functionConfig, instead of clearing it.
                stateFlow.value = stateFlow.value.copy(functionConfig = config.functionList ?: stateFlow.value.functionConfig)
            }
        } catch (ex: TimeoutCancellationException) {
            // sugFrom "cms" marks that the suggestions came from the fallback list, not from the
            // request.
            bizContext.sugFrom = "cms"
            stateFlow.value = stateFlow.value.copy(sugConfig = buildSugConfig())
            StatAgent2.customEvent(
                null,
                19999,
                "ai_camera_confirmation_function_request",
                null,
                AiChatQueryParams.buildQueryParams(bizContext)
                    .also {
                        it["success"] = false.toString()
                        it["msg"] = "request function timeout"
                        it["code"] = "timeout"
                    }
            )
            ULog.e("AICameraConfirm", "request function timeout , use cms instead")
        } catch (ex: Exception) {
            // Coroutine cancellation also reaches this branch, for example when a newer request
            // cancels this task or the scope is cancelled; it is rethrown without touching the
            // state or reporting an event.
            if (ex is CancellationException) throw ex
            Logger2.logException("", ex)
            // Any other failure falls back the same way as a timeout, but reports the exception
            // message with code "code-error".
            bizContext.sugFrom = "cms"
            stateFlow.value = stateFlow.value.copy(sugConfig = buildSugConfig())
            StatAgent2.customEvent(
                null,
                19999,
                "ai_camera_confirmation_function_request",
                null,
                AiChatQueryParams.buildQueryParams(bizContext)
                    .also {
                        it["success"] = false.toString()
                        it["msg"] = "${ex.message}"
                        it["code"] = "code-error"
                    }
            )
        }
    }

    /**
     * Launched rather than suspending so that non-coroutine callers can use it; with no subscriber
     * the event is lost.
     */
    fun sendEvent(event: SugListState): Job = scope.launch { eventFlow.emit(event) }

    override fun onStateChanged(
        state: WindowStateListener.State,
        oldState: WindowStateListener.State
    ) {
    }

    /**
     * Forwards the loading flag synchronously to the voice input handler as a "cancel" entry.
     */
    override fun onLoadingChanged(cancel: Boolean) {
        EventDispatcher.getInstance().sendMessageSync(
            MessageIds.MSG_VOICE_INPUT, 0, 0, hashMapOf("cancel" to cancel)
        )
    }

    /**
     * Places the voice input panel from the pressed view's centre: with centerY 1200, a status bar
     * of 80 and dpToPxInt(210) = 630 at density 3, extendHeight = (1200 - 80 - 513.45).toInt() =
     * 606.
     */
    override fun onRectChanged(viewRect: Rect) {
        val statusBarHeight = StatusBarHelper.getStatusBarHeight()
        val iconTextGroupHeight = DimenUtil.dpToPxInt(210f) * 0.815f
        val extendHeight = (viewRect.centerY() - statusBarHeight - iconTextGroupHeight).toInt()
        // A missing cached config leaves the ASR biz id null.
        val configs = (
            AIChatConfigProvider.getInstance().getConfig(BizId.aiCamera)
        ).getCachedConfig()
        val asrStyleConfig = configs?.speechConfig
        VoiceDelegateHolder.delegate.onEvent(
            1,
            asrStyleConfig?.asrBizId,
            extendHeight,
            ResourceUtil.getColor("transparent"),
            ResourceUtil.getColor("transparent"),
            ResourceUtil.getColor("button_blue"),
            Color.WHITE,
            4.toByte(),
        )

        // Registers this object as the voice callback, so onResult, onCancel and onFinish below
        // receive the recognition outcome.
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_VOICE_INPUT, 0, 0, mutableMapOf("callback" to this))
        // Marks the voice panel as showing; onCancel and onFinish clear the flag again.
        stateFlow.update { it.copy(asrShowing = true) }
        StatAgent.click(
            KitStatEvent.create(
                "page_chat_camera",
                "press_to_speech_click",
                SpmUtils.joinWithDots("a2s0k", "quark_chat_camera", "camera_confirm", "press_to_speech"),
                "quark_chat"
            ),
            AiChatQueryParams.buildQueryParams(bizContext).also {
                it["biz_id"] = BizId.aiCamera.bizKey
            }
        )
    }

    override fun onCancel() {
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_VOICE_INPUT_CANCEL)
        stateFlow.update { it.copy(asrShowing = false) }
    }

    override fun onShow() {
    }

    override fun onFinish() {
        EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_VOICE_INPUT_FINISH)
        stateFlow.update { it.copy(asrShowing = false) }
    }

    override fun onError(code: Int) {
    }

    override fun onResult(result: String?) {
        // Routed through dispatch so that null or empty results are dropped by the SendByASRResult
        // check.
        dispatch(ChatInputAction.SendByASRResult(result))
    }

    override fun onDismiss() {
    }

    /**
     * Read-only views of the two flows for the UI; writes go only through this class.
     */
    val state: StateFlow<ConfirmationState> get() = stateFlow
    val events: SharedFlow<SugListState> get() = eventFlow
}
