/*
 * Hosts the AI editing canvas panel and puts a canvas view model and an EditorBridge behind one
 * view. initViewModel creates both helpers, and bindEditContext stores the session. submitPrompt
 * then dispatches the prompt on that session and registers success, failure and finish listeners.
 * Each listener stamps requestEndTime, which getRequestDurationTime subtracts from the start time
 * that submitPrompt sets. Most getters and setters pass straight through to the view model or the
 * bridge, and a lazily built coroutine scope is exposed through getScope.
 */
package com.brarelor

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.LNCanvasContentView
import com.brarelor.canvas.LNCanvasView
import com.brarelor.canvas.LNCanvasViewModel
import com.brarelor.canvas.OnHistoryCommitActionListener
import com.brarelor.cms.AEBottomItemData
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventRedrawValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import java.util.HashSet
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import app.callbacks2.SecurityCheckCallback
import app.callbacks2.SecurityExitListener

class MainPanelViewV2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    companion object{
        const val DEFAULT_FLAG = 0

        /**
         * All three callbacks ignore key and value and only stamp the end time, so whichever event
         * arrives last sets the end used for the request duration.
         */
        private fun onFailureCallback(v: MainPanelViewV2, key: String, value: Any?) {
            v.requestEndTime = System.currentTimeMillis()
        }

        private fun onFinishCallback(v: MainPanelViewV2, key: String, value: Any?) {
            v.requestEndTime = System.currentTimeMillis()
        }

        private fun onSuccessCallback(v: MainPanelViewV2, key: String, value: Any?) {
            v.requestEndTime = System.currentTimeMillis()
        }
    }

    /**
     * Must run before any method that reads canvasViewModel, because that property is lateinit and
     * reading it first throws UninitializedPropertyAccessException. Calling it again replaces both
     * the view model and the bridge.
     */
    fun initViewModel(editContext: EditorSession, config: AIStudioMainConfig? = null){
        canvasViewModel = LNCanvasViewModel(context, editContext, this,config)
        securityHelper = EditorBridge(context, editContext, this)
    }


    private lateinit var canvasViewModel: LNCanvasViewModel
    private var securityHelper: EditorBridge? = null
    /**
     * Only bindEditContext sets this field, even though initViewModel also receives a session.
     * bindEditContext must run before submitPrompt, or the first access throws.
     */
    private lateinit var editContext: EditorSession
    private var requestStartTime: Long = 0
    private var requestEndTime: Long = 0
    var prompt: String? = ""
        private set

    /**
     * The scope is built on the first getScope call, not when the view is constructed.
     */
    private val scope: Lazy<CoroutineScope> = lazy(MainPanelLaunchFunction())

    /**
     * The start time is stamped before the prompt is dispatched, so the measured duration covers
     * the whole round trip up to the last result event.
     */
    fun submitPrompt(inputText: String, onSaveActionListener: BrareLorMainViewController.OnDismissListener) {
        this.prompt = inputText
        requestStartTime = System.currentTimeMillis()
        val value = EditEventRedrawValue()
        value.prompt = inputText

        editContext.sessionState.dispatch(EditEventKeys.promptEventKey, value)
        editContext.sessionState.addListener(EditEventKeys.successEventKey, successCallback)
        editContext.sessionState.addListener(EditEventKeys.failureEventKey, failureCallback)
        editContext.sessionState.addListener(EditEventKeys.finishEventKey, finishCallback)
    }

    override fun detachViewFromParent(child: View?) {
        super.detachViewFromParent(child)
    }

    /**
     * Stores the session that submitPrompt dispatches on and registers its listeners with.
     */
    fun bindEditContext(config: AIStudioMainConfig, history: EditHistory, editContext: EditorSession) {
        this.editContext = editContext
    }

    fun releaseCanvas() {
        canvasViewModel.release()
        canvasViewModel.closeLoadingView()
    }

    fun getCanvasContentView(): LNCanvasContentView? {
        return canvasViewModel.canvasView
    }

    fun getCanvasView(): LNCanvasView? {
        return canvasViewModel.getCanvasView()
    }

    fun getCanvasViewModel(): LNCanvasViewModel? {
        return canvasViewModel
    }

    fun getEditType(): AIStudioEditType? {
        return canvasViewModel.currentEditMode
    }

    /**
     * Returns whatever the bridge last recorded as lastCode, or null when initViewModel has not
     * yet created a bridge.
     */
    fun getFailReason(): String? {
        return securityHelper?.lastCode
    }

    fun getFinalUrl(): String? {
        return canvasViewModel.getFinalPath()
    }

    fun getGenList(): HashSet<AIStudioEditType> {
        return HashSet<AIStudioEditType>()
    }

    fun getOriginUrl(): String? {
        return canvasViewModel.getOriginalPath()
    }

    /**
     * Both stamps start at 0, so this returns 0 before any request. For example, a start of 1000
     * and an end of 1450 give 450 ms.
     */
    fun getRequestDurationTime(): Long? {
        return requestEndTime - requestStartTime
    }

    fun getResultBitmap(): Bitmap? {
        return canvasViewModel.currentEditImage
    }

    fun getScope(): CoroutineScope {
        return scope.value
    }

    /**
     * Without a bridge the answer is false rather than null.
     */
    fun getSecuritySuccess(): Boolean? {
        if (securityHelper != null) {
            return securityHelper?.isSecuritySuccess
        }
        return false
    }

    fun getSuccess(): Boolean? {
        return true
    }

    val isMaskEnable: Boolean
        get() = false

    /**
     * Does nothing until initViewModel has created the bridge, and the same holds for
     * setOnSecurityExitActionListener.
     */
    fun startSecurityCheck(index: Int, listener: SecurityCheckCallback) {
        securityHelper?.requestSaveCode(index, listener)
    }

    fun setBottomMargin(bottomMargin: Int) {
        canvasViewModel.setBottomMargin(bottomMargin)
    }

    fun setCanvasReadyActionListener(onCanvasReadyActionListener: BrareLorMainViewController.OnHistoryChangeListener) {
    }

    fun setDefaultSelectBottomItem(selectedPositionItem: AEBottomItemData?) {
    }

    fun setHistoryCommitActionListener(listener: OnHistoryCommitActionListener) {
    }

    fun setOnButtonStateListener(listener: BrareLorMainViewController.OnStateChangeListener) {
    }

    fun setOnSecurityExitActionListener(listener: SecurityExitListener) {
        securityHelper?.observeResults(listener)
    }

    fun setTopMargin(topMargin: Int) {
        canvasViewModel.setTopMargin(topMargin)
    }

    /**
     * Kept as fields so that each registration in submitPrompt passes the same listener instance
     * for its event.
     */
    private val successCallback =
        EditEventListener { key, value -> onSuccessCallback(this@MainPanelViewV2, key, value) }
    private val failureCallback =
        EditEventListener { key, value -> onFailureCallback(this@MainPanelViewV2, key, value) }
    private val finishCallback =
        EditEventListener { key, value -> onFinishCallback(this@MainPanelViewV2, key, value) }


    /**
     * 协程未捕获异常处理器
     */
    internal class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        /**
         * Sends the throwable to both reporters. The message report takes e.message, which may be
         * null.
         */
        override fun handleException(context: CoroutineContext, e: Throwable) {
            ThrowableReporter.onThrowable(e)
            ErrorReporter.onMessageError(e.message, e)
        }
    }
}
