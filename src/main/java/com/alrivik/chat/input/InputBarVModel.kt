package com.alrivik.chat.input

import androidx.lifecycle.LifecycleOwner
import app.chat.core.ChatCallback
import app.delegate2.StatDelegateHolder
import app.keepalive2.ResultCallback
import app.stat4.SpmUtils
import app.stat4.StatEvent
import callback.ArgCallback
import chatstat.ChatStatParams
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.input.imeani.AnimationController
import com.alrivik.chat.input.imgsug.ImageSugVModel
import com.alrivik.chat.input.inspiration.ChatInspirationComponent
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.upload.ChatCameraCapture
import com.alrivik.chat.upload.DocumentPicker
import com.alrivik.chat.upload.ImageAlbumPicker
import com.alrivik.chat.upload.MDFileData
import com.alrivik.chat.upload.UploadFileData
import com.alrivik.chat.upload.serivce.TaskFuture
import com.alrivik.chat.upload.serivce.UploadProgressListener
import com.alrivik.chat.upload.serivce.UploadSession
import com.alrivik.chat.upload.serivce.UploadTask
import com.alrivik.chat.upload.serivce.WebMsgFileUploaderWrapper
import com.alrivik.chat.web.ContentStateBinder
import com.alrivik.chat.web.FromWebMessage
import com.alrivik.chat.web.ToWebMessage
import com.alrivik.chat.web.WebMessageBridger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.launch
import message.EventDispatcher
import message.MessageIds
import org.json.JSONArray
import org.json.JSONObject

/**
 * The chat input bar's view model: holds the bar's UI state (text, send state, attachments, keyboard),
 * turns the bar's input events into state changes, uploads and web messages, and emits one-shot view
 * actions ([events]) that the bar applies.
 */
class InputBarVModel(
    val chatWindowContext: ChatWindowContext,
    private val lifecycleOwner: LifecycleOwner,
    val scope: CoroutineScope,
    val webMessageBridger: WebMessageBridger,
    private val keepAlive: ResultCallback,
) : EffectSender, UploadProgressListener, ContentStateBinder {

    val mutableUiState: MutableStateFlow<ChaInputState> = MutableStateFlow(
        ChaInputState(
            multimodalInput = MultiModalInputState(chatWindowContext.agentConfig.multimodalConfig),
            showSoftInput = false,
            sendText = null,
            requesting = false,
            showSend = false,
            textInputState = TextInputState.NORMAL,
            imeState = false,
            needLogin = false,
            context = chatWindowContext.inputState,
            uploadPanel = UploadPanelState(),
            sendStatus = SendStatus.DEFAULT,
            webCoreTriggerSoftKeyboard = false,
            hideInspiration = !chatWindowContext.agentConfig.inspirationConfig.enable,
            inspirationState = if (chatWindowContext.agentConfig.inspirationConfig.enable) InspirationState.BAR else InspirationState.NONE,
        )
    )

    @get:JvmName("uiStateFlow")
    val uiState: StateFlow<ChaInputState> = mutableUiState.asStateFlow()

    /** The upload panel part of the state, as the bar draws it. */
    val uploadState: StateFlow<UploadPanelState> = mutableUiState
        .map { it.uploadPanel }
        .distinctUntilChanged()
        .stateIn(scope, SharingStarted.Eagerly, mutableUiState.value.uploadPanel)

    private val eventFlow = MutableSharedFlow<InputBarAction>(extraBufferCapacity = 16)

    /** One-shot view actions (keyboard, focus, text, bar visibility ...). */
    val events: SharedFlow<InputBarAction> = eventFlow.asSharedFlow()

    val imageSugVModel: ImageSugVModel = ImageSugVModel(lifecycleOwner, chatWindowContext, scope)

    /** Same as [imageSugVModel]; the bar view's name. */
    val imgSugStore: ImageSugVModel
        get() = imageSugVModel

    /** The inspiration panel's component; only built when the agent enables inspiration. */
    val inspirationComponent: ChatInspirationComponent? by lazy {
        if (chatWindowContext.agentConfig.inspirationConfig.enable) ChatInspirationComponent(chatWindowContext) else null
    }

    lateinit var animationControl: AnimationController

    /** Same as [animationControl]; the bar view's name. */
    val contentPositionControl: AnimationController
        get() = animationControl

    var uploadSession: UploadSession? = null

    private val fileUploader: WebMsgFileUploaderWrapper by lazy {
        WebMsgFileUploaderWrapper(
            webMessageBridger,
            requireNotNull(chatWindowContext.uploadService) { "chat window has no upload service" }
        )
    }

    private val albumPicker by lazy { ImageAlbumPicker() }
    private val documentPicker by lazy { DocumentPicker() }
    private val cameraCapture by lazy { ChatCameraCapture() }

    private var inputText: String? = null
    private var foreground = true
    private var chatInputBar: ChatInputBarLayer? = null

    init {
        webMessageBridger.addListener(this)
    }

    // ---- state access (both forms the callers use) ----

    fun getUiState(): StateFlow<ChaInputState> = uiState

    fun setUiState(state: ChaInputState) {
        mutableUiState.value = state
    }

    @JvmName("chatWindowContextValue")
    fun getChatWindowContext(): ChatWindowContext = chatWindowContext

    @JvmName("fileUploaderValue")
    fun getFileUploader(): WebMsgFileUploaderWrapper = fileUploader

    /** The album picker (pictures already on the device). */
    fun getUploadCache(): ImageAlbumPicker = albumPicker

    @JvmName("documentPickerValue")
    fun getDocumentPicker(): DocumentPicker = documentPicker

    @JvmName("cameraCaptureValue")
    fun getCameraCapture(): ChatCameraCapture = cameraCapture

    // ---- view wiring ----

    /**
     * Called by the bar when it takes this model: starts the bindings that push state and actions into
     * the bar for as long as the scope lives.
     */
    fun setChatInputBar(layer: ChatInputBarLayer) {
        chatInputBar = layer
        scope.launch { bindViewState(layer, this@InputBarVModel) }
        scope.launch { bindSendStatus(layer, this@InputBarVModel) }
        scope.launch { bindUploadState(layer, this@InputBarVModel) }
        scope.launch { collectSendActive(this@InputBarVModel, layer) }
        scope.launch { collectMultimodalInput(this@InputBarVModel, layer) }
        scope.launch { collectTextInputState(this@InputBarVModel, layer) }
        scope.launch { ImageSugVisibilityBinder(layer, this@InputBarVModel).bind() }
        scope.launch { UploadConfigBinder(layer, this@InputBarVModel).bind() }
    }

    // ---- view actions ----

    fun sendEvent(action: InputBarAction) {
        scope.launch { eventFlow.emit(action) }
    }

    /** Same as [sendEvent]. */
    fun dispatch(action: InputBarAction) = sendEvent(action)

    /** Same as [sendEvent]; InputBarStateCollector forwards another flow's actions here. */
    fun trackInputEvent(action: InputBarAction) = sendEvent(action)

    /** What the bar just showed: reported as an exposure. */
    fun sendEvent(event: InputBarEvent) {
        when (event) {
            is InputBarEvent.UploadShown -> reportStat(
                "input_upload_panel_show", "upload_panel",
                mutableMapOf("input_type" to (event.type?.type ?: ""))
            )
            InputBarEvent.MultimodalShown -> reportStat("input_more_panel_show", "more_panel", mutableMapOf())
        }
    }

    // ---- input events ----

    override fun sendEffect(side: InputEvent) {
        when (side) {
            InputEvent.Send -> sendEffect(InputEvent.SendText(inputText))
            is InputEvent.SendText -> {
                setUiState(uiState.value.copy(sendText = side.text))
                checkAndSend("is_chat_text", mutableMapOf("send_entry" to "1"), ClearOnSend(this))
            }
            InputEvent.Interrupt, InputEvent.StopSendProcessing -> stopSendProcessing()
            InputEvent.ImportAlbum -> sendEffect(InputEvent.InputFile(MoreInputType.ALBUM, com.alrivik.chat.input.multimodal.ClickEntry.MORE_PANEL))
            InputEvent.CaptureImage -> sendEffect(InputEvent.InputFile(MoreInputType.CAPTURE, com.alrivik.chat.input.multimodal.ClickEntry.MORE_PANEL))
            InputEvent.OnKeyboardClick -> {
                setUiState(uiState.value.copy(textInputState = TextInputState.NORMAL))
                sendEvent(InputBarAction.ShowSoftInput)
            }
            is InputEvent.InputFile -> scope.launch { addFileCoroutine(side.input) }
            is InputEvent.RemoveInputFle -> removeFile(side.data)
            is InputEvent.RetryInputFleUpload -> retryFile(side.data)
            is InputEvent.OpenImagePreview -> {
                // No preview page exists for the chat window; the tap is only traced.
                chatWindowContext.logTrace.info(TAG, "open preview ${side.file.data.fileName}")
            }
            InputEvent.CheckAndHideBottom -> sendEvent(InputBarAction.CheckAndHideBottomMoreLayer)
            InputEvent.ClickInputBar -> {
                if (uiState.value.textInputState == TextInputState.NORMAL && !uiState.value.imeState) {
                    sendEvent(InputBarAction.ShowSoftInput)
                }
            }
            is InputEvent.ShowInspirationEntry -> setUiState(uiState.value.copy(showInspirationView = side.show))
            is InputEvent.ShowVoiceInputEntry -> {
                setUiState(
                    uiState.value.copy(textInputState = if (side.show) TextInputState.VOICE else TextInputState.NORMAL)
                )
            }
            is InputEvent.OnInputTextChange -> {
                inputText = side.text
                refreshSendableState()
            }
            is InputEvent.OnTextFocusChange -> {
                setUiState(uiState.value.copy(showInputWindow = side.focus || uiState.value.imeState))
            }
            is InputEvent.OnInputLayerVisibleChange -> {
                // A hide that does not come from the keyboard also drops the keyboard.
                if (!side.show && !side.softInputKeep && uiState.value.imeState) {
                    sendEvent(InputBarAction.HideSoftInput)
                }
            }
            is InputEvent.OnSoftInputStateChange -> {
                val state = uiState.value
                setUiState(
                    state.copy(
                        imeState = side.show,
                        showSoftInput = side.show,
                        showInputWindow = side.show,
                        webCoreTriggerSoftKeyboard = side.show && state.webCoreTriggerSoftKeyboard,
                    )
                )
            }
            is InputEvent.ShowVoiceDialog -> showVoiceDialog(side.show, side.topMargin)
            InputEvent.OnWebCoreKeyboardWillShow -> setUiState(uiState.value.copy(webCoreTriggerSoftKeyboard = true))
            InputEvent.OnWebCoreKeyboardWillHide -> setUiState(uiState.value.copy(webCoreTriggerSoftKeyboard = false))
            is InputEvent.OnImageSugClick -> {
                val text = side.data.text
                if (!text.isNullOrEmpty()) {
                    setUiState(uiState.value.copy(sendText = text))
                    checkAndSend(
                        "is_chat_image_sug",
                        mutableMapOf("send_entry" to "4", "sug_index" to side.index.toString(), "sug_from" to (side.data.from ?: "")),
                        ClearOnSend(this)
                    )
                }
            }
        }
    }

    /**
     * Sends [ChaInputState.sendText] with the uploaded files to the chat page when nothing blocks it
     * (an upload still running or failed, an answer still coming); tells [callback] whether it went.
     */
    fun checkAndSend(scene: String, params: MutableMap<String, String>, callback: ArgCallback<Boolean>) {
        val state = uiState.value
        val text = state.sendText?.toString()
        val files = state.uploadPanel.data
        val canSend = (!text.isNullOrBlank() || files.isNotEmpty()) &&
            state.uploadPanel.allFilesUploaded() &&
            !state.sendStatus.isSendProcessingStatus()
        if (!canSend) {
            callback.invoke(false)
            return
        }
        val json = JSONObject()
        json.put("query", text ?: "")
        json.put("scene", scene)
        json.put("session_id", state.uploadPanel.sessionId ?: "")
        val fileArray = JSONArray()
        files.forEach { file ->
            fileArray.put(JSONObject().apply {
                put("file_id", file.data.fileId)
                put("file_name", file.data.fileName ?: "")
                put("file_path", file.data.filePath)
            })
        }
        json.put("files", fileArray)
        json.put("stat", JSONObject(params as Map<*, *>))
        webMessageBridger.sendMessage(ToWebMessage("chat_send_query", json))
        setUiState(
            uiState.value.copy(
                sendText = null,
                requesting = true,
                sendStatus = SendStatus.SENDING,
                uploadPanel = UploadPanelState(),
            )
        )
        uploadSession = null
        refreshSendableState()
        callback.invoke(true)
    }

    /** The send button is active when there is text or a file, every file is uploaded and no answer is running. */
    fun refreshSendableState() {
        val state = uiState.value
        val hasContent = !inputText.isNullOrBlank() || state.uploadPanel.data.isNotEmpty()
        val sendable = hasContent && state.uploadPanel.allFilesUploaded() && !state.sendStatus.isSendProcessingStatus()
        if (state.showSend != sendable) {
            setUiState(state.copy(showSend = sendable))
        }
    }

    /** Puts picked files in the upload panel and starts uploading them. */
    fun handleAddFileInput(type: MoreInputType, files: List<MDFileData>) {
        val state = uiState.value
        val panel = state.uploadPanel
        // A different input type starts a new panel (documents and pictures are not mixed).
        val kept = if (panel.sessionInput == type) panel.data else emptyList()
        val added = files.map { UploadFileState(UploadFileState.UploadingState.UPLOADING, 0f, it) }
        setUiState(
            state.copy(
                uploadPanel = panel.copy(sessionInput = type, data = kept + added)
            )
        )
        refreshSendableState()
        scope.launch {
            val session = uploadSession?.takeIf { panel.sessionInput == type }
                ?: fileUploader.getSession(panel.sessionId.takeIf { panel.sessionInput == type })
                ?: return@launch
            uploadSession = session
            setUiState(uiState.value.copy(uploadPanel = uiState.value.uploadPanel.copy(sessionId = session.sessionId)))
            val tasks = files.map { UploadTask(session = session, data = it) }
            fileUploader.uploadFiles(session, tasks).forEach { observeUploadFuture(it.key, it.value) }
        }
    }

    @JvmName("updateUploadSession")
    fun setUploadSession(session: UploadSession?) {
        uploadSession = session
    }

    /** Follows one upload task until it ends. */
    fun observeUploadFuture(task: UploadTask, future: TaskFuture) {
        scope.launch { observeUploadFutureCoroutine(task, future) }
    }

    override fun onProgress(uploadTask: UploadTask, uploadFileData: UploadFileData, f: Float) {
        val panel = uiState.value.uploadPanel
        val files = panel.data.map {
            if (it.data == uploadFileData && it.state == UploadFileState.UploadingState.UPLOADING) it.copy(progress = f) else it
        }
        setUiState(uiState.value.copy(uploadPanel = panel.copy(data = files)))
    }

    private fun removeFile(file: UploadFileState) {
        val panel = uiState.value.uploadPanel
        val left = panel.data.filter { it.data != file.data }
        setUiState(
            uiState.value.copy(
                uploadPanel = if (left.isEmpty()) UploadPanelState() else panel.copy(data = left)
            )
        )
        refreshSendableState()
        scope.launch { removeFileInputCoroutine(listOf(file.data), left) }
    }

    private fun retryFile(file: UploadFileState) {
        val session = uploadSession ?: return
        val panel = uiState.value.uploadPanel
        val files = panel.data.map {
            if (it.data == file.data) it.copy(state = UploadFileState.UploadingState.UPLOADING, progress = 0f, uploadResult = null) else it
        }
        setUiState(uiState.value.copy(uploadPanel = panel.copy(data = files)))
        refreshSendableState()
        scope.launch { retryCoroutine(listOf(file.data), session) }
    }

    private fun stopSendProcessing() {
        if (!uiState.value.sendStatus.isSendProcessingStatus()) return
        webMessageBridger.sendMessage(ToWebMessage("chat_stop_answer", JSONObject()))
        updateSendStatus(SendStatus.COMPLETE)
    }

    private fun updateSendStatus(status: SendStatus) {
        val processing = status.isSendProcessingStatus()
        setUiState(uiState.value.copy(sendStatus = status, requesting = processing))
        refreshSendableState()
        // An answer running while the window is in the background keeps the page alive until it ends.
        if (!processing) {
            keepAlive.onFinish()
        } else if (!foreground) {
            keepAlive.onResult(KEEP_ALIVE_TIMEOUT, chatWindowContext.agentConfig.themeConfig.keepAliveNotificationTitle)
        }
    }

    private fun showVoiceDialog(show: Boolean, topMargin: Int) {
        if (show) {
            val callback: ChatCallback = VoiceInputCallback(this, System.currentTimeMillis())
            EventDispatcher.getInstance().sendMessageSync(
                MessageIds.MSG_VOICE_INPUT, 0, 0,
                hashMapOf(
                    "callback" to callback,
                    "top_margin" to topMargin,
                    "asr_biz_id" to chatWindowContext.agentConfig.speechConfig.asrBizId,
                )
            )
        } else {
            EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_VOICE_INPUT_CANCEL, 0, 0, null)
        }
    }

    fun onForegroundChange(foreground: Boolean) {
        this.foreground = foreground
        if (foreground) {
            keepAlive.onFinish()
        } else if (uiState.value.sendStatus.isSendProcessingStatus()) {
            keepAlive.onResult(KEEP_ALIVE_TIMEOUT, chatWindowContext.agentConfig.themeConfig.keepAliveNotificationTitle)
        }
    }

    /** The page reports the answer's progress in its chat state report ("status": the SendStatus names). */
    override fun setStateListener(msg: FromWebMessage) {
        if (msg.event == "chat_state_report") {
            val status = msg.data?.optString("send_status").orEmpty()
            SendStatus.values().firstOrNull { it.status == status }?.let { updateSendStatus(it) }
        }
    }

    private fun reportStat(eventId: String, block: String, params: MutableMap<String, String>) {
        val event = StatEvent.create(
            chatWindowContext.pageName, eventId,
            SpmUtils.joinWithDots("a2s0k", chatWindowContext.bizTag, "input_frame", block)
        )
        StatDelegateHolder.delegate.expose(event, ChatStatParams.build(chatWindowContext, params))
    }

    /** After a successful send the typed text is cleared; a refused send keeps it. */
    private class ClearOnSend(private val model: InputBarVModel) : ArgCallback<Boolean> {
        override fun invoke(p: Boolean): Any {
            if (p) {
                model.inputText = null
                model.sendEvent(InputBarAction.ShowText("", false))
            }
            return Unit
        }
    }

    companion object {
        private const val TAG = "InputBarVModel"
        private const val KEEP_ALIVE_TIMEOUT = 5 * 60 * 1000L
    }
}
