/*
 * Backs the edit tool panel by keeping a local undo stack of edit records, seeded from the
 * session's current draft, and sending each undo or redo of that stack back to the editor session
 * as an image-update event. When editing is saved, it rebases the main draft history onto the
 * edited image and labels the commit with the recorded operation text. It listens on the session
 * event center for compare start and end events. It answers them with compare events that carry
 * either the main history's image path or no path at all. Two optional callbacks receive undo and
 * redo availability after history changes. Panel lookups read the session's edit panel config, or
 * a built-in tree when that config has no children.
 */
package com.brarelor.panel.edit.viewmodel

import com.brarelor.AIStudioMainConfig
import com.brarelor.panel.HistoryControl
import com.brarelor.panel.UndoRedoController as OpDescRecorder
import com.brarelor.panel.PanelUndoStack
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.EditPanel
import com.brarelor.panel.toCheckedState
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCenter
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCompareValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventUpdateValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.resetToBaseImage
import app.aistudio.history.DraftHistory
import app.aistudio.history.EditRecord
import app.aistudio.history.HistoryListener
import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryStack
import editor.config.EditorPanelConfig
import app.callback3.ErrorReporter
import app.callback3.ThrowableReporter
import resource.ResourceHelper
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import java.util.UUID

/**
 * Acts as both the owner and the listener of its local history stack, so undo, redo and clear on
 * that stack come back through the overrides below.
 */
class EditPanelViewModel(
    config: AIStudioMainConfig,
    routeParams: ToolPanelNavigator.RouteParams,
    editView: EditPanel,
) : HistoryControl<EditRecord>, ToolPanelNavigator.PanelViewModel, HistoryListener<EditRecord> {
    /**
     * saveDraft reads mainHistory from here at call time, while draftHolder keeps the value read
     * during construction.
     */
    private val routeParams: ToolPanelNavigator.RouteParams = routeParams

    private val emptyState = ResourceHelper()
    /**
     * Supplies the draft, the event center and the panel config used by every method below.
     */
    private val editContext: EditorSession = routeParams.editorContext

    /**
     * Main draft history, read by sendEditStart for the comparison image. When it is null, a
     * compare start sends nothing.
     */
    private val draftHolder: DraftHistory? = routeParams.mainHistory

    /**
     * Only its isShown flag is read, to decide whether the compare listeners react.
     */
    private val editView: EditPanel = editView

    // 编辑事件通道：内部回调和事件分发均经此
    private val eventBus: EditEventCenter = editContext.sessionState
    /**
     * Collects the operation description. saveDraft reads its text to label the commit and to
     * decide the security flag, then clears it.
     */
    private val opRecorder: OpDescRecorder = PanelUndoStack()
    /**
     * Built on first use. The scope runs on the main dispatcher and passes uncaught coroutine
     * failures to ExceptionLoggingHandler.
     */
    private val coroutineScope: CoroutineScope by lazy {
        MainScope() + ExceptionLoggingHandler(CoroutineExceptionHandler.Key)
    }

    /**
     * Public access to the lazy scope, which the undo and redo handlers also use to post their
     * updates.
     */
    val scope: CoroutineScope get() = coroutineScope

    /**
     * Registered under the standard handler key. Each uncaught exception goes to both reporters,
     * and the second reporter also receives the message.
     */
    class ExceptionLoggingHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ThrowableReporter.report(exception)
            ErrorReporter.report(exception.message, exception)
        }
    }

    /**
     * The first record wraps the draft that is current at construction, with no second value.
     * Passing this registers the view model as the stack's listener.
     */
    private var history: HistoryStack<EditRecord>? = HistoryStack(
        EditRecord(editContext.draft.currentDraft, null),
        this,
    )

    /**
     * The listener names do not match their roles: compare start triggers sendEditStart and
     * compare end triggers sendEditStop. Each fires only while the panel view is shown, and the
     * event key and value are ignored.
     */
    init {
        // 面板可见时，根据事件发送编辑开始/结束
        val redoListener = EditEventListener { key, value ->
            if (editView.isShown) {
                sendEditStart()
            }
        }
        val undoListener = EditEventListener { key, value ->
            if (editView.isShown) {
                sendEditStop()
            }
        }
        eventBus.addListener(EditEventKeys.getCompareStartKey(), redoListener)
        eventBus.addListener(EditEventKeys.getCompareEndKey(), undoListener)
    }

    /**
     * Returns the panel's local stack, not the main draft history taken from the route parameters.
     */
    fun getDraftHistory(): HistoryStack<EditRecord>? {
        return history
    }

    /**
     * The update is posted to the main scope instead of running inline, so the image event and
     * callbacks happen after this listener call returns.
     */
    override fun onHistoryRedo(history: HistoryProvider<EditRecord>) {
        scope.launch {
            notifyDraftChanged(getHistory())
        }
    }

    /**
     * Clearing sends no image event, only the undo and redo flags, so the editor keeps showing
     * whatever image it had.
     */
    override fun onHistoryClear(history: HistoryProvider<EditRecord>) {
        singleCallback?.invoke(canUndo())
        pairCallback?.invoke(canUndo(), canRedo())
    }

    /**
     * Follows the same path as redo; the undone record itself is not used, only the stack's new
     * current image.
     */
    override fun onHistoryUndo(history: HistoryProvider<EditRecord>, undoRecord: EditRecord) {
        scope.launch {
            notifyDraftChanged(getHistory())
        }
    }

    /**
     * 把当前草稿图像推送给编辑器上下文，并刷新撤销/重做状态回调
     */
    private fun notifyDraftChanged(history: HistoryStack<EditRecord>?) {
        // Reads the image of the stack's current record. If the stack is null or the lookup yields
        // no path, no update event is sent, but the callbacks still fire afterwards.
        if (history != null) {
            val imager = history.extractImageRef(editContext.draft).getSuccessValue()
            val path = imager?.path
            if (path != null) {
                editContext.sessionState.dispatch(EditEventKeys.editEventKey4, EditEventUpdateValue(path))
            }
        }
        // The single callback gets only undo availability; the pair callback gets undo first, then
        // redo.
        singleCallback?.invoke(canUndo())
        pairCallback?.invoke(canUndo(), canRedo())
    }

    override fun getHistory(): HistoryStack<EditRecord>? = history
    override fun getUndoRedoController(): OpDescRecorder = opRecorder
    override fun canUndo(): Boolean = HistoryControl.HistoryHelpers.hasUndo(this)
    override fun canRedo(): Boolean = HistoryControl.HistoryHelpers.hasRedo(this)

    /**
     * 以 EditHistory 的当前图像作为新的基础图，记录为新的草稿版本
     */
    fun onEditHistoryApplied(editHistory: EditHistory?) {
        // Continues only when the given history has a redo entry. A null history or an empty redo
        // side returns at once and skips the callbacks as well.
        if (editHistory == null ||  editHistory.peekRedo() == null) return

        // Takes the top of the undo side and imports its image key under a fresh random id. The
        // import happens even when the local stack is null.
        val image = editHistory.peekUndo()
        if( image != null ){
            val newImageId = UUID.randomUUID().toString()
            val history = this.history
            editContext.draft.importImage(newImageId, image.imageKey)
            if (history != null) {
                val currentSnapshot = history.extractDraftData()
                if (currentSnapshot != null) {
                    // The local current snapshot is rebased onto the new id and recorded as a new
                    // change on the local stack. If the snapshot is missing, only the import takes
                    // effect.
                    val updated = currentSnapshot.resetToBaseImage(newImageId)
                    history.recordChange(history.current.copy(draftData = updated))
                }
            }
        }

        // Fires whether or not an undo image was found, so the UI flags refresh after any call
        // that passes the redo check.
        singleCallback?.invoke(canUndo())
        pairCallback?.invoke(canUndo(), canRedo())
    }

    fun setSingleCallback(b: ((Boolean) -> Unit)?) {
        singleCallback = b
    }

    /**
     * Receives canUndo after undo, redo, clear, commitDraft and onEditHistoryApplied; null means
     * no one is notified.
     */
    private var singleCallback: ((Boolean) -> Unit)? = null

    fun setPairCallback(b: ((Boolean, Boolean) -> Unit)?) {
        pairCallback = b
    }

    /**
     * Receives canUndo and canRedo in that order, at the same points as the single callback.
     */
    private var pairCallback: ((Boolean, Boolean) -> Unit)? = null


    /**
     * Looked up two levels deep: erase is found under the edit tree, then auto is found under
     * erase.
     */
    fun getAutoPanel(): EditorPanelConfig {
        return this@EditPanelViewModel.getErasePanel().panelList.findPanelById("auto")
    }

    /**
     * Looked up two levels deep in the same way: erase under the edit tree, then manual under
     * erase.
     */
    fun getManualPanel(): EditorPanelConfig {
        return this@EditPanelViewModel.getErasePanel().panelList.findPanelById("manual")
    }

    /**
     * Looked up among the edit tree's direct children. It serves as the parent for the auto and
     * manual lookups.
     */
    fun getErasePanel(): EditorPanelConfig {
        return this@EditPanelViewModel.getEditPanelTree().panelList.findPanelById("erase")
    }

    fun getSuperResolutionPanel(): EditorPanelConfig {
        return this@EditPanelViewModel.getEditPanelTree().panelList.findPanelById("super_resolution")
    }

    fun getExpandPanel(): EditorPanelConfig {
        return this@EditPanelViewModel.getEditPanelTree().panelList.findPanelById("expand")
    }

    fun getResizePanel(): EditorPanelConfig {
        return this@EditPanelViewModel.getEditPanelTree().panelList.findPanelById("resize")
    }

    fun getRotatePanel(): EditorPanelConfig {
        return this@EditPanelViewModel.getEditPanelTree().panelList.findPanelById("rotate")
    }

    fun getMattingPanel(): EditorPanelConfig {
        return this@EditPanelViewModel.getEditPanelTree().panelList.findPanelById("matting")
    }

    /**
     * Searches only the edit tree's direct children, so deeper ids such as wand are not found
     * here. The helper never returns null, so a missing id gives the empty config instead of null.
     */
    fun findPanel(panelId: String): EditorPanelConfig? {
        return this@EditPanelViewModel.getEditPanelTree().panelList.findPanelById(panelId)
    }

    /**
     * Finds the edit entry among the session config's top-level panels and returns it as is,
     * unless its child list is empty.
     */
    fun getEditPanelTree(): EditorPanelConfig {
        //下面兼容配置面板配置问题
        val findPanelById = this@EditPanelViewModel.editContext.panelConfig.panelList.findPanelById("edit")
        // An empty child list switches to the built-in tree below, whatever else the configured
        // edit entry holds.
        if (findPanelById.panelList.isEmpty()) {
            // Built anew on every call, so each caller gets a separate instance. It holds six
            // top-level panels, and erase nests the auto and manual groups. The wand, pen and
            // eraser ids appear both under manual and under matting.
            return  EditorPanelConfig("edit","编辑", panelList = listOf(
                EditorPanelConfig(
                    "erase",
                    "AI消除",
                    "ai_editor_remove.png",
                    true,
                    "",
                    listOf(
                        EditorPanelConfig(
                            "auto",
                            "自动",
                            "",
                            false,
                            "",
                            listOf(
                                EditorPanelConfig(
                                    "passerby",
                                    "路人",
                                    "ai_editor_passerby.png",
                                    false,
                                    "",
                                    emptyList(), "开始消除"
                                ),
                                EditorPanelConfig(
                                    "watermark",
                                    "水印",
                                    "ai_editor_watermark.png",
                                    false,
                                    "",
                                    emptyList(), "开始消除"
                                ),
                                EditorPanelConfig(
                                    "handwriting",
                                    "手写",
                                    "ai_editor_handwriting.png",
                                    false,
                                    "",
                                    emptyList(), "开始消除"
                                )
                            ), ""
                        ), EditorPanelConfig(
                            "manual",
                            "手动",
                            "",
                            false,
                            "",
                            listOf(
                                EditorPanelConfig(
                                    "wand",
                                    "智能选区",
                                    "ai_editor_wand.png",
                                    false,
                                    "",
                                    emptyList(), "开始消除"
                                ),
                                EditorPanelConfig(
                                    "pen",
                                    "涂抹",
                                    "ai_editor_paint.png",
                                    false,
                                    "",
                                    emptyList(), "开始消除"
                                ),
                                EditorPanelConfig(
                                    "eraser",
                                    "橡皮擦",
                                    "ai_editor_eraser.png",
                                    false,
                                    "",
                                    emptyList(), "开始消除"
                                )
                            ), ""
                        )
                    ),
                    "开始消除"
                ), EditorPanelConfig(
                    "super_resolution",
                    "超清",
                    "ai_editor_HD.png",
                    false,
                    "",
                    listOf(
                        EditorPanelConfig(
                            "HD2x",
                            "2X",
                            "ai_editor_HD2x.png",
                            false,
                            "",
                            listOf(), "extra"
                        ), EditorPanelConfig(
                            "HD3x",
                            "3X",
                            "ai_editor_HD3x.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "HD4x",
                            "AI超清",
                            "ai_editor_HD4x.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        )
                    ),
                    "开始处理"
                ), EditorPanelConfig(
                    "expand",
                    "AI扩图",
                    "ai_editor_expand.png",
                    false,
                    "",
                    listOf(
                        EditorPanelConfig(
                            "expand_9_16",
                            "9:16",
                            "ai_editor_ratio_9_16.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "expand_3_4",
                            "3:4",
                            "ai_editor_ratio_3_4.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "expand_1_1",
                            "1:1",
                            "ai_editor_ratio_1_1.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "expand_4_3",
                            "4:3",
                            "ai_editor_ratio_4_3.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "expand_16_9",
                            "16:9",
                            "ai_editor_ratio_16_9.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        )
                    ),
                    "开始扩图"
                ), EditorPanelConfig(
                    "resize",
                    "裁剪",
                    "ai_editor_clip.png",
                    false,
                    "",
                    listOf(
                        EditorPanelConfig(
                            "clip_free",
                            "自由",
                            "ai_editor_clip.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "clip_origin",
                            "原图",
                            "ai_editor_original.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "clip_9_16",
                            "9:16",
                            "ai_editor_ratio_9_16.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "clip_3_4",
                            "3:4",
                            "ai_editor_ratio_3_4.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "clip_1_1",
                            "1:1",
                            "ai_editor_ratio_1_1.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "clip_4_3",
                            "4:3",
                            "ai_editor_ratio_4_3.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "clip_16_9",
                            "16:9",
                            "ai_editor_ratio_16_9.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        )
                    ),
                    "extra"
                ), EditorPanelConfig(
                    "rotate",
                    "旋转",
                    "ai_editor_rotate.png",
                    false,
                    "",
                    listOf(
                        EditorPanelConfig(
                            "left_rotate_90",
                            "向左转90°",
                            "ai_editor_rotate_left.png",
                            false,
                            "",
                            listOf(), "extra"
                        ), EditorPanelConfig(
                            "right_rotate_90",
                            "向右转90°",
                            "ai_editor_rotate_right.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "filp_horizontal",
                            "水平翻转",
                            "ai_editor_filp_horizontal.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "filp_vertical",
                            "垂直翻转",
                            "ai_editor_filp_vertical.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        )
                    ),
                    "extra"
                ), EditorPanelConfig(
                    "matting",
                    "AI抠图",
                    "ai_editor_cutout.png",
                    false,
                    "",
                    listOf(
                        EditorPanelConfig(
                            "wand",
                            "智能选区",
                            "ai_editor_wand.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "pen",
                            "涂抹",
                            "ai_editor_paint.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        ), EditorPanelConfig(
                            "eraser",
                            "橡皮擦",
                            "ai_editor_eraser.png",
                            false,
                            "",
                            listOf(),
                            "extra"
                        )
                    ),
                    "开始抠图"
                )
            ))
        }
        // Returned exactly as configured; none of the built-in entries are merged in.
        return findPanelById
    }

    // 返回最后一个 id 匹配的面板，找不到时返回空配置
    private fun List<EditorPanelConfig>.findPanelById(id: String): EditorPanelConfig {
        // Every element is checked with no early exit. For entries erase, expand, erase, the
        // second erase wins. If nothing matches or the list is empty, the newly built empty config
        // is returned.
        var result = EditorPanelConfig()
        for (panel in this) {
            if (panel.panelId == id) {
                result = panel
            }
        }
        return result
    }

    /**
     * Reads the image from the main draft history, not the local stack, and tags the compare event
     * with 1. A null history or a missing path sends nothing.
     */
    fun sendEditStart() {
        if (draftHolder != null) {
            val imager = draftHolder.extractImageRef(editContext.draft).getSuccessValue()
            val path = imager?.path
            if (path != null) {
                editContext.sessionState.dispatch(
                    EditEventKeys.editEventKey62,
                    EditEventCompareValue(path, "1")
                )
            }
        }

    }

    /**
     * Tags the compare event with 0 and sends no path, so it is dispatched even when no main
     * history exists.
     */
    fun sendEditStop() {
        editContext.sessionState.dispatch(
            EditEventKeys.editEventKey62,
            EditEventCompareValue(compareType = "0")
        )
    }


    /**
     * Sends the first key and then the second, both scoped to the edit panel id; commitDraft sends
     * only the second.
     */
    fun resetEditState() {
        eventBus.dispatch(
            EditEventKeys.editEventKey1,
            EditEventBaseValue(panelId = "edit")
        )
        eventBus.dispatch(
            EditEventKeys.editEventKey2,
            EditEventBaseValue(panelId = "edit")
        )
    }

    /**
     * 退出编辑面板，并把当前历史记录的图像推送给编辑器上下文
     */
    fun commitDraft() {
        // The panel-scoped event goes out before the image update, so listeners receive it first.
        eventBus.dispatch(
            EditEventKeys.editEventKey2,
            EditEventBaseValue(panelId = "edit")
        )

        val history = this.history
        if (history != null) {
            val current = history.current
            if(current!=null){
                // Unlike notifyDraftChanged, this loads the image references from the current
                // record itself instead of asking the stack to extract them.
                val result2 = current.loadImageRefs(
                    editContext.draft
                )
                val imager2 = result2.getSuccessValue()
                val path = imager2?.path
                if (path != null) {
                    editContext.sessionState.dispatch(EditEventKeys.editEventKey4, EditEventUpdateValue(path))
                }
            }
        }
        // Fires even when the current record has no image path, so the flags always reflect the
        // local stack.
        singleCallback?.invoke(canUndo())
        pairCallback?.invoke(canUndo(), canRedo())
    }

    /**
     * 把当前编辑结果作为新的基础图提交到主草稿历史
     */
    fun saveDraft(){
        // Without an undoable entry in the local stack, nothing is imported or committed.
        if(!canUndo()){
            return
        }
        // The local stack's current image path is imported into the draft under a fresh random id.
        // The import happens even when no main history exists; with no path, nothing changes.
        val result2 = history?.extractImageRef(
            editContext.draft
        )
        val imager2 = result2?.getSuccessValue()
        val path = imager2?.path
        if (path != null) {
            val newBaseId = UUID.randomUUID().toString()
            val mainHistory = routeParams.mainHistory
            editContext.draft.importImage(newBaseId, path)
            if(mainHistory!=null){
                val mainSnapshot = mainHistory.extractDraftData()
                if(mainSnapshot!=null){
                    val newSnapshot = mainSnapshot.resetToBaseImage(
                        newBaseId
                    )
                    // The recorder text is read twice, and both reads must come before the clear
                    // below. A text starting with either edit prefix forces the security check.
                    // Otherwise the check is needed only when the main current snapshot stores
                    // needCheckSecurity as 1.
                    val text = opRecorder.getText()
                    val isExpandOrErase =
                        text?.startsWith("编辑·扩图") == true || text?.startsWith("编辑·AI消除") == true
                    val opDesc = opRecorder.getText()
                    val securityFlag = mainHistory.current?.snapshot?.get("needCheckSecurity")
                    val needCheckSecurity = isExpandOrErase || securityFlag == "1"
                    // Cleared before the commit, so the next save starts with an empty
                    // description. The local stack is left as it was, and no callbacks fire here.
                    opRecorder.clear()
                    mainHistory.commit(newSnapshot.toCheckedState(opDesc, needCheckSecurity))
                }
            }
        }
    }
}
