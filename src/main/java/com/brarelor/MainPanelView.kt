/*
 * Wraps a CanvasController in a FrameLayout so callers can drive the image canvas through a single
 * view. Every method and property here forwards straight to the controller and keeps no state of
 * its own. initCanvas must run first, because it creates the controller and attaches this view as
 * its container. Anything called before it throws, because the controller field is lateinit. The
 * exposed scope runs coroutines on the main thread and sends uncaught failures to the nested
 * handler instead of crashing.
 */
package com.brarelor

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.widget.FrameLayout
import com.brarelor.canvas.AIStudioEditType
import com.brarelor.canvas.CanvasController
import com.brarelor.canvas.OnHistoryCommitActionListener
import com.brarelor.canvas.request.CanvasRequestType
import com.brarelor.cms.AEBottomItemData
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditCommit
import com.bririlin.kmp_ai_studio.image_editor.history.v2.EditHistory
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import app.callbacks2.SecurityCheckCallback
import app.callbacks2.SecurityExitListener

class MainPanelView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Built on first use, the scope registers the handler under the standard
     * CoroutineExceptionHandler key, so any launch in it that fails without being caught is routed
     * there.
     */
    val scope: CoroutineScope by lazy {
        CoroutineScope(Dispatchers.Main + CoroutineErrorHandler(CoroutineExceptionHandler))
    }

    /**
     * Only initCanvas sets this field, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var canvasController: CanvasController

    fun save(inputText: String, onSaveActionListener: BrareLorMainViewController.OnDismissListener) {
        canvasController.handleSaveAction(inputText, onSaveActionListener)
    }

    fun redoHistory(history: EditHistory, commit: EditCommit?) {
        canvasController.historyDidRedo(history, commit)
    }

    fun undoHistory(history: EditHistory, commit: EditCommit?) {
        canvasController.historyDidUndo(history, commit)
    }

    fun initCanvas(config: AIStudioMainConfig, history: EditHistory) {
        // The listener setters below forward to whichever controller is current, so they only work
        // after this call and must be repeated if it runs again.
        canvasController = CanvasController(config, history)
        canvasController.attachContainer(this)
    }

    fun checkSecurity(source: Int, listener: SecurityCheckCallback) {
        canvasController.requestSecurityCheck(source, listener)
    }

    fun showToast(text: String) {
        canvasController.handleShowToast(CanvasRequestType.Null, text)
    }

    fun switchBottomItem(item: AEBottomItemData) {
        canvasController.switchMode(item, true)
    }

    /**
     * These getters read the controller on every access, so they return its latest state rather
     * than a value captured earlier.
     */
    val editType: AIStudioEditType? get() {
        return canvasController.currentType
    }

    val failReason: String? get() {
        return canvasController.failReason
    }

    val finalUrl: String? get() {
        return canvasController.finalUrl
    }

    val genList: HashSet<AIStudioEditType> get() {
        return canvasController.saveGenList
    }

    fun getOriginUrl(): String? {
        return canvasController.originUrl
    }

    val prompt: String? get() {
        return canvasController.prompt
    }

    fun getRequestDurationTime(): Long? {
        return canvasController.requestDurationTime
    }

    /**
     * Unlike the nullable getters around it, this getter is declared non-null.
     */
    val resultBitmap: Bitmap get() = canvasController.resultBitmap

    val success: Boolean? get() {
        return canvasController.success
    }

    fun isMaskEnable(): Boolean {
        return canvasController.isMaskEnable()
    }

    fun setCanvasReadyActionListener(onCanvasReadyActionListener: BrareLorMainViewController.OnHistoryChangeListener) {
        canvasController.setCanvasReadyActionListener(onCanvasReadyActionListener)
    }

    fun setDefaultSelectBottomItem(selectedPositionItem: AEBottomItemData?) {
        canvasController.setDefaultSelectBottomItem(selectedPositionItem)
    }

    fun setHistoryCommitActionListener(listener: OnHistoryCommitActionListener) {
        canvasController.setHistoryCommitActionListener(listener)
    }

    fun setOnButtonStateListener(listener: BrareLorMainViewController.OnStateChangeListener) {
        canvasController.setOnButtonStateListener(listener)
    }

    fun setOnSecurityExitActionListener(listener: SecurityExitListener) {
        canvasController.setOnSecurityExitActionListener(listener)
    }

    // Reports uncaught coroutine failures instead of letting them crash the app.
    class CoroutineErrorHandler(key: CoroutineExceptionHandler.Key): AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        /**
         * Both reporters receive the same throwable, and the second also gets its message, which
         * can be null for exceptions built without one.
         */
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ThrowableReporter.report(exception)
            ErrorReporter.report(exception.message, exception)
        }
    }
}
