/*
 * Drives a question-editing window: it exposes the current question and page view models as state
 * flows and takes user actions through a channel, which one collector on a main-thread scope
 * handles one at a time. Data enters through bindSession, which stores the question manager,
 * selects the editing index from the shared PracticeState, and registers this object as a listener
 * so that onResult refreshes the question count in sessionFlow. Actions finish the work by handing
 * the request JSON to a web page or a JS event, open the camera to add or retake, or adjust the
 * current page. Back navigation asks for confirmation when questions exist, and onDestroy releases
 * the manager only after back has set the release flag.
 */
package unnamed

import android.content.DialogInterface
import android.util.Pair
import android.view.KeyEvent
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.context2.AppContextHolder
import lormenix.CameraTabConfig
import com.bririlin.browser.R
import com.uc.base.jssdk.JsSdkManager
import com.uc.sdk.cms.CMSService
import com.alrivik.feature.setting.developer.customize.CameraDevSettings
import com.alrivik.feature.study.home.tab.NorsaNixID
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.main.StudyWindowController
import com.alrivik.feature.study.main.StudyWindowFlags
import com.alrivik.feature.study.main.practice.capture.QuesInfo
import com.alrivik.feature.study.main.practice.model.EditingIndex
import com.alrivik.feature.study.main.practice.model.PracticeQuestionManager
import com.alrivik.feature.study.main.practice.model.QuesModelListener
import com.alrivik.feature.study.main.practice.model.QuesPageModel
import com.alrivik.feature.study.main.practice.model.QuestionItem
import com.alrivik.feature.study.main.practice.vmodel.PracticeVModelBase
import com.alrivik.feature.study.main.practice.vmodel.ProcessingStateStat
import com.alrivik.feature.study.main.practice.vmodel.QuesPageVModel
import com.alrivik.feature.study.main.practice.vmodel.QuestionVModel
import com.alrivik.feature.study.main.practice.vmodel.SessionState
import com.alrivik.feature.study.main.tab.CameraTabManager2
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.prodialog.DialogClickListener
import com.alrivik.ui.prodialog.ProDialog3
import com.alrivik.ui.prodialog.ProDialog4
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import contentsource.TextContent
import contentsource.WebContent
import app.state.ExpiringCache2
import app.editor2.EditorAction
import app.practice.PracticeState
import message.EventDispatcher
import message.MessageIds
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.json.JSONObject
import renneto.RenneToKeys
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * windowManger serves both the base class and back's popWindow; context is shared state that this
 * class reads and writes (model, content, modelContext).
 */
class QuesEditWindowVModel(
    private val windowManger: WindowManager2,
    private val context: PracticeState
) : PracticeVModelBase(windowManger), QuesModelListener {
    /**
     * Stays null until the coroutine in bindSession runs, and each path that needs it returns
     * early while it is null.
     */
    private var questionManager: PracticeQuestionManager? = null
    /**
     * Replaced only when changeEditingIndex selects a question whose id differs from the old view
     * model's getText().
     */
    private val questionModelState = MutableStateFlow<QuestionVModel?>(null)
    val questionModelFlow = questionModelState.asStateFlow()
    private val pageState = MutableStateFlow<QuesPageVModel?>(null)
    val pageFlow = pageState.asStateFlow()
    /**
     * Created with no capacity argument, so it is a rendezvous channel: each send suspends until
     * the collector in init takes the action.
     */
    private val actionChannel = Channel<EditorAction>()
    /**
     * Starts at a count of 0 until a manager is bound and updateSessionState runs.
     */
    private val sessionState = MutableStateFlow(SessionState(0))
    val sessionFlow = sessionState.asStateFlow()
    private val scope = MainScope()
    /**
     * No replay, so a toast emitted while nothing is collecting toastEventsFlow is lost.
     */
    private val toastEvents = MutableSharedFlow<String>()
    /**
     * Set to true only by back, just before the window is popped; onDestroy reads it.
     */
    private var shouldRelease = false
    val toastEventsFlow = toastEvents.asSharedFlow()

    init {
        // A single collector, so each action finishes before the next starts, in the order the
        // sends complete.
        scope.launch {
            actionChannel.receiveAsFlow().collect {
                processAction(it)
            }
        }
        windowLifeCycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle runs the block again each time the window returns to STARTED, so
            // the show stat is recorded on every restart, not just once.
            windowLifeCycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                ProcessingStateStat.onTestShow(context)
            }
        }
    }

    /**
     * A null index selects the manager's last question and its last page. If either lookup fails,
     * the method returns before writing context.model or touching any view model. The question
     * view model is rebuilt only when the question changes and the page view model only when the
     * page id changes. Example: a new page in the same question swaps only pageState.
     */
    private suspend fun changeEditingIndex(model: EditingIndex?) {
        val manager = questionManager ?: return
        val questionModel: QuestionItem?
        val pageModel: QuesPageModel?
        if (model == null) {
            questionModel = manager.lastQuestion
            pageModel = questionModel?.lastPage
        } else {
            questionModel = manager.findQuestion(model.questionId)
            pageModel = questionModel?.findPage(model.pageId)
        }
        if (questionModel == null || pageModel == null) return
        // Stores the index as given, so it stays null when the last question was used as a
        // fallback.
        context.model = model
        val oldQM = questionModelState.value
        if (oldQM?.getText() != questionModel.id) {
            // The old view model is unbound before its replacement is emitted, so it stops
            // following its question.
            oldQM?.unbindQuestion()
            val newQVM = QuestionVModel().apply {
                this.bindQuestion(questionModel)
            }
            questionModelState.emit(newQVM)
        }
        val oldPVM = pageState.value
        // Same page id: the existing page view model is kept and nothing is emitted.
        if (oldPVM?.pageId == pageModel.pageId) return
        // The old page view model is released before the new one replaces it in pageState.
        oldPVM?.release()
        val vmodel = QuesPageVModel().apply {
            bind(pageModel)
        }
        pageState.emit(vmodel)
    }

    private fun processAction(action: EditorAction) {
        when (action) {
            is EditorAction.Complete -> {
                val manager = questionManager ?: return
                val requestJson = manager.buildRequestJson()
                // When the manager builds no request JSON, the only effect is a toast through
                // toastEvents; no window opens and no stat is recorded.
                if (requestJson == null) {
                    scope.launch {
                        toastEvents.emit(ResourceUtil.getString(R.string.QuesEditWindowVModel_51beeaa9))
                    }
                } else {
                    val content = context.content
                    if (content is TextContent) {
                        val processingResult = requestJson
                        // Stores the request under a fixed key with an expiry of 5 * 60 * 1000 =
                        // 300000, so the web page opened below can read it from the cache.
                        ExpiringCache2.getInstance().putWithExpiry(
                            "scan_paper_collect",
                            processingResult,
                            5 * 60 * 1000L
                        )
                        // The URL comes from CMS config, and the literal is only the default used
                        // when no value is configured.
                        var url = CMSService.getInstance().getParamConfig(
                            "cms_test_paper_scan_topic_regroup_url",
                            "https://vt.example/blm/paper-collect-771/combine?uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse%7COPT%3Aqk_long_clk%400%7COPT%3AWEB_MENU_DISABLE%401%7COPT%3AFORCE_USER_SELECT%400&uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodndspr&currentModeSelect=wiped"
                        )
                        // When isPubEnv is true, the default host is swapped for the pre- host; a
                        // configured URL with another host is left as it is.
                        if (CameraDevSettings.isPubEnv()) {
                            url = url.replace("https://vt.example", "https://pre-vt.example")
                        }
                        // Adds the manager context's title and subtitle as entry and sub_tab
                        // parameters.
                        url = URLUtil.addParam(url, "entry", manager.context.title, true)
                        url = URLUtil.addParam(url, "sub_tab", manager.context.subtitle, true)
                        val webParams = WebWindowParams()
                        webParams.channel = url
                        webParams.progressStyle = 1
                        webParams.sourceUrl = "camera"
                        EventDispatcher.getInstance()
                            .sendMessageSync(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, webParams)
                    } else if (content is WebContent) {
                        // In the WebContent case the JSON goes back to the page as a JS event
                        // wrapped under "data", and this window is hidden rather than popped.
                        requestJson.put("key", "paperContinueAddCallback")
                        val msg = JSONObject()
                        msg.put("data", requestJson)
                        msg.put("evtName", "paperContinueAddCallback")
                        JsSdkManager.getInstance().sendEvent("QKEVT_OnReceiveMessage", msg)
                        setWindowVisible(false)
                    }
                    // Recorded whenever the JSON is non-null, even when the content is neither
                    // TextContent nor WebContent.
                    ProcessingStateStat.onAddClick(context)
                }
            }

            is EditorAction.Back -> {
                // back suspends while the confirmation dialog is open, so it runs in its own
                // coroutine and the action loop can keep handling actions.
                scope.launch { back() }
            }

            is EditorAction.AddMore -> {
                val manager = questionManager ?: return
                // itemId is the cap on the question count: with itemId 5 and five questions, a
                // toast shows and no camera opens.
                if (manager.questionCount >= context.modelContext.itemId) {
                    ToastManager.getInstance().showCommonToast(
                        String.format(
                            ResourceUtil.getString(R.string.text_question_practice_max_count),
                            context.modelContext.itemId.toString()
                        ), Toast.LENGTH_LONG
                    )
                    return
                }
                val questionInfo = QuesInfo(context).apply {
                    setChecked(false)
                }
                val mainTab = NorsaNixID.QUESTION_PRACTICE
                questionInfo.listener = AppWidgetRegistry(this)
                val builder2 = StudyCameraWindowConfig.Builder2()
                with(builder2) {
                    putValue(RenneToKeys.STYLE_TYPE, "default")
                    putValue(RenneToKeys.KEY_INITIAL_CAMERA_TAB, Pair(mainTab.tab, mainTab.subTab))
                    putValue(StudyCameraWindowConfig.QC_MODE, "add_more")
                    putValue(RenneToKeys.QC_INFO, questionInfo)
                    setTabConfig(
                        CameraTabManager2.Builder2().apply {
                            setTabs(
                                CameraTabConfig.createSingleTab(
                                    mainTab.tab,
                                    mainTab.subTab
                                )
                            )
                        }.build()
                    )
                }
                // REUSE_CAMERA_WINDOW is false, so the request does not ask to reuse an existing
                // camera window.
                val windowFlags = StudyWindowFlags.Builder2().apply {
                    put(StudyWindowFlags.REUSE_CAMERA_WINDOW, false)
                }.build()
                val event = StudyWindowController.OpenCameraParams(builder2.build(), windowFlags)
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_STUDY_CAMERA, 0, 0, event)
                ProcessingStateStat.onOnemoreClick(context)
            }

            is EditorAction.Retake -> {
                // Retake needs both the current question view model's getText() and the current
                // page id, and does nothing if either is missing or blank.
                val answer = questionModelState.value?.getText() ?: return
                val photoId = pageState.value?.pageId ?: return
                if (answer.isNotBlank() && photoId.isNotBlank()) {
                    val questionInfo = QuesInfo(context).apply {
                        setChecked(false)
                        setAnswer(answer)
                        setQuestion(photoId)
                        // Written as this@QuesEditWindowVModel because inside apply plain this is
                        // the QuesInfo.
                        listener = CropContext(this@QuesEditWindowVModel)
                    }
                    val mainTab = NorsaNixID.QUESTION_PRACTICE
                    val builder2 = StudyCameraWindowConfig.Builder2()
                    with(builder2) {
                        putValue(RenneToKeys.STYLE_TYPE, "default")
                        putValue(RenneToKeys.KEY_INITIAL_CAMERA_TAB, Pair(mainTab.tab, mainTab.subTab))
                        putValue(StudyCameraWindowConfig.QC_MODE, "add_more")
                        putValue(RenneToKeys.QC_INFO, questionInfo)
                        setTabConfig(
                            CameraTabManager2.Builder2().apply {
                                setTabs(
                                    CameraTabConfig.createSingleTab(
                                        mainTab.tab,
                                        mainTab.subTab
                                    )
                                )
                            }.build()
                        )
                    }
                    val windowFlags = StudyWindowFlags.Builder2().apply {
                        put(StudyWindowFlags.REUSE_CAMERA_WINDOW, false)
                    }.build()
                    val event = StudyWindowController.OpenCameraParams(builder2.build(), windowFlags)
                    EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_STUDY_CAMERA, 0, 0, event)
                    ProcessingStateStat.onAgainClick(context)
                }
            }

            is EditorAction.RetryRequest -> {
                // Acts on the current page only; with no page view model this is a no-op.
                pageState.value?.rotateCapture()
            }

            is EditorAction.RemoveHandwrite -> {
                val remove = action.remove
                // The same flag goes to the model context and to the page, and picks which stat is
                // recorded.
                context.modelContext.setVisible(remove)
                pageState.value?.setKeepHandwrite(remove)
                if (remove) {
                    ProcessingStateStat.onHandwritingClick(context)
                } else {
                    ProcessingStateStat.onOriginalClick(context)
                }
            }

            is EditorAction.ChangeRect -> {
                val rect = action.rect
                // The crop rect is passed to the current page only; the adjust stat is recorded
                // even when there is no page view model.
                pageState.value?.setCropRect(rect)
                ProcessingStateStat.onAdjustClick(context)
            }
        }
    }

    /**
     * Runs on the scope, so when it runs relative to bindSession depends on launch order, and it
     * does nothing while no manager is bound.
     */
    fun onContextUpdate() {
        scope.launch {
            changeEditingIndex(context.model)
        }
    }

    /**
     * Sending from a new coroutine keeps the caller from blocking on the rendezvous channel; once
     * onDestroy has cancelled the scope, actions are no longer delivered.
     */
    fun sendAction(action: EditorAction) {
        scope.launch {
            actionChannel.send(action)
        }
    }

    fun setShouldRelease(shouldRelease: Boolean) {
        this.shouldRelease = shouldRelease
    }

    /**
     * Which item produced the result is ignored; only the total count is refreshed.
     */
    override fun onResult(questionModel: QuestionItem) {
        updateSessionState()
    }

    /**
     * Unbinds the question view model and removes the listener first, then cancels the scope so
     * that pending actions and state updates stop. The manager is released only if back requested
     * it.
     */
    override fun onDestroy() {
        super.onDestroy()
        questionModelFlow.value?.unbindQuestion()
        questionManager?.removeListener(this)
        scope.cancel()
        if (shouldRelease) {
            questionManager?.release()
        }
    }

    /**
     * Back is handled on ACTION_UP only; ACTION_DOWN returns false. event must be non-null for the
     * back key, or the !! throws.
     */
    override fun onWindowKeyEvent(abswindow: AbsWindow?, keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event!!.action == KeyEvent.ACTION_UP) {
                    scope.launch { back() }
                    return true
                }
                return false
            }

            else -> false
        }
    }

    /**
     * The manager is assigned inside the coroutine, so questionManager stays null until it runs.
     * The listener is added after the first index change and count update are queued.
     */
    fun bindSession(model: PracticeQuestionManager) {
        scope.launch {
            questionManager = model
            changeEditingIndex(context.model)
            updateSessionState()
            model.addListener(this@QuesEditWindowVModel)
        }
    }

    /**
     * Reads the manager when the coroutine runs, not when the call is made.
     */
    private fun updateSessionState() {
        scope.launch {
            val manager = questionManager ?: return@launch
            sessionState.emit(SessionState(manager.questionCount))
        }
    }

    /**
     * The back stat is recorded before the decision, so it is counted even when the user cancels.
     * With no manager or zero questions the window pops without a dialog.
     */
    private suspend fun back() {
        ProcessingStateStat.onBackClick(context)
        val hasResult = questionManager?.let {
            it.questionCount > 0
        } ?: false
        val canBack = if (hasResult) {
            confirmDiscard()
        } else {
            true
        }
        if (canBack) {
            // Set before popping so that onDestroy, which the pop may trigger, sees the flag and
            // releases the manager.
            setShouldRelease(true)
            windowManger.popWindow(true)
        }
    }

    /**
     * Any button click resumes with true, whatever its index; dismissal without an earlier click
     * resumes with false. The resumed flag matters because a dismiss after a click would otherwise
     * resume the continuation a second time, which throws.
     */
    private suspend fun confirmDiscard(): Boolean = suspendCoroutine { cont ->
        val dialog = ProDialog3(AppContextHolder.getContext(), false, false)
        var resumed = false
        dialog.setTitleText(ResourceUtil.getString(R.string.QuesEditWindowVModel_25b01ce9))
        dialog.setMessageText(ResourceUtil.getString(R.string.QuesEditWindowVModel_a31f8e4c))
        dialog.setDialogType(1)
        dialog.setButtonTexts(
            ResourceUtil.getString(R.string.QuesEditWindowVModel_cb0d9ff8),
            ResourceUtil.getString(R.string.QuesEditWindowVModel_81b5ce3f)
        )
        dialog.setOnClickListener(DialogClickListener { _: ProDialog4?, _: Int, _: Any? ->
            if (!resumed) {
                resumed = true
                cont.resume(true)
            }
            false
        })
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            if (!resumed) {
                resumed = true
                cont.resume(false)
            }
        })
        dialog.show()
    }
}
