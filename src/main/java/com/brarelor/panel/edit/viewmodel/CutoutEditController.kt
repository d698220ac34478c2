/*
 * Drives the cutout tool panel. It builds its own EditHistory from the draft's starting image,
 * listens on the session's event center, and turns panel actions into dispatched events. Incoming
 * events, such as touch results, cutout start, recorded actions, compare toggles and undo/redo
 * tool signals, update the view or write into the history. History observer callbacks flow back
 * out as undo/redo and compare state on the view, plus image-update or action events. The history
 * field is shared by both paths, and the commit and change callbacks replace it with the history
 * they deliver. Most view changes are posted to the view's queue rather than run inline.
 */
package com.brarelor.panel.edit.viewmodel

import android.content.Context

import app.aistudio.history.EditRecord
import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryStack

import com.brarelor.canvas.LNCanvasView
import com.brarelor.panel.PanelUndoStack
import com.brarelor.panel.edit.view.CutoutToolPanelView
import com.brarelor.panel.view.doodledraw.DoodleDrawItemView
import com.brarelor.panel.view.doodledraw.DoodleDrawView
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventActionValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCenter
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
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef

import editor.config.EditorPanelConfig

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class CutoutEditController(
    private var context: Context,
    private val editorContext: EditorSession,
    private val view: CutoutToolPanelView,
    private val parentViewModel: EditPanelViewModel
) : DoodleDrawView.ItemSelectionCallback {
    /**
     * Session event bus. Every listener below is registered on it and every outgoing event is
     * dispatched through it.
     */
    private val eventCenter: EditEventCenter
    /**
     * Reassigned by the commit and change callbacks, so undo, redo, peek and record calls always
     * act on the latest delivered history.
     */
    private var history: EditHistory
    private val draftHistory: HistoryStack<EditRecord>?
    private var selectedItem: EditorPanelConfig? = null
    /**
     * Runs on the main dispatcher with the reporting handler, and is handed to the history so its
     * work shares that error handling.
     */
    private var scope: CoroutineScope

    /**
     * Gates the one-time wand initialisation in onToolItemSelected. It is set back to true
     * whenever the cutout restarts or a touch result arrives.
     */
    private var isInitWand = true
    init {
        val handler = CutoutCoroutineErrorHandler(CoroutineExceptionHandler.Key)
        scope = CoroutineScope(Dispatchers.Main + handler)
        isInitWand = true
        eventCenter = editorContext.sessionState
        history = editorContext.history
        draftHistory = parentViewModel.getDraftHistory()

        val onTouchStateChanged = EditEventListener { key, event ->
            onTouchStateChanged(key, event)
        }
        val onStartCutout = EditEventListener { key, event ->
            resetCutoutPanel(key, event)
        }
        val editImageChanged = EditEventListener { key, event ->
            onEditValueChanged(key, event)
        }
        val onCompareTypeChanged = EditEventListener { key, value ->
            onCompareToggled(key, value)
        }
        val onToolStateChanged = EditEventListener { key, value ->
            scheduleDoodleRefresh(key, value)
        }
        val undoToolChanged = EditEventListener { key, value ->
            onToolDeselectedUndo(key, value)
        }
        val redoToolChanged = EditEventListener { key, value ->
            onToolDeselectedRedo(key, value)
        }

        // When draftHistory is null this whole chain yields null.
        val draftImageRef = draftHistory?.let {
            val draftImage = HistoryProvider.DraftHistoryHelper.extractImageRef(it, editorContext.draft)
            draftImage.getSuccessValue()
        }
        val startImagePath = draftImageRef?.path
        // Throws NullPointerException if there is no draft history or the extracted ref has no
        // path, so construction needs a draft with a starting image.
        val startImageKey = startImagePath!!

        // Replaces the session history with one rooted at the draft image, and the view is bound
        // to this new one.
        history = EditHistory.Companion.create(startImageKey, scope)

        view.setUndoRedoState(history)
        view.setCompareState(history)

        val keys = EditEventKeys.INSTANCE

        eventCenter.addListener(keys.getEditEventKey44(), onTouchStateChanged)
        eventCenter.addListener(keys.getEditEventKey45(), onStartCutout)
        eventCenter.addListener(keys.getEditEventKey33(), editImageChanged)
        eventCenter.addListener(keys.getEditEventKey74(), onCompareTypeChanged)
        eventCenter.addListener(keys.getEditEventKey73(), onToolStateChanged)
        eventCenter.addListener(keys.getEditEventKey71(), undoToolChanged)
        eventCenter.addListener(keys.getEditEventKey72(), redoToolChanged)

        // The four lambdas are passed positionally and map, in order, to the committed, changed,
        // replaced and altered handlers.
        val observer = EditHistoryObserver(
            { record, key ->
                onHistoryCommitted(record, key)
            },
            { record, key ->
                onHistoryChanged(record, key)
            },
            { record, key ->
                onHistoryReplaced(record, key)
            },
            { record, key ->
                onHistoryAltered(record, key)
            }
        )
        history.addObserver(observer)
    }

    /**
     * Besides hiding the controls, this re-pushes the current history so their enabled state is
     * current when they reappear.
     */
    private fun hideUndoRedoView() {
        view.setUndoRedoVisible(false)
        view.setUndoRedoState(history)
    }

    private fun showUndoRedoView() {
        view.setUndoRedoVisible(true)
    }

    /**
     * Actions are recorded only while the panel is visible. Other value types are ignored.
     */
    private fun onEditValueChanged(key: String, event: Any?) {
        if (view.isShown()) {
            if (event is EditEventActionValue) {
                history.recordValue(event.action)
            }
        }
    }

    private fun showSeekAndItemTip() {
        val drawView = view.doodleDrawView
        drawView.setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
        drawView.hideSeekView()
        drawView.showWandTip()
    }

    private fun scheduleDoodleRefresh(key: String, value: Any?) {
        // Deferred to the view's queue so it runs after the current dispatch finishes.
        view.post {
            refreshDoodleView()
        }
    }

    /**
     * The controls are re-enabled only if the panel is shown, but the undo/redo controls are
     * hidden in either case.
     */
    private fun resetCutoutPanel(key: String, event: Any?) {
        if (view.isShown()) {
            view.enableStartButton()
            view.setEnableHandler(true)
            isInitWand = true
        }
        view.post {
            hideUndoRedoView()
        }
    }

    private fun showEraserPanel() {
        val drawView = view.doodleDrawView
        drawView.setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
        drawView.showSeekView()
        drawView.hideItemTip()
    }

    private fun refreshDoodleView() {
        view.doodleDrawView.hideGuideAndItemTip()
    }

    private fun showPenPanel() {
        val drawView = view.doodleDrawView
        drawView.setStyle(DoodleDrawView.Style.ONLY_SHOW_SEEK_VIEW_AND_ITEM_TIP)
        drawView.showSeekView()
        drawView.showPaintTip()
    }

    /**
     * Chooses the outgoing event from the history's current commit, not from the key argument. An
     * image source re-announces its key, and an edit action re-announces its arguments as text.
     */
    private fun onHistoryChanged(record: EditHistory, key: EditCommit2) {
        history = record
        view.setUndoRedoState(record)
        view.setCompareState(record)

        val currentRecord = history.currentEditCommit2
        if (currentRecord is EditCommit2.ImageSource) {
            val ref = (currentRecord as EditCommit2.ImageSource).imageKey
            eventCenter.dispatch(EditEventKeys.editEventKey4, EditEventUpdateValue(ref))
        }
        if (currentRecord is EditCommit2.EditAction) {
            eventCenter.dispatch(EditEventKeys.editEventKey64, EditEventActionValue((currentRecord as EditCommit2.EditAction).args.toString()))
        }
    }

    /**
     * Continues only when selectedTools is exactly -1. Any other value, or null, returns early.
     */
    private fun onToolDeselectedUndo(key: String, event: Any?) {
        if (view.isShown()) {
            val selectedTools = view.selectedTools
            if (selectedTools != -1 || selectedTools == null) return
            submitCurrentMask()
        }
    }

    /**
     * Same -1 gate as the undo signal, but it clears the smudge instead of submitting the mask.
     */
    private fun onToolDeselectedRedo(key: String, event: Any?) {
        if (view.isShown()) {
            val selectedTools = view.selectedTools
            if (selectedTools != -1 || selectedTools == null) return
            clearSmudge()
        }
    }

    /**
     * Only the exact string "true" enables start. Any other action text disables it.
     */
    private fun onCompareToggled(key: String, value: Any?) {
        if (view.isShown() && value is EditEventActionValue) {
            if (value.action == "true") {
                view.enableStartButton()
            } else {
                view.disableStartButton()
            }
        }
    }

    private fun onHistoryReplaced(record: EditHistory, key: EditCommit2) {
        view.setUndoRedoState(record)
        view.setCompareState(record)
    }

    /**
     * Unlike onHistoryChanged, this checks the newly committed key first. An edit action is
     * announced as itself, and only otherwise is the current image source re-sent.
     */
    private fun onHistoryCommitted(record: EditHistory, key: EditCommit2) {
        history = record
        view.setUndoRedoState(record)
        view.setCompareState(record)

        val currentRecord = history.currentEditCommit2

        if (key is EditCommit2.EditAction) {
            eventCenter.dispatch(EditEventKeys.editEventKey63, EditEventActionValue((key as EditCommit2.EditAction).args.toString()))
        } else if (currentRecord is EditCommit2.ImageSource) {
            val ref = (currentRecord as EditCommit2.ImageSource).imageKey
            eventCenter.dispatch(EditEventKeys.editEventKey4, EditEventUpdateValue(ref))
        }
    }

    private fun onHistoryAltered(record: EditHistory, key: EditCommit2?) {
        view.setUndoRedoState(record)
        view.setCompareState(record)
    }

    /**
     * A result value restarts the history at the returned local result. The non-null assertion
     * throws if that result is missing. The undo/redo controls are always shown afterwards.
     */
    private fun onTouchStateChanged(key: String, event: Any?) {
        if (view.isShown()) {
            view.setEnableHandler(true)
            view.refreshAdapter()
            isInitWand = true
            if (event is EditEventResultValue) {
                history.clear()
                val result = event.localResult
                history.startHistory(result!!)
            }
        }
        view.post {
            showUndoRedoView()
        }
    }

    /**
     * The two "matting" events are dispatched before the third, parameterless one.
     */
    fun applyMattingDefaults() {
        val keys = EditEventKeys.INSTANCE
        eventCenter.dispatch(keys.getEditEventKey1(), EditEventBaseValue(null, "matting"))
        eventCenter.dispatch(keys.getEditEventKey2(), EditEventBaseValue(null, "matting"))
        eventCenter.dispatch(keys.getEditEventKey39(), EditEventBaseValue())
    }

    /**
     * Sends the compare event with an empty image key and flag "0". submitCurrentMask uses the
     * same key with a real image key and "1".
     */
    fun clearSmudge() {
        val key = EditEventKeys.editEventKey62
        val value = EditEventCompareValue("", "0")
        eventCenter.dispatch(key, value)
    }

    fun submitCurrentMask() {
        // Nothing is sent unless peekRedo returns an entry. imageKey is then asserted non-null.
        if (history.peekRedo() != null) {
            val key = EditEventKeys.editEventKey62
            val imageKey = history.imageKey!!
            val value = EditEventCompareValue(imageKey, "1")
            eventCenter.dispatch(key, value)
        }
    }

    fun resetMatting() {
        val key = EditEventKeys.editEventKey2
        eventCenter.dispatch(key, EditEventBaseValue(null, "matting"))
    }

    fun exitCutoutTool() {
        view.disableStartButton()
        view.setEnableHandler(false)
        // Forces both undo and redo to disabled directly, without consulting the history.
        view.undoRedoView.updateState(false, false)
        eventCenter.dispatch(EditEventKeys.editEventKey43, EditEventBaseValue())
    }

    /**
     * The view is refreshed through the observer callbacks, not here.
     */
    fun undoHistory() {
        history.undo()
    }

    fun redoHistory() {
        history.redo()
    }

    override fun onItemDeselected(itemView: DoodleDrawItemView, i: Int) {
    }

    override fun onItemSelected(itemView: DoodleDrawItemView, i: Int) {
    }

    /**
     * Worked example: progress 50 gives 0.5 × 9 + 1 = 5.5, sent as "5.5". Values below 0 or above
     * 100 are clamped to "1.0" and "10.0". This throws if no tool item has been selected yet.
     */
    override fun onProgressChanged(view: DoodleDrawItemView?, progress: Int, fromUser: Boolean) {
        // Scales the seek progress 0..100 into the range 1..10
        val seek = ((progress.coerceIn(0, 100) / 100.0f) * 9.0f + 1.0f).toString()
        editorContext.sessionState.dispatch(
            EditEventKeys.editEventKey3,
            EditEventToolValue(selectedItem!!.panelId, seek)
        )
    }

    override fun onStartTrackingTouch() {
    }

    override fun onStopTrackingTouch() {
    }

    /**
     * Sends the same reset event as resetEraserState and resetMaskState.
     */
    fun resetBrushState() {
        val key = EditEventKeys.editEventKey46
        eventCenter.dispatch(key, EditEventBaseValue())
    }

    fun resetEraserState() {
        val key = EditEventKeys.editEventKey46
        eventCenter.dispatch(key, EditEventBaseValue())
    }

    fun openCutoutEditor() {
        // Hands the history to the parent only when peekRedo returns an entry.
        if (history.peekRedo() == null) return

        val historyStack = history
        parentViewModel.onEditHistoryApplied(historyStack)
        // A null controller fails at the non-null assertion, and a controller of another type
        // fails at the cast.
        val manager = parentViewModel.getUndoRedoController() as PanelUndoStack?
        manager!!.setText("编辑·AI抠图")
    }

    fun resetMaskState() {
        val key = EditEventKeys.editEventKey46
        eventCenter.dispatch(key, EditEventBaseValue())
    }

    /**
     * Tool selection always dispatches the panel id with its scaled size, using the same 1 to 10
     * mapping as onProgressChanged. Then it branches on "wand", "pen" or "eraser" to pick the
     * doodle view style, and finally adds the stat. Other ids skip the style change.
     */
    fun onToolItemSelected(item: EditorPanelConfig) {
        selectedItem = item

        val controller = editorContext.sessionState
        val keys = EditEventKeys.INSTANCE

        val toolValue = EditEventToolValue(
            selectedItem!!.panelId,
            ((view.doodleSeekProgress.coerceIn(0, 100) / 100.0f) * 9.0f + 1.0f).toString()
        )
        controller.dispatch(keys.getEditEventKey3(), toolValue)

        if (item.panelId == "wand") {
            // Initialisation runs once per cutout session. It passes the undo entry's image key,
            // or an empty string when nothing can be undone.
            if (isInitWand) {
                isInitWand = false

                val undo = history.peekUndo()
                val sourceKey = undo?.imageKey ?: ""
                val dispatchValue = EditEventBaseValue(null, "", sourceKey)

                eventCenter.dispatch(keys.getEditEventKey19(), dispatchValue)
                eventCenter.dispatch(keys.getEditEventKey27(), EditEventBaseValue())
            }
            view.post {
                showSeekAndItemTip()
            }
        } else if (item.panelId == "pen") {
            view.post {
                showPenPanel()
            }
        } else if (item.panelId == "eraser") {
            view.post {
                showEraserPanel()
            }
        }

        LNCanvasView.addStat(item.panelId)
    }

    /**
     * Sends an empty tool value and removes the stat added on selection, so these calls pair with
     * onToolItemSelected.
     */
    fun onToolItemDismissed(item: EditorPanelConfig) {
        editorContext.sessionState.dispatch(EditEventKeys.editEventKey3, EditEventToolValue())
        view.showUi()
        LNCanvasView.removeStat(item.panelId)
    }
}
