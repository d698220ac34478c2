/*
 * Connects the redraw panel's doodle tools and buttons to the editor session's event bus. Doodle
 * selections, slider changes and button presses become dispatched session events, and the
 * listeners registered in init set the entry panel's input mode, toasts, segmentation state and
 * history commits. Two histories run side by side: the shared draft history and a local layer
 * stack. The local stack is created lazily for doodle actions and dropped when a redraw result
 * arrives or every doodle item is deselected. The doodle, compare and undo/redo views are injected
 * through setters after construction and stay null until then.
 */
package app.brarelor.redraw

import android.os.Handler
import android.os.Looper
import com.brarelor.AIBottomContainer
import com.brarelor.CompareView
import com.brarelor.UndoRedoView
import com.brarelor.cms.AERedrawItemData
import com.brarelor.panel.entry.EntryPanel
import com.brarelor.panel.toCheckedState
import com.brarelor.panel.view.doodledraw.DoodleDrawItemView
import com.brarelor.panel.view.doodledraw.DoodleDrawView
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventActionValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCompareValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventRedrawValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventResultValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventToastValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventToolValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventUpdateValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.resetToBaseImage
import com.ucweb.common.util.thread.ThreadManager
import editor.config.EditorPanelConfig
import app.aistudio.history.CommitRecord
import app.aistudio.history.DraftHistory
import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryListener
import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryStack
import java.util.UUID

/**
 * When draftHistory is null, every draft-history check in this class reads as false, and
 * sendCurrentImage sends an empty image key.
 */
class RedrawController(
    private val entryPanel: EntryPanel,
    private val editorContext: EditorSession,
    private val draftHistory: DraftHistory?
) : DoodleDrawView.ItemSelectionCallback, HistoryListener<HistoryLayerRecord> {
    private var doodleView: DoodleDrawView? = null

    private var undoRedoView: UndoRedoView? = null

    private var compareView: CompareView? = null

    /**
     * Local doodle-layer stack, null until getOrCreateHistory builds it. It is reset to null by a
     * redraw result, by clearHistoryCache, by deselecting every doodle item, and when
     * onRedoPressed finds no local undo.
     */
    private var history: HistoryStack<HistoryLayerRecord>? = null

    /**
     * Set when the wand is selected. The segmentSuccess and segmentFailure handlers only act while
     * it is set, and they clear it, so each wand selection yields at most one completion or
     * failure toast.
     */
    private var segmenting = false

    /**
     * Tracks whether the session needs the current image again. imageRequest sends the image only
     * while this is set and then clears it, so repeated requests without an image change send the
     * image once.
     */
    private var dirty = true

    /**
     * Main-looper handler. It delays the segmentation tip, and it defers wand deselection until
     * the current dispatch has returned.
     */
    private val mainHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Prompt from the latest redrawStart. It is kept until redrawResult, where a non-empty value
     * forces the security-check flag on.
     */
    private var lastPrompt: String = ""

    /**
     * Registered for doodleTouch when the wand or paint item is selected; each touch hides the
     * guide and the item tip.
     */
    private val wandHandler =
        EditEventListener { _, _ -> doodleView?.hideGuideAndItemTip() }

    /**
     * Registered for paintStroke when the paint item is selected, so the erase item's visibility
     * follows the strokes drawn.
     */
    private val paintHandler =
        EditEventListener { _, _ -> doodleView?.updateEraseItemVisibility() }

    /**
     * Posted 100 ms after wand selection and removed when segmentation succeeds or fails. A
     * segmentation that finishes within 100 ms therefore shows only the completion toast.
     */
    private val segmentingTipTask: Runnable = Runnable {
        editorContext.sessionState.dispatch(
            EditEventKeys.showToast,
            EditEventToastValue("智能分割中")
        )
    }

    /**
     * Resolves the image of the current draft through the draft history and dispatches its path as
     * currentImage. Without a draft history, or without a resolved reference, the key is sent
     * empty.
     */
    private fun sendCurrentImage() {
        val imageRef = draftHistory?.let {
            HistoryProvider.DraftHistoryHelper.extractImageRef(
                it,
                editorContext.draft
            ).successValue
        }
        editorContext.sessionState.dispatch(
            EditEventKeys.currentImage,
            EditEventBaseValue(currentEditImageKey = imageRef?.path ?: "")
        )
    }

    // Maps a 0..100 slider value to a brush scale between 1 and 10.
    private fun progressToScale(percent: Int): String {
        // Input is clamped before scaling. For example, 50 gives 1 + 0.5 × 9 = 5.5, returned as
        // "5.5", and 150 clamps to 100, giving "10.0".
        val clamped = percent.coerceIn(0, 100)
        val scale = 1f + (clamped / 100f) * 9f
        return scale.toString()
    }

    /**
     * Pushes both histories' state into the buttons. The undo/redo view gets canCompare and
     * hasPendingEdits, and the compare view gets canRedo.
     */
    private fun refreshHistoryState() {
        undoRedoView?.applyState(canCompare(), hasPendingEdits())
        compareView?.applyState(canRedo())
    }

    /**
     * Fixed three-item fallback for redrawItems when the panel config supplies no suggestions.
     */
    private fun defaultRedrawItems(): List<AERedrawItemData> {
        val placeholderItems = ArrayList<AERedrawItemData>()
        placeholderItems.add(AERedrawItemData("浅蓝色短发造型"))
        placeholderItems.add(AERedrawItemData("正面直立姿势"))
        placeholderItems.add(AERedrawItemData("双手叉腰动作"))
        return placeholderItems
    }

    /**
     * An empty configured panel list is replaced by a fixed set of seven tool entries. Any
     * non-empty list is returned unchanged.
     */
    fun getToolItems(): List<EditorPanelConfig?> {
        val panelList = editorContext.panelConfig.panelList
        return if (panelList.isEmpty()) {
            listOf<EditorPanelConfig>(
                EditorPanelConfig(
                    "quick_export", "一键出片",
                    "http://cdn.example/file/1754305567660_520150919_4776_aiedit_unselect%402x.png",
                    false, "",
                    emptyList(), null
                ),
                EditorPanelConfig(
                    "edit", "编辑",
                    "brarelor_tool_panel_edit_icon.png",
                    false, "", emptyList(), null
                ),
                EditorPanelConfig(
                    "beauty", "美颜",
                    "brarelor_tool_panel_beauty_icon.png",
                    false, "", emptyList(), null
                ),
                EditorPanelConfig(
                    "filter", "滤镜",
                    "brarelor_tool_panel_filter_icon.png",
                    false, "", emptyList(), null
                ),
                EditorPanelConfig(
                    "color", "调色",
                    "brarelor_tool_panel_color_icon.png",
                    false, "", emptyList(), null
                ),
                EditorPanelConfig(
                    "text", "文字",
                    "brarelor_tool_panel_text_icon.png",
                    false, "", emptyList(), null
                ),
                EditorPanelConfig(
                    "mosaic", "马赛克",
                    "brarelor_tool_panel_mosaic_icon.png",
                    false, "", emptyList(), null
                )
            )
        } else {
            panelList
        }
    }

    /**
     * Suggestions come from panelExtra; a null or blank value falls back to defaultRedrawItems.
     */
    val redrawItems: List<AERedrawItemData>
        get() {
            val panelExtra = editorContext.panelConfig.panelExtra
            if (panelExtra.isNullOrBlank()) {
                return defaultRedrawItems()
            }
            // Splits on "&" with no trimming or filtering, so "a&b" gives two items and "a&&b"
            // gives three, the middle one empty.
            val suggestions =
                editorContext.panelConfig.panelExtra?.split("&")?.map {
                    AERedrawItemData(
                        it
                    )
                }
            if (suggestions.isNullOrEmpty()) {
                return defaultRedrawItems()
            }
            return suggestions
        }

    /**
     * Dispatches the same cancelRedraw event as clearPromptState.
     */
    fun clearPromptInput() {
        editorContext.sessionState.dispatch(EditEventKeys.cancelRedraw, EditEventBaseValue())
    }

    fun clearPromptState() {
        editorContext.sessionState.dispatch(EditEventKeys.cancelRedraw, EditEventBaseValue())
    }

    /**
     * One base value tagged "redraw" is reused for three dispatches, in the order redrawRequest,
     * panelSelect, toolChanged.
     */
    fun sendRedrawRequest() {
        val baseValue = EditEventBaseValue()
        baseValue.panelId = "redraw"
        val sessionState = editorContext.sessionState
        sessionState.dispatch(EditEventKeys.redrawRequest, baseValue)
        sessionState.dispatch(EditEventKeys.panelSelect, baseValue)
        sessionState.dispatch(EditEventKeys.toolChanged, baseValue)
    }

    /**
     * Sends compareState with compareType "0", the counterpart of the "1" sent by
     * requestWandSegmentation. It runs on compareEnd when no doodle item is selected.
     */
    fun requestDrawExit() {
        editorContext.sessionState.dispatch(
            EditEventKeys.compareState, EditEventCompareValue(compareType = "0")
        )
    }

    /**
     * Re-selects the redraw panel and re-announces the active tool. It saves the history only when
     * the change did not come from an edit, refreshes the buttons, and marks the image dirty.
     */
    fun onHistoryApplied(changedPanels: HistoryProvider<CommitRecord>?, fromEdit: Boolean) {
        val baseValue = EditEventBaseValue()
        baseValue.panelId = "redraw"
        val sessionState = editorContext.sessionState
        sessionState.dispatch(EditEventKeys.panelSelect, baseValue)

        // Wand deselection is posted rather than run directly. The tool dispatch below therefore
        // still sees the wand as selected and announces it before the item is toggled off.
        mainHandler.post {
            val itemView = doodleView?.selectedDoodleDrawItemView
            if (itemView != null && itemView.itemType === DoodleDrawView.ItemType.WAND) {
                doodleView?.toggleItemSelection(itemView)
            }
        }

        // Maps the selected item to its tool. Pen and eraser carry the slider progress as a scale,
        // and the wand carries a fixed value. doodleView is non-null whenever itemView was found,
        // so the progress read can rely on it.
        val itemView = doodleView?.selectedDoodleDrawItemView
        if (itemView != null) {
            when (itemView.itemType) {
                DoodleDrawView.ItemType.WAND -> sessionState.dispatch(
                    EditEventKeys.toolChanged,
                    EditEventToolValue("wand", "water")
                )

                DoodleDrawView.ItemType.PAINT -> sessionState.dispatch(
                    EditEventKeys.toolChanged,
                    EditEventToolValue(
                        "pen",
                        progressToScale(doodleView?.progress!!)
                    )
                )

                DoodleDrawView.ItemType.ERASE -> sessionState.dispatch(
                    EditEventKeys.toolChanged,
                    EditEventToolValue(
                        "eraser",
                        progressToScale(doodleView?.progress!!)
                    )
                )

                else -> {}
            }
        }

        if (!fromEdit && changedPanels != null) {
            saveHistory(changedPanels)
        }

        undoRedoView?.applyState(canCompare(), hasPendingEdits())
        compareView?.applyState(canRedo())

        dirty = true
    }

    /**
     * Sends the current draft image path with compareType "1". Nothing is dispatched if the
     * session, the reference or the path is missing or blank.
     */
    fun requestWandSegmentation() {
        val draft = EditorSession.getInstance()?.draft
        val imagePath = draft?.buildImageRef(draft.currentDraft)?.successValue?.path
        if (!imagePath.isNullOrBlank()) {
            editorContext.sessionState.dispatch(
                EditEventKeys.compareState, EditEventCompareValue(
                    imageKey = imagePath,
                    compareType = "1"
                )
            )
        }
    }

    /**
     * During a loading redraw, cancels it and returns the entry panel to input mode without
     * touching either history. Otherwise it acts on the local stack first and falls back to the
     * draft history.
     */
    fun onUndoPressed() {
        if (entryPanel.currentInputMode === AIBottomContainer.InputMode.LOADING) {
            editorContext.sessionState.dispatch(EditEventKeys.cancelRedraw, EditEventBaseValue())
            entryPanel.applyInputMode(AIBottomContainer.InputMode.INPUT)
            return
        }
        // redo() runs before the dispatch, so the action sent is the one on the record just
        // reapplied.
        if (history?.hasRedo() == true) {
            history?.redo()
            history?.current?.action?.let {
                editorContext.sessionState.dispatch(
                    EditEventKeys.redoAction,
                    EditEventActionValue(it.toString())
                )
            }
        } else if (draftHistory?.hasRedo() == true) {
            draftHistory.redo()
        }
    }

    fun clearHistoryCache() {
        history = null
    }

    /**
     * Injected after construction. Until these setters run, the related view updates are skipped
     * by safe calls.
     */
    fun setCompareView(compare: CompareView) {
        this.compareView = compare
    }

    fun setDoodleView(doodle: DoodleDrawView) {
        this.doodleView = doodle
    }

    fun setUndoRedoView(undoRedoView: UndoRedoView) {
        this.undoRedoView = undoRedoView
    }

    /**
     * Shares the loading-cancel guard with onUndoPressed. The local stack is consulted first; when
     * it has no undo, the stack is dropped and the draft history's undo is used.
     */
    fun onRedoPressed() {
        if (entryPanel.currentInputMode === AIBottomContainer.InputMode.LOADING) {
            editorContext.sessionState.dispatch(EditEventKeys.cancelRedraw, EditEventBaseValue())
            entryPanel.applyInputMode(AIBottomContainer.InputMode.INPUT)
            return
        }
        if (history?.hasUndo() == true) {
            // The action is read and dispatched before undo(), so listeners receive the action of
            // the record being reverted.
            history?.current?.action?.let {
                editorContext.sessionState.dispatch(
                    EditEventKeys.undoAction,
                    EditEventActionValue(it.toString())
                )
            }
            history?.undo()
        } else {
            history = null
            if (draftHistory?.hasUndo() == true) {
                draftHistory.undo()
            }
        }
    }

    /**
     * The parameter shadows the history field; only the provider passed in is read here.
     */
    fun saveHistory(history: HistoryProvider<CommitRecord>) {
        val draft = EditorSession.getInstance()?.draft ?: return

        // Resolves the provider's image reference against the session draft and stops if none
        // exists.
        val imageRef = history.loadImageRef(draft).value as DraftImageRef?
        if (imageRef == null) {
            return
        }

        val path = imageRef.path
        // Only a flat image with a path is pushed. A reference that still has layers sends nothing
        // and leaves the wand selection untouched.
        if (path == null || imageRef.hasLayers()) {
            return
        }

        editorContext.sessionState.dispatch(
            EditEventKeys.updateImage,
            EditEventUpdateValue(path)
        )

        // Posted for the same reason as in onHistoryApplied: the wand item is toggled off after
        // the current dispatch completes.
        mainHandler.post {
            val itemView = doodleView?.selectedDoodleDrawItemView
            if (itemView != null && itemView.itemType === DoodleDrawView.ItemType.WAND) {
                doodleView?.toggleItemSelection(itemView)
            }
        }
    }


    /**
     * Resets the tool to its default and announces wand deselection for any item type.
     */
    override fun onItemDeselected(itemView: DoodleDrawItemView, position: Int) {
        val sessionState = editorContext.sessionState
        sessionState.dispatch(EditEventKeys.toolChanged, EditEventToolValue())

        sessionState.dispatch(EditEventKeys.wandDeselected, null)

        // Once no wand, paint or erase item remains selected, the doodle is cleared, the local
        // stack is discarded, the buttons refresh, and the action switches to move.
        if (doodleView?.isWandItemSelected() == false && doodleView?.isPaintItemSelected() == false && doodleView?.isEraseItemSelected() == false) {
            sessionState.dispatch(EditEventKeys.clearDoodle, EditEventUpdateValue())

            history = null
            refreshHistoryState()
            sessionState.dispatch(
                EditEventKeys.switchAction,
                EditEventActionValue("move")
            )
        }
    }

    /**
     * Any type other than PAINT or ERASE is treated as the wand, both for the tool name and for
     * the branch below.
     */
    override fun onItemSelected(itemView: DoodleDrawItemView, position: Int) {
        val sessionState = editorContext.sessionState


        val toolName = when (itemView.itemType) {
            DoodleDrawView.ItemType.PAINT -> "pen"
            DoodleDrawView.ItemType.ERASE -> "eraser"
            else -> "wand"
        }
        sessionState.dispatch(
            EditEventKeys.toolChanged, EditEventToolValue(
                toolName,
                progressToScale(position)
            )
        )

        // Wand selection starts segmentation: the delayed tip, a posted image send, and the
        // segmenting flag. dirty is cleared so an imageRequest arriving meanwhile does not send
        // the image a second time.
        if (itemView.itemType === DoodleDrawView.ItemType.WAND) {
            mainHandler.postDelayed(segmentingTipTask, 100)

            mainHandler.post { this.sendCurrentImage() }
            segmenting = true
            dirty = false
            sessionState.dispatch(EditEventKeys.wandSelected, null)
        } else {
            sessionState.dispatch(EditEventKeys.wandDeselected, null)
        }

        // Listeners are added on each qualifying selection; both are passed as the same instances
        // each time.
        if (itemView.itemType === DoodleDrawView.ItemType.WAND || itemView.itemType === DoodleDrawView.ItemType.PAINT) {
            sessionState.addListener(EditEventKeys.doodleTouch, wandHandler)
        }
        if (itemView.itemType === DoodleDrawView.ItemType.PAINT) {
            sessionState.addListener(EditEventKeys.paintStroke, paintHandler)
        }

        // Mirrors the full-deselection cleanup in onItemDeselected.
        if (doodleView?.isWandItemSelected() == false && doodleView?.isPaintItemSelected() == false && doodleView?.isEraseItemSelected() == false) {
            sessionState.dispatch(EditEventKeys.clearDoodle, EditEventUpdateValue())

            history = null
            refreshHistoryState()
            sessionState.dispatch(
                EditEventKeys.switchAction,
                EditEventActionValue("move")
            )
        }
    }

    /**
     * A null item falls through to "wand", just like unknown types.
     */
    override fun onProgressChanged(itemView: DoodleDrawItemView?, progress: Int, fromUser: Boolean) {
        val toolName = when (itemView?.itemType) {
            DoodleDrawView.ItemType.PAINT -> "pen"
            DoodleDrawView.ItemType.ERASE -> "eraser"
            else -> "wand"
        }
        editorContext.sessionState.dispatch(
            EditEventKeys.toolChanged, EditEventToolValue(
                toolName,
                progressToScale(progress)
            )
        )
    }

    override fun onStartTrackingTouch() {
    }

    override fun onStopTrackingTouch() {
    }

    /**
     * When the local stack reports a redo, the draft history's redo branch is discarded before the
     * buttons refresh.
     */
    override fun onHistoryRedo(history: HistoryProvider<HistoryLayerRecord>) {
        draftHistory?.clearRedo()

        refreshHistoryState()
    }

    override fun onHistoryClear(history: HistoryProvider<HistoryLayerRecord>) {
        refreshHistoryState()
    }

    override fun onHistoryUndo(
        history: HistoryProvider<HistoryLayerRecord>,
        undoRecord: HistoryLayerRecord
    ) {
        refreshHistoryState()
    }

    /**
     * True only when the draft history has an undo and the local stack is absent or has none. For
     * example, if the draft has an undo and the local stack has one too, this is false while
     * canCompare is true.
     */
    fun canRedo(): Boolean {
        return draftHistory?.hasUndo() == true && (history == null || !(history?.hasUndo()
            ?: false))
    }

    /**
     * True when either history has a redo step.
     */
    fun hasPendingEdits(): Boolean {
        return draftHistory?.hasRedo() == true || history?.hasRedo() == true
    }

    /**
     * True when either history has an undo step.
     */
    fun canCompare(): Boolean = draftHistory?.hasUndo() == true || (history?.hasUndo() ?: false)

    /**
     * Seeds a new stack with a record of the current draft and registers this controller as its
     * listener. The stack is stored before returning, so repeated calls share it until it is
     * reset.
     */
    fun getOrCreateHistory(): HistoryStack<HistoryLayerRecord> {
        return history ?: run {
            val stack = HistoryStack(
                HistoryLayerRecord(
                    editorContext.draft.currentDraft,
                    null, null
                ),
                this
            )
            history = stack
            stack
        }
    }

    /**
     * Each listener below is registered once for the controller's lifetime. Most act only while
     * the entry panel is shown.
     */
    init {
        val sessionState = editorContext.sessionState
        // Stores the prompt, switches to loading, and disables both button views until redrawStop
        // or redrawResult.
        sessionState.addListener(EditEventKeys.redrawStart, EditEventListener { s, value ->
            if (value is EditEventRedrawValue) {
                lastPrompt = value.prompt
                entryPanel.applyInputMode(AIBottomContainer.InputMode.LOADING)
                compareView?.applyState(false)
                undoRedoView?.applyState(false, false)
            }
        })
        // On a result, the input is cleared, input mode returns, and the local stack is dropped
        // before the result is committed to the draft history.
        sessionState.addListener(EditEventKeys.redrawResult, EditEventListener { s, value ->
            if (value is EditEventResultValue) {
                ThreadManager.E {
                    entryPanel.clearInputText()
                }
                entryPanel.applyInputMode(AIBottomContainer.InputMode.INPUT)
                history = null

                // The handler requires a local result path and throws if it is missing.
                val resultPath = value.localResult!!
                // A random key gives each redraw result its own imported image entry in the draft.
                val redrawImageKey = UUID.randomUUID().toString()
                editorContext.draft.importImage(redrawImageKey, resultPath)

                draftHistory?.let { draftHistory ->
                    val current = draftHistory.current
                    val snapshot = current?.snapshot
                    val broadResult = snapshot?.get("needCheckSecurity")
                    // The security check is required if a prompt was used, or if the current
                    // snapshot's needCheckSecurity equals "1".
                    val requiresSecurity = lastPrompt.isNotEmpty() || broadResult == "1"

                    // Rebuilds the draft data on the imported image, converts it with the prompt
                    // and security flag, and commits it as a new record. If no draft data is
                    // extracted, nothing is committed.
                    val originDraftData = HistoryProvider.DraftHistoryHelper.extractDraftData(draftHistory)
                    val updatedRef = originDraftData?.let {
                        it.resetToBaseImage(redrawImageKey)
                    }
                    if (updatedRef != null) {
                        val draftCheckedState = updatedRef.toCheckedState(
                            prompt = lastPrompt,
                            requiresSecurityCheck = requiresSecurity
                        )
                        draftHistory.commitRecord(draftCheckedState)
                    }
                }


                dirty = true

                // Deselects the wand after the result is handled, as in saveHistory.
                mainHandler.post {
                    val itemView = doodleView?.selectedDoodleDrawItemView
                    if (itemView != null && itemView.itemType === DoodleDrawView.ItemType.WAND) {
                        doodleView?.toggleItemSelection(itemView)
                    }
                }
            }
        })

        // Returns to input mode and restores both button views from the current history state.
        sessionState.addListener(EditEventKeys.redrawStop, EditEventListener { s, value ->
            if (value is EditEventBaseValue) {
                entryPanel.applyInputMode(AIBottomContainer.InputMode.INPUT)
                undoRedoView?.applyState(canCompare(), hasPendingEdits())
                compareView?.applyState(canRedo())
            }
        })
        // Cancels the pending tip before showing the completion toast, then runs the redraw task
        // and leaves dirty cleared.
        sessionState.addListener(EditEventKeys.segmentSuccess, EditEventListener { s, value ->
            if (entryPanel.isShown()) {
                if (segmenting) {
                    segmenting = false

                    mainHandler.removeCallbacks(segmentingTipTask)

                    editorContext.sessionState.dispatch(
                        EditEventKeys.showToast,
                        EditEventToastValue("智能分割完成")
                    )

                    ThreadManager.E(DoodleRedrawTask(entryPanel))
                    dirty = false
                }
            }
        })
        // After a failure the image is marked dirty, so the next imageRequest resends it.
        sessionState.addListener(EditEventKeys.segmentFailure, EditEventListener { s, value ->
            if (entryPanel.isShown()) {
                if (segmenting) {
                    segmenting = false

                    mainHandler.removeCallbacks(segmentingTipTask)

                    editorContext.sessionState.dispatch(
                        EditEventKeys.showToast,
                        EditEventToastValue("当前图片无法分割")
                    )
                }
                dirty = true
            }
        })

        // Records a copy of the stack's current record carrying the new action. The first call
        // creates the stack, and the second reuses it.
        sessionState.addListener(EditEventKeys.doodleAction, EditEventListener { s, value ->
            if (entryPanel.isShown()) {
                if (value is EditEventActionValue) {
                    getOrCreateHistory().recordChange(
                        getOrCreateHistory().current!!.copy(action = value.action)
                    )
                }
            }
        })

        sessionState.addListener(EditEventKeys.doodleChanged, EditEventListener { s, value ->
            entryPanel.isShown()
        })

        // Only applies when no doodle item is selected; with a doodle tool active, compare events
        // are ignored here.
        sessionState.addListener(EditEventKeys.compareStart, EditEventListener { s, value ->
            if (entryPanel.isShown() && doodleView?.selectedDoodleDrawItemView == null) {
                requestWandSegmentation()
            }
        })

        sessionState.addListener(EditEventKeys.compareEnd, EditEventListener { s, value ->
            if (entryPanel.isShown() && doodleView?.selectedDoodleDrawItemView == null) {
                requestDrawExit()
            }
        })

        // Marks the image dirty and sends it immediately, so the next imageRequest also sends it
        // again.
        sessionState.addListener(EditEventKeys.imageChanged, EditEventListener { s, value ->
            if (entryPanel.isShown()) {
                dirty = true
                this.sendCurrentImage()
            }
        })

        // Sends the image only when dirty, clearing the flag first.
        sessionState.addListener(EditEventKeys.imageRequest, EditEventListener { s, value ->
            if (entryPanel.isShown() && dirty) {
                dirty = false
                this.sendCurrentImage()
            }
        })
    }
}
