/*
 * Connects a tool panel view to the editor session's event center for AI image edits. Button and
 * tool actions become dispatched events, and success, failure, history-commit, text-edit and reset
 * events come back through listeners registered in init. Building the controller replaces the
 * session's history with one rebuilt from the draft image. An observer on that history pushes
 * undo/redo and compare state to the view and forwards the current commit as further events.
 * startTool locks the view's controls until the success or error listener unlocks them, and
 * flushOpDescription hands recorded operation descriptions to the parent view model.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context
import com.brarelor.panel.UndoRedoController as HistoryStack
import com.brarelor.panel.PanelUndoStack
import com.brarelor.panel.edit.view.HDToolPanelView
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
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import app.aistudio.history.HistoryProvider
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import editor.config.EditorPanelConfig
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter

class AiEditPanelController(
    private var context: Context,
    editorContext: EditorSession,
    private val view: HDToolPanelView,
    private val parentViewModel: EditPanelViewModel,
) {

    /**
     * Every dispatch and listener in this class goes through this event center.
     */
    private val imageContext: EditEventCenter = editorContext.sessionState
    /**
     * Only a starting value: init replaces it with a history built from the draft image, and the
     * observer callbacks may replace it again.
     */
    private var history: EditHistory = editorContext.history
    /**
     * May be null, in which case init cannot build a history.
     */
    private val draftRef = parentViewModel.getDraftHistory()
    /**
     * Declared as the alias type but always built as PanelUndoStack, which the casts in the error
     * listener, undoEdit and redoEdit depend on.
     */
    val opDesRecorder: HistoryStack = PanelUndoStack()
    /**
     * The handler is keyed by CoroutineExceptionHandler.Key, so uncaught exceptions from
     * coroutines in this scope go to it, which the history created in init receives.
     */
    private val scope = CoroutineScope(Dispatchers.Main + ExceptionHandler2(CoroutineExceptionHandler.Key))

    init {
        val successListener = EditEventListener { type: String, data: Any? ->
            if (view.isShown()) {
                // Unlocks the controls that startTool disabled before dispatching the request.
                view.enableStartButton()
                view.setEnableHandler(true)
                view.setStartButtonText("再次处理")

                // With no tool selected this is null, and the toast text then begins with "null".
                val toolName = view.getSelectTool()?.panelTitle
                imageContext.dispatch(EditEventKeys.editEventKey102, EditEventToastValue("$toolName" + "处理完成"))
                if (data is EditEventResultValue) {
                    // A successful result starts a fresh history from the local result, dropping
                    // earlier steps; localResult must be non-null here.
                    history.clear()
                    history.startHistory(data.localResult!!)
                }
            }
            // Posted even when the view is hidden.
            view.post {
                view.setBottomShellChecked(true)
            }
        }


        val errorListener = EditEventListener { type: String, data: Any? ->
            if (view.isShown) {
                val toolName = view.getSelectTool()?.panelTitle
                imageContext.dispatch(EditEventKeys.editEventKey102, EditEventToastValue("$toolName" + "处理失败"))
                view.enableStartButton()
                view.setEnableHandler(true)
                (opDesRecorder as PanelUndoStack).popRecord()
            }
            view.post { refreshUndoRedo() }

        }
        // Records the event's action in the history, but only while the panel is shown.
        val updateHistoryCommitListener = EditEventListener { type: String, data: Any? ->
            if (view.isShown && data is EditEventActionValue) {
                history.recordValue(data.action)
            }
        }

        val textEditListener = EditEventListener { type: String, data: Any? ->
            if (view.isShown) {
                startEditRequest()
            }
        }

        val resetEventListener = EditEventListener { type: String, data: Any? ->
            if (view.isShown) {
                cancelEdit()
            }
        }
        // Null when draftRef is null or extraction gives no success value.
        val draft = draftRef?.let {
            it.extractImageRef(editorContext.draft).getSuccessValue()
        }

        // The history is rebuilt from the draft image's path
        history = draft?.let { EditHistory.create(it.path, scope) }!!

        view.setUndoRedoState(history)
        view.setCompareState(history)
        imageContext.addListener(EditEventKeys.editEventKey36, successListener)
        imageContext.addListener(EditEventKeys.editEventKey37, errorListener)
        imageContext.addListener(EditEventKeys.getEditEventKey622(), updateHistoryCommitListener)
        imageContext.addListener(EditEventKeys.editEventKey71, textEditListener)
        imageContext.addListener(EditEventKeys.editEventKey72, resetEventListener)

        // The first two callbacks adopt the history they receive before refreshing the view. The
        // last two only refresh the view.
        history.addObserver(EditHistoryObserver({ editHistory, k ->

            history = editHistory
            view.setUndoRedoState(history)
            view.setCompareState(history)
            val current = history.currentEditCommit2
            // The first callback checks the commit passed in (k), while the second checks the
            // history's current commit.
            if (k is EditCommit2.EditAction) {
                imageContext.dispatch(
                    EditEventKeys.editEventKey63,
                    EditEventActionValue(k.action.toString())
                )
            } else if (current is EditCommit2.ImageSource) {
                imageContext.dispatch(
                    EditEventKeys.editEventKey4,
                    EditEventUpdateValue(current.imageKey),
                )
            }

        }, { editHistory, k ->

            history = editHistory
            view.setUndoRedoState(history)
            view.setCompareState(history)
            val current = history.currentEditCommit2
            if (current is EditCommit2.ImageSource) {
                imageContext.dispatch(
                    EditEventKeys.editEventKey4,
                    EditEventUpdateValue(current.imageKey),
                )
            }

            if (current is EditCommit2.EditAction) {
                imageContext.dispatch(
                    EditEventKeys.editEventKey64,
                    EditEventActionValue(current.action.toString())
                )
            }
        },
            { editHistory, k ->
                view.setUndoRedoState(editHistory)
                view.setCompareState(editHistory)
            },
            { editHistory, k ->
                view.setUndoRedoState(editHistory)
                view.setCompareState(editHistory)
            }
        ))

        // Announces that no tool is selected yet. applyTool sends the same key with an id and a
        // title.
        imageContext.dispatch(EditEventKeys.editEventKey3, EditEventToolValue())
    }

    fun applyTool(tool: EditorPanelConfig) {
        imageContext.dispatch(
            EditEventKeys.editEventKey3,
            EditEventToolValue(tool.panelId, tool.panelTitle)
        )
    }

    /**
     * These three methods each send the same clear event with an empty value.
     */
    fun clearPendingTool() {
        imageContext.dispatch(EditEventKeys.editEventKey38, EditEventBaseValue())
    }

    fun clearCurrentSelection() {
        imageContext.dispatch(EditEventKeys.editEventKey38, EditEventBaseValue())
    }

    fun clearSelectedTool() {
        imageContext.dispatch(EditEventKeys.editEventKey38, EditEventBaseValue())
    }

    /**
     * Sends only the second of the two events that startSuperResolution sends.
     */
    fun retrySuperResolution() {
        imageContext.dispatch(
            EditEventKeys.editEventKey2,
            EditEventBaseValue(
                panelId = "super_resolution"
            )
        )
    }

    /**
     * Compare type "0" is the reset path, reached by the reset listener. startEditRequest sends
     * "1".
     */
    fun cancelEdit() {
        imageContext.dispatch(
            EditEventKeys.editEventKey62,
            EditEventCompareValue(compareType = "0")
        )
    }

    /**
     * Sends only when a redo entry exists, for example after a step back. It also needs the
     * history to have an image key.
     */
    fun startEditRequest() {
        if (history.peekRedo() != null) {
            imageContext.dispatch(
                EditEventKeys.editEventKey62,
                EditEventCompareValue(imageKey = history.imageKey!!, compareType = "1")
            )
        }
    }

    /**
     * Sends key 1 and then key 2 for the super_resolution panel, in that order.
     */
    fun startSuperResolution() {
        imageContext.dispatch(
            EditEventKeys.editEventKey1,
            EditEventBaseValue(
                panelId = "super_resolution"
            )
        )
        imageContext.dispatch(
            EditEventKeys.editEventKey2,
            EditEventBaseValue(
                panelId = "super_resolution"
            )
        )

    }

    /**
     * Locks the start button, handler and undo/redo first, so no second request can start while
     * one is running.
     */
    fun startTool(toolChild: EditorPanelConfig?) {
        view.disableStartButton()
        view.setEnableHandler(false)
        view.undoRedoView.setUndoRedoEnabled(false, false)
        imageContext.dispatch(EditEventKeys.editEventKey35, EditEventBaseValue(panel = toolChild))
    }

    /**
     * Does nothing unless a redo entry exists. The recorder is cleared only when it has text, even
     * if the parent has no undo/redo controller to receive that text.
     */
    fun flushOpDescription() {
        if (history.peekRedo() == null) {
            return
        }
        parentViewModel.onEditHistoryApplied(history)
        val undoRedoController = parentViewModel.getUndoRedoController()
        opDesRecorder.getText()?.let {
            undoRedoController?.setText(it)
            opDesRecorder.clear()
        }
    }

    /**
     * Refreshes undo/redo state only. Compare state stays as set by the last observer callback.
     */
    fun refreshUndoRedo() {
        view.setBottomShellChecked(false)
        view.setUndoRedoState(history)
    }

    /**
     * Each call moves both the history and the description recorder by one step.
     */
    fun undoEdit() {
        history.redo()
        (opDesRecorder as PanelUndoStack).undo()
    }

    fun redoEdit() {
        history.undo()
        (opDesRecorder as PanelUndoStack).discard()
    }

    /**
     * Reports every uncaught exception twice: once as a throwable and once with its message.
     */
    class ExceptionHandler2(key: CoroutineExceptionHandler.Key) :
        AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ThrowableReporter.onThrowable(exception)
            ErrorReporter.onMessageError(exception.message, exception)
        }

    }
}
