/*
 * Drives the expand tool panel. It seeds an EditHistory from the draft's image reference, turns
 * editor session events into history changes and panel state, and turns history changes back into
 * session events. The listeners registered in init route processSuccess, processFailed,
 * historyRecord, comparePressed and compareReleased to private handlers: a success restarts the
 * history from its result, and a record event appends an action. The history observer refreshes
 * the undo/redo and compare state and dispatches updateImage, commitAction or redoAction so the
 * editor follows the current commit. The commit and redo callbacks replace the history field with
 * the stack they report, so later calls act on that stack.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import com.brarelor.panel.PanelUndoStack
import com.brarelor.panel.UndoRedoController as UndoStack
import com.brarelor.panel.edit.view.ExpandToolPanelView
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventActionValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCompareValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventResultValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventToolValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventUpdateValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommit2
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistoryObserver
import editor.config.EditorPanelConfig
import dispatchers.AppDispatchers
import app.aistudio.history.HistoryProvider.DraftHistoryHelper
import app.aistudio.history.EditRecord
import app.aistudio.history.HistoryStack
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter

class ExpandToolViewModel(
    private val context: Context,
    editorContext: EditorSession,
    view: ExpandToolPanelView,
    private val parentViewModel: EditPanelViewModel
) {
    private val panelView = view

    /**
     * Session event bus: every listener in init is registered here, and every dispatch below goes
     * through it.
     */
    private val actionDispatcher = editorContext.sessionState

    /**
     * Draft history from the parent; when it is null, the seed lookup in init yields null and
     * construction throws at the not-null assertion.
     */
    private val draftSource: HistoryStack<EditRecord>? =
        parentViewModel.getDraftHistory()

    /**
     * Starts as the session's history, is replaced in init by a fresh EditHistory, and is replaced
     * again by whatever stack the commit or redo callbacks report.
     */
    private var history = editorContext.history

    /**
     * Panel-local stack exposed through getToolPanel: processFailed pops a record, confirmEdit
     * discards and undoEdit undoes.
     */
    private val panelUndoStack = PanelUndoStack()
    /**
     * Set true by the first handled processSuccess and never reset; refreshUndoRedo mirrors it
     * into the bottom shell check state.
     */
    private var applied = false

    init {
        // Scope handed to the new EditHistory; uncaught coroutine failures in it go to
        // ExpandExceptionHandler for reporting.
        val scope = CoroutineScope(AppDispatchers.dispatcher + ExpandExceptionHandler(
            CoroutineExceptionHandler))

        // Each listener's local name differs from the event it serves; the addListener calls below
        // decide the routing, so startListener handles processSuccess and undoListener handles
        // compareReleased.
        val startListener = EditEventListener { k, v ->
            onProcessingFinished(k, v)
        }

        val resultListener = EditEventListener { k, v ->
            onEditStarted(k, v)
        }

        val dismissListener = EditEventListener { k, v ->
            onCommitEvent(k, v)
        }

        val redoListener = EditEventListener { k, v ->
            onSaveEvent(k, v)
        }

        val undoListener = EditEventListener { k, v ->
            onDismissEvent(k, v)
        }

        // The seed is the path of the image reference extracted from the draft stack; a missing
        // draft stack, a failed extraction or a null path all end in a throw at the !!.
        val seed = editorContext.draft.let {
            draftSource?.let { stack ->
                DraftHistoryHelper.extractImageRef(
                    stack,
                    it
                )
            }
        }?.getSuccessValue()?.path!!

        // The new history is rooted at the seed and replaces the session's history, so undo and
        // redo in this panel start from the draft image.
        history = EditHistory.create(seed, scope)

        // The initial panel state is drawn here, since no observer callback has run yet.
        panelView.setUndoRedoState(history)
        panelView.setCompareState(history)

        actionDispatcher.addListener(EditEventKeys.processSuccess, startListener)
        actionDispatcher.addListener(EditEventKeys.processFailed, resultListener)
        actionDispatcher.addListener(EditEventKeys.historyRecord, dismissListener)
        actionDispatcher.addListener(EditEventKeys.comparePressed, redoListener)
        actionDispatcher.addListener(EditEventKeys.compareReleased, undoListener)

        // Observer mapping: redo goes to onHistoryRedone, an added commit to onHistoryCommit, undo
        // to onHistoryUpdated, and a removed commit to onHistoryReset.
        history.addObserver(
            EditHistoryObserver(
                historyDidRedo = { stack, commit ->
                    onHistoryRedone(
                        stack,
                        commit
                    )
                },
                historyDidAddCommit = { stack, commit ->
                    onHistoryCommit(
                        stack,
                        commit
                    )
                },
                historyDidUndo = { stack, commit ->
                    onHistoryUpdated(
                        stack,
                        commit
                    )

                },
                historyDidRemoveCommit = { stack, commit ->
                    onHistoryReset(
                        stack,
                        commit
                    )
                }
            )
        )
    }

    /**
     * Runs on comparePressed, and starts the compare only while the panel is shown.
     */
    private fun onSaveEvent(key: String, value: Any?) {
        if (panelView.isShown) {
            dispatchSave()
        }
    }

    /**
     * dispatchResetAction, dispatchRefreshAction and dispatchClearAction each send processCancel
     * with an empty base value.
     */
    fun dispatchResetAction() {
        actionDispatcher.dispatch(EditEventKeys.processCancel, EditEventBaseValue())
    }

    fun dispatchRefreshAction() {
        actionDispatcher.dispatch(EditEventKeys.processCancel, EditEventBaseValue())
    }

    fun submitHistory() {
        // When peekRedo returns null, nothing is handed to the parent.
        history.peekRedo() ?: return
        parentViewModel.onEditHistoryApplied(history)
    }

    /**
     * Exposes the panel-local stack under the UndoRedoController type.
     */
    fun getToolPanel(): UndoStack {
        return panelUndoStack
    }

    fun dispatchClearAction() {
        actionDispatcher.dispatch(EditEventKeys.processCancel, EditEventBaseValue())
    }

    fun selectExpandTool(item: EditorPanelConfig) {
        val payload = EditEventToolValue(
            toolType = item.panelId,
            toolValue = item.panelId.substringAfter("expand_")
        )
        payload.panel = item
        actionDispatcher.dispatch(EditEventKeys.selectTool, payload)
    }

    fun dispatchExpandAction() {
        // enterTool goes out before applyTool, so listeners see the tool entered before it is
        // applied.
        actionDispatcher.dispatch(
            EditEventKeys.enterTool,
            EditEventBaseValue(panelId = "expand")
        )
        actionDispatcher.dispatch(
            EditEventKeys.applyTool,
            EditEventBaseValue(panelId = "expand")
        )
    }

    fun dispatchDismiss() {
        // Sent from compareReleased with compareType "0" and no image key; dispatchSave sends "1"
        // along with the key.
        actionDispatcher.dispatch(
            EditEventKeys.compare,
            EditEventCompareValue(compareType = "0")
        )
    }

    fun dispatchSave() {
        // With no redo entry there is nothing to compare and no event goes out; otherwise imageKey
        // must be non-null, or the !! throws.
        if (history.peekRedo() == null) return
        val target = history.imageKey!!
        actionDispatcher.dispatch(
            EditEventKeys.compare,
            EditEventCompareValue(imageKey = target, compareType = "1")
        )
    }

    fun dispatchApplyExpand() {
        actionDispatcher.dispatch(
            EditEventKeys.applyTool,
            EditEventBaseValue(panelId = "expand")
        )
    }

    fun onPanelClosed() {
        // Locks the panel controls and both undo and redo, then sends processStart, which
        // LoadingOverlayController also treats as a start event; onEditStarted or
        // onProcessingFinished unlocks the controls again.
        panelView.setStartButtonDisable()
        panelView.setEnableHandler(false)
        panelView.undoRedoView.setUndoRedoEnabled(
            false,
            false
        )
        actionDispatcher.dispatch(EditEventKeys.processStart, EditEventBaseValue())
    }

    fun confirmEdit() {
        // confirmEdit steps the history back with undo and discards the panel stack.
        history.undo()
        panelUndoStack.discard()
    }

    fun undoEdit() {
        // undoEdit steps the history forward with redo and undoes the panel stack.
        history.redo()
        panelUndoStack.undo()
    }

    /**
     * Runs on processFailed: while the panel is shown it re-enables the controls and pops the
     * pending panel record; the undo/redo refresh is posted either way.
     */
    private fun onEditStarted(key: String, value: Any?) {
        if (panelView.isShown) {
            panelView.setStartButtonEnable()
            panelView.setEnableHandler(true)
            panelUndoStack.popRecord()
        }
        panelView.post {
            refreshUndoRedo()
        }
    }

    private fun refreshUndoRedo() {
        panelView.setUndoRedoState(history)
        panelView.setBottomShellChecked(applied)
    }

    private fun markReady() {
        applied = true
        panelView.setBottomShellChecked(true)
    }

    /**
     * Runs on processSuccess: while the panel is shown it unlocks the controls and relabels the
     * start button, and markReady is posted even when the panel is hidden.
     */
    private fun onProcessingFinished(key: String, value: Any?) {
        if (panelView.isShown) {
            panelView.setStartButtonEnable()
            panelView.setEnableHandler(true)
            panelView.setStartButtonText("再次处理")
            if (value is EditEventResultValue) {
                // For a result value, clearing first drops earlier commits so the non-null
                // localResult becomes the new start of the history.
                history.clear()
                history.startHistory(
                    value.localResult!!
                )
            }
        }
        panelView.post {
            markReady()
        }
    }

    /**
     * Runs on historyRecord; records the action string only while the panel is shown and only for
     * action values.
     */
    private fun onCommitEvent(key: String, value: Any?) {
        if (!panelView.isShown) return
        if (value is EditEventActionValue) {
            history.recordValue(value.action)
        }
    }

    /**
     * Runs on compareReleased.
     */
    private fun onDismissEvent(key: String, value: Any?) {
        if (panelView.isShown) {
            dispatchDismiss()
        }
    }

    /**
     * After a commit is removed, only the panel state is refreshed and no event is dispatched.
     */
    private fun onHistoryReset(stack: EditHistory, commit: EditCommit2?) {
        panelView.setUndoRedoState(stack)
        panelView.setCompareState(stack)
    }

    /**
     * Adopts the reporting stack and refreshes the panel, then reports the current commit: an
     * image source becomes updateImage, and an edit action becomes commitAction with its args as a
     * string.
     */
    private fun onHistoryCommit(stack: EditHistory, commit: EditCommit2?) {
        this.history = stack
        panelView.setUndoRedoState(stack)
        panelView.setCompareState(stack)
        val current = history.currentEditCommit2
        val dispatcher = actionDispatcher
        if (current is EditCommit2.ImageSource) {
            dispatcher.dispatch(
                EditEventKeys.updateImage,
                EditEventUpdateValue(updateImage = current.imageKey)
            )
        }
        if (current is EditCommit2.EditAction) {
            dispatcher.dispatch(
                EditEventKeys.commitAction,
                EditEventActionValue(action = current.args.toString())
            )
        }
    }

    /**
     * Undo leaves the history field as it is and sends updateImage only when the current commit is
     * an image source; an edit action at the top sends nothing.
     */
    private fun onHistoryUpdated(stack: EditHistory, commit: EditCommit2?) {
        panelView.setUndoRedoState(stack)
        panelView.setCompareState(stack)
        val current = stack.currentEditCommit2
        if (current is EditCommit2.ImageSource) {
            actionDispatcher.dispatch(
                EditEventKeys.updateImage,
                EditEventUpdateValue(updateImage = current.imageKey)
            )
        }
    }

    /**
     * Checks the redone commit first: an edit action is replayed through redoAction; otherwise
     * updateImage is sent when the current commit is an image source.
     */
    private fun onHistoryRedone(stack: EditHistory, commit: EditCommit2?) {
        this.history = stack
        panelView.setUndoRedoState(stack)
        panelView.setCompareState(stack)
        val current = history.currentEditCommit2
        val dispatcher = actionDispatcher
        if (commit is EditCommit2.EditAction) {
            dispatcher.dispatch(
                EditEventKeys.redoAction,
                EditEventActionValue(action = commit.args.toString())
            )
        } else if (current is EditCommit2.ImageSource) {
            dispatcher.dispatch(
                EditEventKeys.updateImage,
                EditEventUpdateValue(updateImage = current.imageKey)
            )
        }
    }

    /**
     * Sends each uncaught coroutine failure to both ThrowableReporter and ErrorReporter; init
     * passes CoroutineExceptionHandler's key, so the scope picks this element up as its handler.
     */
    private class ExpandExceptionHandler(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, e: Throwable) {
            ThrowableReporter.onThrowable(e)
            ErrorReporter.onMessageError(
                e.message,
                e
            )
        }
    }
}
