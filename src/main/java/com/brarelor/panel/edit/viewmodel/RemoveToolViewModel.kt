/*
 * Drives the object-removal panel: it keeps an EditHistory for the draft image, relays the panel's
 * tool choices onto the editor's event bus, and turns the detection and segmentation results that
 * come back over that bus into tool selection, toasts and small state codes. The constructor
 * builds the history from the parent's draft history and subscribes fifteen event listeners plus a
 * history observer; unregisterListeners removes those fifteen listeners and cancels the pending
 * timeout. History callbacks and a new source image set the once-per-state flags again, so
 * detection, segmentation requests and hints can fire again after every commit, undo or restart.
 * Result listeners post to the main looper before handleAlgorithmResult touches the panel, and a
 * one-second runnable sends a timeout event unless a human result or a segmentation failure
 * cancels it first.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.brarelor.canvas.LNCanvasView
import com.brarelor.canvas.utils.CanvasImageUtils
import com.brarelor.panel.PanelUndoStack
import com.brarelor.panel.UndoRedoController as UndoStackHolder
import com.brarelor.panel.edit.view.RemoveToolPanelView
import com.brarelor.panel.view.doodledraw.DoodleDrawItemView
import com.brarelor.panel.view.doodledraw.DoodleDrawView
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventActionValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCenter
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCompareValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventResultValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventToastValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventToolValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventUpdateValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommit2
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistoryObserver
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.AlgorithmEditResult
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.PanoramaSegmentationResult
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import dispatchers.AppDispatchers
import app.aistudio.history.EditRecord
import app.aistudio.history.HistoryStack
import editor.config.EditorPanelConfig as RemoveToolItem
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import ai.editor.stat.BrareLorStats
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.ranges.coerceIn
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope

class RemoveToolViewModel(
    context: Context,
    private val editorContext: EditorSession,
    view: RemoveToolPanelView,
    private val parentViewModel: EditPanelViewModel
) : DoodleDrawView.ItemSelectionCallback {
    /**
     * Segmentation started from the wand tool: 0 idle, 1 requested, 2 finished with a toast, 3
     * failed with a toast; the toasts show only while it is 1, so each shows once per request.
     */
    private var segmentState = 0
    private var owner: Context = context
    private val removeToolPanel: RemoveToolPanelView = view
    private val eventBus: EditEventCenter = editorContext.sessionState
    private val mainHandler = Handler(Looper.getMainLooper())
    private var history: EditHistory = editorContext.history
    private var coroutineScope = CoroutineScope(AppDispatchers.background + LoggingExceptionHandler(CoroutineExceptionHandler))
    /**
     * Supplies the image path in init; when it is null, or yields no successful path, the
     * imageId!! there throws and construction fails.
     */
    private var draftImageRef: HistoryStack<EditRecord>? = parentViewModel.getDraftHistory()
    /**
     * Holds the operation description text, kept in step with history by undoHistory and
     * redoHistory and handed to the parent in flushOpDescription.
     */
    private val opDesRecorder: UndoStackHolder = PanelUndoStack()
    /**
     * Starts true, so hidePanel reports "watermark" unless the watermark tool was deselected in
     * the meantime.
     */
    private var watermarkSelected = true
    /**
     * Name sent with every seek-bar brush event; onToolDeselected empties it when the current tool
     * is dropped.
     */
    private var lastToolName: String = "watermark"
    /**
     * Each pending flag gates a one-shot step and is consumed by it: the handwrite hint, watermark
     * detection, the segmentation request and the entry-shown event.
     */
    private var handwriteHintPending = true
    private var watermarkStepPending = true
    private var autoSavePending = true
    private var firstSavePending = true
    /**
     * Human detection: 0 idle, 1 requested, 2 found, 3 none found, 4 failed; canSelectTool refuses
     * the human tool only at 3.
     */
    private var humanState = 0
    /**
     * Watermark detection: 0 idle, 1 requested, 2 found, 3 none found, 4 failed; canSelectTool
     * refuses the watermark tool only at 3.
     */
    private var watermarkState = 0

    // Fires when no detection result arrived within one second
    private val autoSaveRunnable = Runnable { sendDetectTimeout() }
    /**
     * Listener names do not match their events; init shows which event key each one is registered
     * under.
     */
    private val panelShowListener = EditEventListener { key, data -> onOperationStart(key, data) }
    private val panelHideListener = EditEventListener { key, data -> onPanelHide(key, data) }
    private val undoRedoListener = EditEventListener { key, data -> onHistoryCheckout(key, data) }
    private val panelEnableListener = EditEventListener { key, data -> onPanelShowImpl(key, data) }
    private val toolResultListener = EditEventListener { key, data -> onPanelCommit(key, data) }
    private val wandResultListener = EditEventListener { key, data -> onWatermarkFailed(key, data) }
    private val panelResetListener = EditEventListener { key, data -> onToolReset(key, data) }
    private val humanResultListener = EditEventListener { key, data -> onHumanResult(key, data) }
    private val segmentFailListener = EditEventListener { key, data -> onSegmentFailed(key, data) }
    private val doodleClearListener = EditEventListener { key, data -> onWandRequest(key, data) }
    private val toolCloseListener = EditEventListener { key, data -> onPanelVisibility(key, data) }
    private val historyCommitListener = EditEventListener { key, data -> onDoodleRequest(key, data) }
    private val watermarkCloseListener = EditEventListener { key, data -> onWatermarkDone(key, data) }
    private val humanCloseListener = EditEventListener { key, data -> onToolCleared(key, data) }
    private val opFlushListener = EditEventListener { key, data -> onStartEdit(key, data) }

    /**
     * Installed on coroutineScope, which EditHistory.create receives, so an uncaught exception in
     * history work goes to both reporters instead of crashing the process.
     */
    private class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            ThrowableReporter.onThrowable(e)
            ErrorReporter.onMessageError(e.message, e)
        }
    }

    override fun onItemDeselected(itemView: DoodleDrawItemView, i: Int) {
    }

    override fun onItemSelected(itemView: DoodleDrawItemView, i: Int) {
    }

    override fun onProgressChanged(doodleDrawItemView: DoodleDrawItemView?, i: Int, z: Boolean) {
        // Only the slider progress is used; it becomes a brush size tagged with lastToolName.
        sendSeekValueAt(i)
    }

    override fun onStartTrackingTouch() {
    }

    override fun onStopTrackingTouch() {
    }

    init {
        val historyStack = draftImageRef
        val imageId = if (historyStack != null) {
            historyStack.extractImageRef(editorContext.draft).getSuccessValue()?.path
        } else {
            null
        }
        // The history is keyed by the draft image path and runs its work on coroutineScope, that
        // is on the background dispatcher with the logging handler.
        val newHistory = EditHistory.create(imageId!!, coroutineScope)
        history = newHistory
        // The panel is bound to the new history before any listener or observer exists, so its
        // undo, redo and compare controls start in a consistent state.
        view.setUndoRedoState(newHistory)
        view.setCompareState(newHistory)
        val eventKeys = EditEventKeys.INSTANCE
        eventBus.addListener(eventKeys.sourceImageReady, panelShowListener)
        eventBus.addListener(eventKeys.operationReverted, panelHideListener)
        eventBus.addListener(eventKeys.historyCheckout, undoRedoListener)
        eventBus.addListener(eventKeys.panelNotify, panelEnableListener)
        eventBus.addListener(eventKeys.watermarkResult, toolResultListener)
        eventBus.addListener(eventKeys.watermarkFailed, wandResultListener)
        eventBus.addListener(eventKeys.humanResult, panelResetListener)
        eventBus.addListener(eventKeys.segmentFailed, segmentFailListener)
        eventBus.addListener(eventKeys.segmentResult, doodleClearListener)
        eventBus.addListener(eventKeys.handwriteResult, humanResultListener)
        eventBus.addListener(eventKeys.processingChanged, toolCloseListener)
        eventBus.addListener(eventKeys.doodleClear, historyCommitListener)
        eventBus.addListener(eventKeys.compareStart, watermarkCloseListener)
        eventBus.addListener(eventKeys.compareEnd, humanCloseListener)
        eventBus.addListener(eventKeys.detectRequest, opFlushListener)
        // The four callbacks either adopt a new history and replay its current commit or only
        // refresh the panel controls; which history event drives each one is set by the
        // EditHistoryObserver constructor order.
        history.addObserver(EditHistoryObserver(
            { h, commit -> onHistoryChanged(h, commit) },
            { h, commit -> onHistoryUndone(h, commit) },
            { h, commit -> refreshHistoryViews(h, commit) },
            { h, commit -> onHistoryRefreshed(h, commit) }
        ))
        // A default EditEventToolValue at startup resets the brush to no tool.
        eventBus.dispatch(eventKeys.brushChanged, EditEventToolValue())
    }

    private fun onHistoryChanged(
        newHistory: EditHistory,
        commit: EditCommit2
    ) {
        history = newHistory
        removeToolPanel.setUndoRedoState(history)
        removeToolPanel.setCompareState(history)
        // A new commit is a new image state, so detection, segmentation and the hint may run
        // again; the next tool selection or source image will trigger them.
        handwriteHintPending = true
        watermarkStepPending = true
        autoSavePending = true
        firstSavePending = true
        val latestCommit = history.currentEditCommit2
        // The commit just applied decides the event: an EditAction broadcasts its args, while
        // otherwise the canvas is reset and reloaded only when the history now points at an
        // ImageSource.
        if (commit is EditCommit2.EditAction) {
            eventBus.dispatch(EditEventKeys.historyChanged, EditEventActionValue(commit.args.toString()))
        } else if (latestCommit is EditCommit2.ImageSource) {
            val eventKeys = EditEventKeys.INSTANCE
            // Reset is dispatched before update so listeners clear the old canvas before loading
            // the image under imageKey.
            eventBus.dispatch(eventKeys.canvasImageReset, EditEventUpdateValue())
            eventBus.dispatch(eventKeys.canvasImageUpdate, EditEventUpdateValue(latestCommit.imageKey))
        }
    }

    /**
     * Only refreshes the panel controls; the history field is not replaced here, unlike in
     * onHistoryChanged and onHistoryUndone.
     */
    private fun onHistoryRefreshed(
        newHistory: EditHistory,
        commit: EditCommit2?
    ) {
        removeToolPanel.setUndoRedoState(history)
        removeToolPanel.setCompareState(history)
    }

    private fun onHistoryUndone(
        newHistory: EditHistory,
        commit: EditCommit2
    ) {
        history = newHistory
        removeToolPanel.setUndoRedoState(history)
        removeToolPanel.setCompareState(history)
        handwriteHintPending = true
        watermarkStepPending = true
        autoSavePending = true
        firstSavePending = true
        // Unlike onHistoryChanged, both checks here look at the commit now current after the undo,
        // not at the commit passed in.
        val latestCommit = history.currentEditCommit2
        if (latestCommit is EditCommit2.EditAction) {
            eventBus.dispatch(EditEventKeys.historyUndone, EditEventActionValue(latestCommit.args.toString()))
        }
        if (latestCommit is EditCommit2.ImageSource) {
            val eventKeys = EditEventKeys.INSTANCE
            eventBus.dispatch(eventKeys.canvasImageReset, EditEventUpdateValue())
            eventBus.dispatch(eventKeys.canvasImageUpdate, EditEventUpdateValue(latestCommit.imageKey))
        }
    }

    private fun refreshHistoryViews(
        newHistory: EditHistory,
        commit: EditCommit2
    ) {
        removeToolPanel.setUndoRedoState(history)
        removeToolPanel.setCompareState(history)
    }

    private fun onHistoryCheckout(key: String, data: Any?) {
        // Checkout requests are ignored while the panel is hidden, so another panel's history
        // events cannot move this history.
        if (removeToolPanel.isShown && data is EditEventActionValue) {
            history.checkout(data.action)
        }
    }

    private fun onPanelVisibility(key: String, data: Any?) {
        val panel = removeToolPanel
        if (panel.isShown && data is EditEventActionValue) {
            // The processingChanged payload is a string flag: "true" hides the panel, and any
            // other value disables the start button.
            if (data.action == "true") {
                panel.hidePanel()
            } else {
                panel.disableStartButton()
            }
        }
    }

    private fun onStartEdit(key: String, data: Any?) {
        // A detectRequest sends the segmentation request at once, but only if none has been sent
        // for the current history state.
        scheduleAutoSave(true, 0L)
    }

    private fun onHumanResult(key: String, data: Any?) {
        // Results may arrive off the UI thread, so handling is posted to the main looper where
        // panel views may be touched.
        mainHandler.post { handleAlgorithmResult(data, EditEventKeys.handwriteResult) }
    }

    private fun onPanelCommit(key: String, data: Any?) {
        mainHandler.post { handleAlgorithmResult(data, EditEventKeys.watermarkResult) }
    }

    private fun onToolReset(key: String, data: Any?) {
        // A human result counts as a detection answer, so the pending timeout is cancelled;
        // watermark and handwrite results leave it running.
        mainHandler.removeCallbacks(autoSaveRunnable)
        mainHandler.post { handleAlgorithmResult(data, EditEventKeys.humanResult) }
    }

    private fun onWatermarkFailed(key: String, data: Any?) {
        // Detection failure is kept apart from "none found" (3), so canSelectTool still allows the
        // watermark tool afterwards.
        watermarkState = 4
    }

    /**
     * Registered for compareEnd; on the auto page, or on the manual page with no tool selected, it
     * asks for the compare image with type "0".
     */
    private fun onToolCleared(key: String, data: Any?) {
        val panel = removeToolPanel
        if (!panel.isShown) {
            return
        }
        if (panel.selectPage == 0) {
            sendSegmentFailEventAt()
        } else if (panel.getSelectedTools().isNullOrEmpty()) {
            sendSegmentFailEventAt()
        }
    }

    /**
     * Registered for compareStart; under the same page conditions it asks for the compare image
     * with type "1" and the current history image key, but only if something can be undone.
     */
    private fun onWatermarkDone(key: String, data: Any?) {
        val panel = removeToolPanel
        if (!panel.isShown) {
            return
        }
        if (panel.selectPage == 0) {
            sendSaveRecord()
        } else if (panel.getSelectedTools().isNullOrEmpty()) {
            sendSaveRecord()
        }
    }

    private fun onDoodleRequest(key: String, data: Any?) {
        removeToolPanel.post { clearDoodleView() }
    }

    private fun onSegmentFailed(key: String, data: Any?) {
        // Cancelling the timeout stops a detectTimeout from following a failure that was already
        // reported.
        mainHandler.removeCallbacks(autoSaveRunnable)
        humanState = 4
        if (removeToolPanel.isShown && segmentState == 1) {
            editorContext.sessionState.dispatch(EditEventKeys.showToast, EditEventToastValue("当前图片无法分割"))
            segmentState = 3
        }
    }

    /**
     * Runs on sourceImageReady: when the panel is visible it clears every tool selection,
     * broadcasts all deselections, restarts history from the new image and schedules segmentation.
     */
    private fun onOperationStart(key: String, data: Any?) {
        val panel = removeToolPanel
        if (panel.isShown) {
            panel.setEnableHandler(true)
            panel.clearSelection()
            val eventKeys = EditEventKeys.INSTANCE
            eventBus.dispatch(eventKeys.humanToolDeselected, EditEventBaseValue())
            eventBus.dispatch(eventKeys.manualToolSelected, EditEventBaseValue())
            eventBus.dispatch(eventKeys.watermarkToolDeselected, EditEventBaseValue())
            eventBus.dispatch(eventKeys.handwriteToolDeselected, EditEventBaseValue())
            eventBus.dispatch(eventKeys.brushChanged, EditEventToolValue())
            if (data is EditEventResultValue) {
                // history.clear comes before startHistory so the new source image becomes the only
                // commit; localResult must be non-null here or the !! throws.
                history.clear()
                history.startHistory(data.localResult!!)
            }
            handwriteHintPending = true
            watermarkStepPending = true
            autoSavePending = true
            // autoSavePending was just set true, so this always arms the one-second timeout and
            // sends the segmentation request after 500 ms.
            scheduleAutoSave(false, 500L)
            // firstSavePending is set false below and set true again only by onHistoryChanged and
            // onHistoryUndone, so the entry event fires once per history state; page 1 reports
            // "manual", any other page "auto".
            if (firstSavePending) {
                val mode = arrayOf("auto")
                if (panel.selectPage == 1) {
                    mode[0] = "manual"
                }
                mainHandler.postDelayed({
                    eventBus.dispatch(EditEventKeys.removeEntryShown, EditEventBaseValue(panelId = mode[0]))
                }, 500L)
                firstSavePending = false
            }
        }
        // Posted even when the panel is hidden, so the start button is re-enabled for every new
        // source image.
        removeToolPanel.post { enablePanel() }
    }

    private fun onPanelHide(key: String, data: Any?) {
        val panel = removeToolPanel
        if (panel.isShown) {
            panel.hidePanel()
            panel.setEnableHandler(true)
            (opDesRecorder as PanelUndoStack).removeLast()
        }
        // Posted outside the visibility check, so undo/redo state is refreshed and the start
        // button disabled on every revert.
        removeToolPanel.post { refreshUndoRedo() }
    }

    private fun onPanelShowImpl(key: String, data: Any?) {
        removeToolPanel.isShown
    }

    private fun onWandRequest(key: String, data: Any?) {
        mainHandler.post { handleAlgorithmResult(data, EditEventKeys.segmentResult) }
    }

    /**
     * Works out whether the algorithm found something (textVisible) for the given event key,
     * stores that in the watermark or human state, then on the auto page selects or deselects the
     * matching tools.
     */
    private fun handleAlgorithmResult(data: Any?, key: String) {
        val panel = removeToolPanel
        if (!panel.isShown) {
            return
        }
        var textVisible: Boolean
        val eventKeys = EditEventKeys.INSTANCE
        // For watermark results textVisible is true when the result is an AlgorithmEditResult
        // whose image data is absent or non-empty, and false for an empty array or another payload
        // type.
        if (key == eventKeys.watermarkResult) {
            textVisible = false
            if (data is EditEventResultValue) {
                val result = data.result
                if (result is AlgorithmEditResult) {
                    val resultImageData = result.resultImageData
                    textVisible = resultImageData != null && resultImageData.isNotEmpty() || result.resultImageData == null
                }
            }
        } else if (key == eventKeys.humanResult) {
            textVisible = false
            if (data is EditEventResultValue) {
                val localResult = data.localResult
                val localResultMap = data.localResultMap
                // A human result needs both a local result and a result map; the map parsed from
                // the local URL must contain the combined segmentation type value.
                if (!localResult.isNullOrEmpty() && !localResultMap.isNullOrEmpty()) {
                    val map = CanvasImageUtils.getMapFromLocalUrl(data.localResultMap)
                    val panorama = PanoramaSegmentationResult.PANORAMA
                    val segmentationType = PanoramaSegmentationResult.HUMAN xor panorama
                    textVisible = map != null && map.containsValue(segmentationType)
                }
            }
        } else if (key != eventKeys.segmentResult) {
            textVisible = true
        } else if (data is EditEventResultValue) {
            textVisible = !data.localResult.isNullOrEmpty()
        } else {
            textVisible = false
        }
        if (key == eventKeys.watermarkResult) {
            // Example: a watermark result with empty image data leaves textVisible false, so
            // watermarkState becomes 3 and a later canSelectTool for the watermark tool shows the
            // toast and returns false.
            watermarkState = if (textVisible) 2 else 3
        } else if (key == eventKeys.humanResult) {
            humanState = if (textVisible) 2 else 3
        }
        val selectedTools = panel.getSelectedTools()
        // Tool changes happen only on page 0; on other pages the call stops after recording the
        // states.
        if (panel.selectPage == 0) {
            if (key == eventKeys.segmentResult && textVisible) {
                editorContext.sessionState.dispatch(eventKeys.showToast, EditEventToastValue("点击选中你想消除的对象"))
                eventBus.dispatch(eventKeys.autoToolSelected, EditEventBaseValue())
            }
            if (selectedTools.isEmpty()) {
                // With nothing selected the watermark tool is picked automatically, but only while
                // the handler is enabled, which hidePanel turns off.
                if (panel.isEnableHandler() && key == eventKeys.watermarkResult && textVisible) {
                    panel.selectToolById(0, "watermark")
                }
            } else {
                val i: Iterator<RemoveToolItem> = selectedTools.iterator()
                while (i.hasNext()) {
                    val tool = i.next()
                    if (tool.panelId == "watermark" && eventKeys.watermarkResult == key) {
                        if (textVisible) {
                            panel.selectToolById(0, "watermark")
                        } else {
                            panel.deselectToolById(0, "watermark")
                        }
                    }
                    if (tool.panelId == "human" && eventKeys.humanResult == key) {
                        if (textVisible) {
                            panel.selectToolById(0, "human")
                        } else {
                            panel.deselectToolById(0, "human")
                        }
                    }
                    if (tool.panelId == "handwrite") {
                        if (eventKeys.handwriteResult == key) {
                            eventBus.dispatch(eventKeys.handwriteToolSelected, EditEventBaseValue())
                        }
                    }
                    // A selected wand resets the panel for every result key; the completion toast
                    // shows only when a wand segmentation is in flight.
                    if (tool.panelId == "wand") {
                        panel.resetPanel()
                        if (segmentState == 1 && key == eventKeys.segmentResult) {
                            editorContext.sessionState.dispatch(eventKeys.showToast, EditEventToastValue("智能分割完成"))
                            segmentState = 2
                        }
                    }
                }
            }
        }
    }

    private fun enablePanel() {
        removeToolPanel.enableStartButton()
    }

    private fun sendDetectTimeout() {
        eventBus.dispatch(EditEventKeys.detectTimeout, EditEventToolValue())
    }

    fun sendResetEvent() {
        eventBus.dispatch(EditEventKeys.panelClose, EditEventBaseValue())
    }

    fun sendApplyEvent() {
        eventBus.dispatch(EditEventKeys.panelClose, EditEventBaseValue())
    }

    fun flushOpDescription() {
        // With nothing to undo there is no change to apply, so neither the parent history nor the
        // description is touched.
        if (history.peekUndo() == null) {
            return
        }
        parentViewModel.onEditHistoryApplied(history)
        val opDesc = parentViewModel.getUndoRedoController()
        // A null description leaves the parent controller unchanged; otherwise the text moves to
        // the parent and the local recorder is emptied.
        val opDescription = opDesRecorder.text
        if (opDescription != null) {
            opDesc?.setText(opDescription)
            opDesRecorder.clear()
        }
    }

    fun getOpDesRecorder(): UndoStackHolder {
        return opDesRecorder
    }

    fun sendCancelEvent() {
        eventBus.dispatch(EditEventKeys.panelClose, EditEventBaseValue())
    }

    fun unregisterListeners() {
        // The timeout is cancelled first so autoSaveRunnable cannot fire after the listeners are
        // gone.
        mainHandler.removeCallbacks(autoSaveRunnable)
        val eventKeys = EditEventKeys.INSTANCE
        eventBus.removeListener(eventKeys.sourceImageReady, panelShowListener)
        eventBus.removeListener(eventKeys.operationReverted, panelHideListener)
        eventBus.removeListener(eventKeys.historyCheckout, undoRedoListener)
        eventBus.removeListener(eventKeys.panelNotify, panelEnableListener)
        eventBus.removeListener(eventKeys.watermarkResult, toolResultListener)
        eventBus.removeListener(eventKeys.watermarkFailed, wandResultListener)
        eventBus.removeListener(
            eventKeys.humanResult,
            panelResetListener
        )
        eventBus.removeListener(eventKeys.segmentFailed, segmentFailListener)
        eventBus.removeListener(eventKeys.segmentResult, doodleClearListener)
        eventBus.removeListener(eventKeys.handwriteResult, humanResultListener)
        eventBus.removeListener(eventKeys.processingChanged, toolCloseListener)
        eventBus.removeListener(eventKeys.doodleClear, historyCommitListener)
        eventBus.removeListener(eventKeys.compareStart, watermarkCloseListener)
        eventBus.removeListener(eventKeys.compareEnd, humanCloseListener)
        eventBus.removeListener(eventKeys.detectRequest, opFlushListener)
    }

    fun onEraseStarted(name: String?) {
        val eventKeys = EditEventKeys.INSTANCE
        eventBus.dispatch(eventKeys.eraseEntered, EditEventBaseValue(panelId = "erase"))
        eventBus.dispatch(eventKeys.eraseClicked, EditEventBaseValue(panelId = "erase"))
        // Starting an erase triggers segmentation once per history state, and for the watermark
        // tool also watermark detection once per state.
        scheduleAutoSave(true, 0L)
        if ("watermark" == name) {
            startWatermarkStep()
        }
    }

    fun sendEraseCancel() {
        eventBus.dispatch(EditEventKeys.eraseClicked, EditEventBaseValue(panelId = "erase"))
    }

    fun sendConfirmEvent() {
        if (removeToolPanel.selectPage == 0) {
            eventBus.dispatch(EditEventKeys.autoToolSelected, EditEventBaseValue())
        } else {
            eventBus.dispatch(EditEventKeys.manualToolSelected, EditEventBaseValue())
        }
    }

    fun canSelectTool(item: RemoveToolItem): Boolean {
        val name = item.panelId
        if ("watermark" == name) {
            // Only a definite "none found" blocks the tool; idle, pending, found and failed states
            // all allow it.
            if (watermarkState == 3) {
                editorContext.sessionState.dispatch(EditEventKeys.showToast, EditEventToastValue("未识别到水印，建议使用手动工具"))
                return false
            }
            return true
        } else if ("human" == name) {
            if (humanState == 3) {
                editorContext.sessionState.dispatch(EditEventKeys.showToast, EditEventToastValue("未识别到路人，建议使用手动工具"))
                return false
            }
        }
        return true
    }

    fun onToolSelected(item: RemoveToolItem) {
        val name = item.panelId
        val eventKeys = EditEventKeys.INSTANCE
        val panel = removeToolPanel
        when (name) {
            "pen" -> {
                BrareLorStats.reportAiEliminateToolClick("manual_brush")
                panel.post { activateDoodleMode() }
                // The brush size comes from the current slider position, mapped through
                // formatSeekValue.
                eventBus.dispatch(eventKeys.brushChanged, EditEventToolValue("pen", formatSeekValue(panel.getDoodleSeekProgress())))
            }
            "eraser" -> {
                BrareLorStats.reportAiEliminateToolClick("eraser")
                panel.post { activateDoodleSeek() }
                eventBus.dispatch(eventKeys.brushChanged, EditEventToolValue("eraser", formatSeekValue(panel.getDoodleSeekProgress())))
            }
            "wand" -> {
                BrareLorStats.reportAiEliminateToolClick("smart_select")
                // autoSavePending is shared with scheduleAutoSave, so the wand sends its own
                // request only if no segmentation was requested since the last history change; the
                // view switch happens either way.
                if (autoSavePending) {
                    // Segmentation runs on the image of the commit that can be undone, or on an
                    // empty key when there is none.
                    val imageKey = history.peekUndo()?.imageKey ?: ""
                    eventBus.dispatch(eventKeys.segmentRequest, EditEventBaseValue(panelId = "manual", currentEditImageKey = imageKey))
                    editorContext.sessionState.dispatch(eventKeys.showToast, EditEventToastValue("智能分割中"))
                    segmentState = 1
                    autoSavePending = false
                }
                panel.post { activateWandMode() }
                eventBus.dispatch(eventKeys.brushChanged, EditEventToolValue("wand", ""))
            }
            "watermark" -> {
                watermarkSelected = true
                startWatermarkStep()
                eventBus.dispatch(eventKeys.watermarkToolSelected, EditEventBaseValue())
                eventBus.dispatch(eventKeys.autoToolSelected, EditEventBaseValue())
            }
            "human" -> {
                scheduleAutoSave(true, 0L)
                eventBus.dispatch(eventKeys.humanToolSelected, EditEventBaseValue())
                eventBus.dispatch(eventKeys.autoToolSelected, EditEventBaseValue())
            }
            "handwrite" -> {
                // The hint shows on the first handwrite selection after each history change, while
                // the selection event is sent every time.
                if (handwriteHintPending) {
                    eventBus.dispatch(eventKeys.handwriteHint, EditEventBaseValue())
                    handwriteHintPending = false
                }
                eventBus.dispatch(eventKeys.handwriteToolSelected, EditEventBaseValue())
            }
        }
        // Recorded after the dispatches, so later seek-bar events name this tool, even for names
        // the when does not match.
        lastToolName = name
        LNCanvasView.addStat(name)
    }

    // Maps seek progress 0..100 to a brush size of 1..10
    private fun formatSeekValue(value: Int): String {
        // Example: progress 50 gives 0.5 * 9 + 1 = 5.5, sent as "5.5"; 0 gives "1.0", and 150 is
        // first clamped to 100 and gives "10.0".
        return ((value.coerceIn(0, 100) / 100.0f) * 9.0f + 1.0f).toString()
    }

    fun onToolDeselected(item: RemoveToolItem) {
        val name = item.panelId
        val eventKeys = EditEventKeys.INSTANCE
        val eventBus = eventBus
        when (name) {
            "watermark" -> {
                eventBus.dispatch(eventKeys.watermarkToolDeselected, EditEventBaseValue())
                watermarkSelected = false
            }
            "human" -> eventBus.dispatch(eventKeys.humanToolDeselected, EditEventBaseValue())
            "handwrite" -> eventBus.dispatch(eventKeys.handwriteToolDeselected, EditEventBaseValue())
        }
        // Brush tools reset the brush to none and return the panel to its auto tab when
        // deselected.
        if ("pen" == name || "wand" == name || "eraser" == name) {
            eventBus.dispatch(eventKeys.brushChanged, EditEventToolValue())
            removeToolPanel.resetAutoTab()
        }
        LNCanvasView.removeStat(name)
        // Clears the name only when the deselected tool is the current one, so dropping another
        // tool keeps seek events tagged with the active brush.
        if (lastToolName.isNotEmpty() && lastToolName == name) {
            lastToolName = ""
        }
    }

    /** Compare pressed: shows the image before the removal (GUESS: the compare-start event EditPanelViewModel listens to). */
    fun sendCanvasApply() {
        // This class listens to compareStart itself, so this dispatch also reaches onWatermarkDone
        // and may ask for a type "1" compare image.
        eventBus.dispatch(EditEventKeys.compareStart, EditEventCompareValue(compareType = "0"))
    }

    /** Compare released: back to the edited image (compare-end event). */
    fun sendCanvasCancel() {
        // This class listens to compareEnd, so this dispatch also reaches onToolCleared and may
        // ask for a type "0" compare image.
        eventBus.dispatch(EditEventKeys.compareEnd, EditEventCompareValue(compareType = "0"))
    }

    fun sendSegmentFailEventAt() {
        eventBus.dispatch(EditEventKeys.compareImage, EditEventCompareValue(compareType = "0"))
    }

    fun sendSaveRecord() {
        if (history.peekUndo() != null) {
            // imageKey must be non-null whenever there is an undo step, or the !! throws.
            eventBus.dispatch(EditEventKeys.compareImage, EditEventCompareValue(imageKey = history.imageKey!!, compareType = "1"))
        }
    }

    fun sendEraseConfirm() {
        eventBus.dispatch(EditEventKeys.eraseClicked, EditEventBaseValue(panelId = "erase"))
    }

    fun hidePanel() {
        removeToolPanel.disableStartButton()
        // Disabling the handler stops handleAlgorithmResult from auto-selecting the watermark tool
        // after confirmation.
        removeToolPanel.setEnableHandler(false)
        removeToolPanel.undoRedoView.setUndoRedoEnabled(false, false)

        eventBus.dispatch(
            EditEventKeys.removeConfirm,
            EditEventBaseValue(panelId = if (watermarkSelected) "watermark" else "")
        )
    }

    fun redoHistory() {
        // The description stack moves with the history so flushOpDescription hands over text for
        // the state now shown.
        history.redo()
        (opDesRecorder as PanelUndoStack).redo()
    }

    fun undoHistory() {
        history.undo()
        (opDesRecorder as PanelUndoStack).undo()
    }

    fun sendSeekValueAt(value: Int) {
        // Sent with lastToolName, so after the current tool is deselected the event names no tool;
        // before any selection it names "watermark".
        editorContext.sessionState.dispatch(EditEventKeys.brushChanged, EditEventToolValue(lastToolName, formatSeekValue(value)))
    }

    private fun activateDoodleMode() {
        val doodleView = removeToolPanel.doodleDrawView
        doodleView.setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
        doodleView.hideWandItemView()
        removeToolPanel.showParamAdjust()
        doodleView.showPaintTip()
    }

    private fun activateDoodleSeek() {
        val doodleView = removeToolPanel.doodleDrawView
        doodleView.setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
        doodleView.hideWandItemView()
        removeToolPanel.showParamAdjust()
        doodleView.showSeekView()
    }

    private fun activateWandMode() {
        val doodleView = removeToolPanel.doodleDrawView
        doodleView.setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
        doodleView.hideWandItemView()
        removeToolPanel.hideParamAdjust()
        doodleView.showWandTip()
    }

    private fun clearDoodleView() {
        removeToolPanel.doodleDrawView.clearItems()
    }

    private fun refreshUndoRedo() {
        removeToolPanel.disableStartButton()
        removeToolPanel.setUndoRedoState(history)
    }

    private fun startWatermarkStep() {
        // watermarkStepPending makes detection run once per history state; watermarkState 1 means
        // a result is awaited.
        if (watermarkStepPending) {
            watermarkState = 1
            eventBus.dispatch(EditEventKeys.watermarkDetect, EditEventBaseValue())
            watermarkStepPending = false
        }
    }

    private fun scheduleAutoSave(mode: Boolean, delay: Long) {
        // Runs once per history state: it arms the one-second timeout, then sends the segmentation
        // request after delay, using the page and undo image key captured now.
        if (autoSavePending) {
            humanState = 1
            // Removing before posting keeps a single pending timeout, so repeated scheduling does
            // not stack callbacks.
            mainHandler.removeCallbacks(autoSaveRunnable)
            mainHandler.postDelayed(autoSaveRunnable, 1000L)
            var mode = arrayOf<String>(if (removeToolPanel.selectPage == 1) "manual" else "auto")
            val imageKey: String = history.peekUndo()?.imageKey ?: ""
            mainHandler.postDelayed({
                eventBus.dispatch(EditEventKeys.segmentRequest, EditEventBaseValue(panelId = mode[0], currentEditImageKey = imageKey))
            }, delay)
            autoSavePending = false
        }
    }
}

/**
 * Moves the history to the commit whose key is [key] (the historyCheckout event's action): undoes
 * until it is current, then redoes if it lay ahead. GUESS: EditHistory has no checkout of its own.
 */
private fun EditHistory.checkout(key: String?) {
    // A null key leaves the history where it is.
    if (key == null) return
    // Undo runs first, so a key behind the current commit is reached by stepping back; keys are
    // compared as strings.
    while (currentEditCommit2.key.toString() != key && canUndo()) undo()
    // Example: with commits A, B, C current at B, checkout of C undoes to A without a match and
    // then redoes through B to C; an unknown key ends at the last redoable commit.
    while (currentEditCommit2.key.toString() != key && canRedo()) redo()
}
