/*
 * Keeps the per-text editing state of a text panel and turns panel actions into render calls on a
 * shared draft. Editor bus events for select, unselect, content update and delete are mirrored
 * into mutex-guarded maps keyed by a text id: render data, user action flags, and the template,
 * flower or font node chosen for that text. Style actions and node choices resolve the target
 * through safeGetSelectTextId, which creates and selects a new text through TextRenderOp when none
 * is selected, then push the changed TextData to TextRenderOp and the data map. A panel-local
 * HistoryStack exists only when the editor history carries an image key; its undo and redo
 * callbacks re-render the base image and report undo/redo availability. addParentHistory merges
 * the canvas into an image, clears every per-text map and commits one record to the parent draft
 * history, while initData and flowData together feed load state and resource tabs to the
 * TextPanel.
 */
package com.brarelor.panel.text

import app.aistudio.history.DraftHistory
import app.aistudio.history.HistoryListener
import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryStack
import com.brarelor.canvas.GenerateImageListener
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.panel.HistoryControl
import com.brarelor.panel.PanelUndoStack
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.UndoRedoController
import com.brarelor.panel.toCheckedState
import com.brarelor.panel.resource.MargeImageManger
import com.brarelor.panel.resource.ResourceLoadState
import com.brarelor.panel.text.module.TextNodeType
import com.bririlin.kmp.base.kmp_base.createDefaultScope
import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventUpdateValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventCenter
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventEffectValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventListener
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventTextContentValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventToolValue
import com.bririlin.kmp_ai_studio.image_editor.context.TextEditBase
import com.bririlin.kmp_ai_studio.image_editor.render.text.TextData
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.resetToBaseImage
import com.bririlin.kmp_ai_studio.image_editor_v2.history.record.EditorHistoryTextRecord
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import app.toast.NetworkErrorToast
import textnode.TextActionState
import textnode.TextNodeWrapper
import colors.colorToFloatList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.UUID

/**
 * Acts both as the panel's HistoryControl and as the HistoryListener of its own HistoryStack, so
 * the stack's undo, redo and clear callbacks land in this class.
 */
class TextPanelViewModel(
    private val routeParams: ToolPanelNavigator.RouteParams,
    internal val textPanel: TextPanel
) : HistoryControl<EditorHistoryTextRecord<TextActionState>>, ToolPanelNavigator.ExtraParam, HistoryListener<EditorHistoryTextRecord<TextActionState>> {

    /**
     * Receives (canUndo, canRedo) after the panel history is cleared, undone or redone.
     */
    private var onCheckUnderlineListener: ((Boolean, Boolean) -> Unit)? = null

    /**
     * Receives only canUndo, at the same moments as onCheckUnderlineListener.
     */
    private var onLoadListener: ((Boolean) -> Unit)? = null

    //当前选中的文字模板
    private var currentTextTemplateNode: TextNodeWrapper? = null

    //当前选中的特效
    private var currentFlowerNode: TextNodeWrapper? = null

    //当前选中的字体
    private var currentFontNode: TextNodeWrapper? = null

    //当前编辑中的文字信息
    private var currentTextData: TextData? = null

    /**
     * Set through setStylePanel; while it is null, resetStyleColor does nothing.
     */
    private var stylePanel: StylePanelView? = null

    private val TAG = "TextPanelViewModel"

    private val editorContext = routeParams.editorContext
    private val editorEventBus: EditEventCenter = editorContext.sessionState

    private val scope by lazy {
        createDefaultScope()
    }

    /**
     * Runs on the main dispatcher and is used only by the flowData collectors; destroy cancels it.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)

    /**
     * Guards textIdToData and also currentSelectTextId, because getSelectTextId, setSelectTextId
     * and isSelectTextIdEmpty lock this same mutex.
     */
    private val textDataMutex = Mutex()

    //当前选中的唯一id
    private var currentSelectTextId = ""

    //当前画布里已添加的文字，每个选中文字，唯一id对飞一个文字信息
    private var textIdToData = mutableMapOf<String, TextData>()

    /**
     * Guards textIdToAction; its TextActionState entries are changed in place while the lock is
     * held.
     */
    private val textActionMutex = Mutex()
    private var textIdToAction = mutableMapOf<String, TextActionState>()

    /**
     * Used as the suffix of the title of the record that addParentHistory commits; setPictureTitle
     * and each style or color change overwrite it.
     */
    private var changePanelTitle = "新增文字"

    /**
     * This map and the two below are chosen by TextNodeType in getTextNodeMap and are read and
     * written only under textNodeMutex.
     */
    private val textIdToTemplateNodeDto = mutableMapOf<String, TextNodeWrapper>()

    private val textIdToFlowerNode = mutableMapOf<String, TextNodeWrapper>()

    private val textIdToFontNodeDto = mutableMapOf<String, TextNodeWrapper>()

    /**
     * Undo and redo re-rendering runs here; destroy reaches it through getHistoryScope.
     */
    private val historyScope = createDefaultScope()

    /**
     * Stays null when the init block finds no image key, and textRenderOp is then left unassigned.
     */
    private var history: HistoryStack<EditorHistoryTextRecord<TextActionState>>? = null

    //历史记录，父页面
    private val parentHistory = routeParams.mainHistory
    /**
     * Returned by getUndoRedoController for the HistoryControl contract.
     */
    private val undoRedoController: UndoRedoController = PanelUndoStack()

    private val draft = editorContext.draft

    /**
     * Assigned only in the init branch that creates the history, so any call that reaches it needs
     * that branch to have run; registerTextDefaults checks isInitialized for this reason.
     */
    internal lateinit var textRenderOp: TextRenderOp

    private val textNodeMutex = Mutex()

    /**
     * Both flows are created lazily; the public getters hand out the same MutableStateFlow
     * instances, so a value emitted by initData reaches the flowData collectors.
     */
    private val _loadState by lazy { MutableStateFlow(ResourceLoadState.LOADING) }
    val loadState: MutableStateFlow<ResourceLoadState> by lazy { _loadState }
    private val _textGroups by lazy { MutableStateFlow<List<ResourceGroup>>(emptyList()) }
    val textGroups: MutableStateFlow<List<ResourceGroup>> by lazy { _textGroups }

    /**
     * Values that are not TextEditBase are ignored; the id update runs in a coroutine because
     * setSelectTextId suspends on the mutex.
     */
    private val onSelectTextListener = EditEventListener { _, value ->
        if (value is TextEditBase) {
            scope.launch {
                handleSelectText(value)
            }
        }
    }
    private val onUnSelectTextListener = EditEventListener { _, value ->
        if (value is TextEditBase) {
            scope.launch {
                handleUnSelectText()
            }
        }
    }
    /**
     * Content and textId are read from the event before launching, so the coroutine stores exactly
     * the values this event carried.
     */
    private val onUpdateTextListener = EditEventListener { _, value ->
        if (value is EditEventTextContentValue) {
            val content = value.content
            val textId = value.textId
            scope.launch {
                updateTextIdToContent(textId, content)
            }
        }
    }
    /**
     * Calls deleteTextWithId directly because that method launches its own coroutine.
     */
    private val onDeleteTextListener = EditEventListener { _, value ->
        if (value is TextEditBase) {
            deleteTextWithId(value.textId)
        }
    }

    init {
        // A history is built only when either the pending undo record or the editor history itself
        // carries a non-blank image key.
        if (!editorContext.history.peekUndo()?.imageKey.isNullOrBlank() || !editorContext.history.imageKey.isNullOrBlank()) {
            // The initial record holds the current draft, no text actions and a null third
            // argument, so undoing back to it shows the draft as it was on entry.
            val record = EditorHistoryTextRecord<TextActionState>(draft.currentDraft, emptyList(), null)
            // Passing this registers the view model as the listener of the stack's clear, undo and
            // redo events.
            history = HistoryStack(record, this)
            textRenderOp = TextRenderOp(draft, history!!)
        }
        // The four listeners added here are removed again in destroy.
        editorEventBus.addListener(EditEventKeys.selectText, onSelectTextListener)
        editorEventBus.addListener(EditEventKeys.unselectText, onUnSelectTextListener)
        editorEventBus.addListener(EditEventKeys.updateTextContent, onUpdateTextListener)
        editorEventBus.addListener(EditEventKeys.deleteText, onDeleteTextListener)
    }

    /**
     * True only when the model came from preload and the download helper does not report it ready
     * yet; initData and preloadResource use it to decide on AsRDownloader.preload.
     */
    private fun isPreloadPending(): Boolean {
        return LNCanvasViewLibLoader.isModelFromPreload() && !AsResourceDownloadHelper.isModelReady
    }

    private suspend fun handleSelectText(value: TextEditBase) {
        setSelectTextId(value.textId)
    }

    /**
     * An empty id makes isSelectTextIdEmpty true, so the next style change or node choice creates
     * a new text through safeGetSelectTextId.
     */
    private suspend fun handleUnSelectText() {
        setSelectTextId("")
    }

    /**
     * Clears the id from the data map, the action map and all three node maps; each step takes its
     * own mutex in turn, so the three removals are separate locked steps.
     */
    private fun deleteTextWithId(textId: String) {
        scope.launch {
            removeTextIdToData(textId)
            removeTextIdToAction(textId)
            removeTextIdMapping(textId)
        }
    }

    /**
     * The when covers all three TextNodeType values, so each type maps to exactly one of the node
     * maps.
     */
    private fun getTextNodeMap(type: TextNodeType): MutableMap<String, TextNodeWrapper> {
        return when (type) {
            TextNodeType.TEMPLATE -> {
                textIdToTemplateNodeDto
            }
            TextNodeType.FLOWER -> {
                textIdToFlowerNode
            }
            TextNodeType.FONT -> {
                textIdToFontNodeDto
            }
        }
    }

    /**
     * Restores the snapshot taken by storageTextColor; with no snapshot, the selected id is
     * removed from all maps. A blank selected id with a snapshot reaches updateTextData, which
     * returns without rendering.
     */
    fun recoveryTextColor() {
        scope.launch {
            val textId = getSelectTextId()
            val data = currentTextData
            if (data != null) {
                updateTextData(textId, data.copy())
            } else {
                deleteTextWithId(textId)
            }
        }
    }

    /**
     * Only the font and flower caches are cleared here; a TEMPLATE type leaves
     * currentTextTemplateNode as it is.
     */
    fun clearTextNodeCache(type: TextNodeType) {
        if (type == TextNodeType.FONT) currentFontNode = null
        else if (type == TextNodeType.FLOWER) currentFlowerNode = null
    }

    /**
     * Example: isReplace true, a FONT node and a display name of "A" give three parts joined with
     * "·"; a blank display name is dropped by the filter, leaving two parts.
     */
    private fun setPictureTitle(isReplace: Boolean, nodeWrapper: TextNodeWrapper, targetNode: NodeWrapper) {
        val prefix = if (isReplace) "修改" else "新增"
        val category = when (nodeWrapper.nodeType) {
            TextNodeType.TEMPLATE -> "文字模板"
            TextNodeType.FLOWER -> "花字"
            TextNodeType.FONT -> "字体"
        }
        val suffix = targetNode.displayName
        val title = listOf(prefix, category, suffix).filter { it.isNotBlank() }.joinToString("·")
        changePanelTitle = title
    }

    override fun getUndoRedoController(): UndoRedoController = undoRedoController

    /**
     * Unlike undo and redo, the listeners are notified at once and nothing is re-rendered.
     */
    override fun onHistoryClear(history: HistoryProvider<EditorHistoryTextRecord<TextActionState>>) {
        onLoadListener?.invoke(canUndo())
        onCheckUnderlineListener?.invoke(canUndo(), canRedo())
    }

    /**
     * Redo and undo both re-render from getHistory() on historyScope; the provider and undo record
     * passed in are not used.
     */
    override fun onHistoryRedo(history: HistoryProvider<EditorHistoryTextRecord<TextActionState>>) {
        historyScope.launch {
            runRenderByHistory(getHistory())
        }
    }

    override fun onHistoryUndo(history: HistoryProvider<EditorHistoryTextRecord<TextActionState>>, undoRecord: EditorHistoryTextRecord<TextActionState>) {
        historyScope.launch {
            runRenderByHistory(getHistory())
        }
    }

    /**
     * A failed image-ref extraction has a null successValue and is skipped; the undo/redo
     * listeners are still notified even when history is null.
     */
    private suspend fun runRenderByHistory(history: HistoryStack<EditorHistoryTextRecord<TextActionState>>?) {
        //渲染底图
        if (history != null) {
            history.extractImageRef(draft).successValue?.render(draft)
        }
        onLoadListener?.invoke(canUndo())
        onCheckUnderlineListener?.invoke(canUndo(), canRedo())
    }

    fun configListener(dp: ((Boolean) -> Unit)?) {
        this.onLoadListener = dp
    }

    fun setOnCheckUnderlineListener(listener: ((Boolean, Boolean) -> Unit)?) {
        onCheckUnderlineListener = listener
    }

    fun getFontNode(): TextNodeWrapper? {
        return currentFontNode
    }

    fun getFlowerNode(): TextNodeWrapper? {
        return currentFlowerNode
    }

    /**
     * With no canvas view, block runs alone: no merge state, no image generation and no parent
     * commit.
     */
    fun addParentHistory(block: () -> Unit) {
        val canvasView = routeParams.brareLorMainViewController.canvasView
        if (canvasView == null) {
            block()
            return
        }
        MargeImageManger.setState(MargeImageManger.MergeState.InProgress)
        block()
        // The random UUID serves both as the generation request path and as the base image that
        // resetToBaseImage writes into the committed draft.
        val generateImagePath = UUID.randomUUID().toString()
        canvasView.generateImageRequestInDraft(object : GenerateImageListener {
            override fun onUpdatePath(path: String) {
                // The three per-text maps are cleared on the main thread once the merged image
                // exists, since those texts are now part of the base image.
                SuspendHelper.runInMainX {
                    clearAllMappings()
                    clearTextIdToData()
                    clearTextIdToAction()
                }
                // A blank path sets MergedState and any other path sets Finished, so the merge
                // state leaves InProgress in both cases.
                MargeImageManger.setState(
                    if (path.isBlank()) MargeImageManger.MergeState.MergedState else MargeImageManger.MergeState.Finished
                )
                // Nothing is committed when there is no parent history or it yields no draft data;
                // the record title is a prefix plus changePanelTitle.
                val parentHistory = getParentHistory()
                if (parentHistory != null) {
                    val draftData = parentHistory.extractDraftData()
                    if (draftData != null) {
                        val record = toCheckedState(
                            draftData.resetToBaseImage(generateImagePath),
                            "文字·$changePanelTitle",
                            true
                        )
                        parentHistory.commit(record)
                    }
                }
                // The image update event is dispatched only for a non-empty path.
                if (path.isNotEmpty()) {
                    editorContext.sessionState.dispatch(EditEventKeys.updateImage, EditEventUpdateValue(updateImage = path))
                }
            }
        }, true, editorContext, generateImagePath, draft)
    }

    /**
     * Returns an empty map or a map with a single entry for the given type, built from that type's
     * node map.
     */
    fun getTextNodeMapOf(key: String, type: TextNodeType): Map<TextNodeType, TextNodeWrapper> {
        val map = mutableMapOf<TextNodeType, TextNodeWrapper>()
        val node = getTextNodeMap(type)[key]
        if (node != null) {
            map[type] = node
        }
        return map
    }

    /**
     * Each call starts two more main-thread collectors, so it is meant to run once per panel; both
     * run until destroy cancels mainScope.
     */
    fun flowData() {
        mainScope.launch {
            loadState.collect {
                textPanel.updateResourceState(it)
            }
        }
        mainScope.launch {
            textGroups.collect {
                // When mergeTabGroups returns null, the groups are passed on unfiltered.
                textPanel.buildTabs(mergeTabGroups(it) ?: it)
            }
        }
    }

    // 按入口配置的文字子 tab 过滤资源分组，并补齐资源里缺失的 tab
    private fun mergeTabGroups(groups: List<ResourceGroup>): List<ResourceGroup>? {
        // Example: configured sub tabs a, b, c and resource groups b, x, a give matched groups b,
        // a in resource order, the placeholder group c appended, and x dropped.
        val textTab = routeParams.editorContext.panelConfig.panelList.firstOrNull { it.id == "text" }
        val subTabs = textTab?.panelList?.map { it } ?: emptyList()
        // Without a configured text tab or its sub tabs there is nothing to filter by, so null
        // tells flowData to use the raw groups.
        if (subTabs.isEmpty()) {
            return null
        }
        val matchedGroups = groups.filter { group -> subTabs.any { it.id == group.id } }
        val matchedIds = matchedGroups.map { it.id }
        val missingTabs = subTabs.filter { !matchedIds.contains(it.id) }
        val merged = ArrayList<ResourceGroup>()
        merged.addAll(matchedGroups)
        for (tab in missingTabs) {
            merged.add(ResourceGroup(tab.id, tab.title))
        }
        // When sub tabs exist, each one is either matched or added as a placeholder, so merged
        // always holds at least one group here.
        return if (merged.isNotEmpty()) merged else null
    }

    /**
     * The alpha value is a percentage: 50 becomes 0.5 as the fourth color component while the
     * first three are kept. TextData.textColor needs at least four entries.
     */
    fun updateTextAlpha(alpha: Int) {
        scope.launch {
            val textId = safeGetSelectTextId()
            getTextIdToData(textId)?.apply {
                val newColor = listOf(textColor[0], textColor[1], textColor[2], alpha / 100f)

                updateTextData(
                    textId, copy(
                        textColor = newColor
                    )
                )
                changePanelTitle = "修改样式"
            }
        }
    }

    /**
     * The new RGB takes the place of the first three components and the old alpha at index 3 is
     * kept; the color is also recorded in the action map so that a later non-template node choice
     * reapplies it.
     */
    fun updateTextColor(nColor: Int) {
        scope.launch {
            val textId = safeGetSelectTextId()
            getTextIdToData(textId)?.apply {
                val rgba = colorToFloatList(nColor)
                val newColor = listOf(rgba[0], rgba[1], rgba[2], textColor[3])
                updateTextData(
                    textId, copy(
                        textColor = newColor
                    )
                )
                updateTextIdToColor(textId, true, nColor)
                changePanelTitle = "修改颜色"
            }
        }
    }

    /**
     * getOrPut creates a default TextActionState the first time an id is seen, so this call never
     * fails for an unknown id.
     */
    suspend fun updateTextIdToColor(textId: String, isColorChanged: Boolean, color: Int) {
        textActionMutex.withLock {
            val action = textIdToAction.getOrPut(textId) {
                TextActionState()
            }
            action.isColorChanged = isColorChanged
            action.textColor = color
        }
    }

    /**
     * Marks content as user-edited, which makes a later template choice keep this content instead
     * of the template's text.
     */
    suspend fun updateTextIdToContent(textId: String, content: String) {
        textActionMutex.withLock {
            val action = textIdToAction.getOrPut(textId) {
                TextActionState()
            }
            action.isContentChanged = true
            action.content = content
        }
    }

    /**
     * Returns the data previously stored for the id, or null when there was none.
     */
    suspend fun updateTextIdToData(textId: String, data: TextData): TextData? {
        return textDataMutex.withLock {
            textIdToData.put(textId, data)
        }
    }

    fun updateUnderLine(underLine: Boolean) {
        scope.launch {
            val textId = safeGetSelectTextId()
            getTextIdToData(textId)?.apply {
                updateTextData(
                    textId, copy(
                        underline = underLine,
                    )
                )
                changePanelTitle = "修改样式"
            }
        }
    }

    /**
     * Stores the node in its type's map; a TEXT_SHAPE node also stores the font and flower nodes
     * found through its textInfo ids, replacing those chosen earlier for this text.
     */
    suspend fun addTextIdMapping(textId: String, nodeDto: TextNodeWrapper) {
        textNodeMutex.withLock {
            getTextNodeMap(nodeDto.nodeType)[textId] = nodeDto
            val nodeWrapper = nodeDto.nodeWrapper
            if (nodeWrapper.type == NodeType.TEXT_SHAPE) {
                val fontNode = getFontNodeOf(nodeWrapper)
                if (fontNode != null) {
                    textIdToFontNodeDto[textId] = TextNodeWrapper(TextNodeType.FONT, fontNode, true)
                }
                val flowerNode = getFlowerNodeOf(nodeWrapper)
                if (flowerNode != null) {
                    textIdToFlowerNode[textId] = TextNodeWrapper(TextNodeType.FLOWER, flowerNode, true)
                }
            }
        }
    }

    suspend fun addTextIdToData(textId: String, data: TextData) {
        textDataMutex.withLock {
            textIdToData[textId] = data
        }
    }

    /**
     * Empties all three node maps under one lock; called after the canvas is merged into the
     * parent history.
     */
    suspend fun clearAllMappings() {
        textNodeMutex.withLock {
            textIdToTemplateNodeDto.clear()
            textIdToFlowerNode.clear()
            textIdToFontNodeDto.clear()
        }
    }

    suspend fun clearTextIdToAction() {
        textActionMutex.withLock {
            textIdToAction.clear()
        }
    }

    suspend fun clearTextIdToData() {
        textDataMutex.withLock {
            textIdToData.clear()
        }
    }

    /**
     * Cancels the history, default and main scopes and unregisters all four listeners.
     */
    fun destroy() {
        editorEventBus.removeListener(EditEventKeys.selectText, onSelectTextListener)
        editorEventBus.removeListener(EditEventKeys.unselectText, onUnSelectTextListener)
        editorEventBus.removeListener(EditEventKeys.updateTextContent, onUpdateTextListener)
        editorEventBus.removeListener(EditEventKeys.deleteText, onDeleteTextListener)
        getHistoryScope().cancel()
        mainScope.cancel()
        scope.cancel()
    }

    /**
     * Returns null when the node has no textInfo or no effectId; otherwise the resource manager's
     * lookup decides.
     */
    fun getFlowerNodeOf(templateNode: NodeWrapper): NodeWrapper? {
        val effectId = templateNode.textInfo?.effectId
        return if (effectId != null) editorContext.resourceManager.findNodeByKey(effectId) else null
    }

    /**
     * Same lookup as getFlowerNodeOf, keyed by textInfo.fontId.
     */
    fun getFontNodeOf(templateNode: NodeWrapper): NodeWrapper? {
        val fontId = templateNode.textInfo?.fontId
        return if (fontId != null) editorContext.resourceManager.findNodeByKey(fontId) else null
    }

    fun getParentHistory(): DraftHistory? {
        return parentHistory
    }

    fun getHistoryScope(): CoroutineScope {
        return historyScope
    }

    override fun getHistory(): HistoryStack<EditorHistoryTextRecord<TextActionState>>? {
        return history
    }

    /**
     * Reads under textDataMutex, the lock that also guards textIdToData.
     */
    suspend fun getSelectTextId(): String {
        return textDataMutex.withLock {
            currentSelectTextId
        }
    }

    suspend fun getTextIdToAction(textId: String): TextActionState? {
        return textActionMutex.withLock {
            textIdToAction[textId]
        }
    }

    suspend fun getTextIdToData(textId: String): TextData? {
        return textDataMutex.withLock {
            textIdToData[textId]
        }
    }

    suspend fun isSelectTextIdEmpty(): Boolean {
        return textDataMutex.withLock {
            currentSelectTextId.isBlank()
        }
    }

    /**
     * Uses cached resource data, or fetches it when absent; FAILURE is emitted when no "text" tab
     * is found, which also covers a fetch that yields null.
     */
    fun initData() {
        scope.launch {
            _loadState.emit(ResourceLoadState.LOADING)
            val resourceData = editorContext.resourceManager.resourceData
                ?: editorContext.resourceManager.fetchResourceData()
            val resourceTextGroup = resourceData?.uiTabs?.firstOrNull { it.id == "text" }
            if (resourceTextGroup == null) {
                _loadState.emit(ResourceLoadState.FAILURE)
                return@launch
            }
            // SUCCESS is emitted before the groups, so the panel leaves the loading state before
            // its tabs are built; null children become an empty list.
            _loadState.emit(ResourceLoadState.SUCCESS)
            _textGroups.emit(resourceTextGroup.children.orEmpty())
        }

        // The preload is launched alongside the resource load and does not wait for it.
        if (isPreloadPending()) {
            scope.launch {
                AsRDownloader.getInstance().preload()
            }
        }
    }

    /**
     * Selects the text panel as the active tool, then sends a default tool state.
     */
    fun selectTextTool() {
        editorEventBus.dispatch(EditEventKeys.selectTool, EditEventBaseValue(panelId = "text"))
        editorEventBus.dispatch(EditEventKeys.toolState, EditEventToolValue())
    }

    /**
     * The pending check runs inside the coroutine, so it reflects the download helper's state at
     * run time.
     */
    private fun preloadResource() {
        scope.launch {
            if (!isPreloadPending()) return@launch
            AsRDownloader.getInstance().preload()
        }
    }

    suspend fun removeTextIdMapping(textId: String) {
        textNodeMutex.withLock {
            textIdToTemplateNodeDto.remove(textId)
            textIdToFlowerNode.remove(textId)
            textIdToFontNodeDto.remove(textId)
        }
    }

    suspend fun removeTextIdToAction(textId: String) {
        textActionMutex.withLock {
            textIdToAction.remove(textId)
        }
    }

    suspend fun removeTextIdToData(textId: String): TextData? {
        return textDataMutex.withLock {
            textIdToData.remove(textId)
        }
    }

    /**
     * Forwards -1 to the style panel's color state when a panel is set.
     */
    fun resetStyleColor() {
        stylePanel?.setColorState(-1)
    }

    /**
     * Returns true only when the network is down and the resource's download state is not
     * Completed; a null state flow with no network also counts as unavailable. The error toast is
     * shown whenever this returns true.
     */
    private fun isNetworkUnavailable(nodeUIWrapper: TextNodeWrapper): Boolean {
        if (!NetworkMonitor.INSTANCE.isConnected() && nodeUIWrapper.resourceStateFlow?.value !is AsDownloadState.Completed) {
            SuspendHelper.runInMain(NetworkErrorToast())
            return true
        }
        return false
    }

    /**
     * The previous node decides isReplace; the new node becomes current before the network check,
     * so it is remembered even when false is returned.
     */
    fun selectFlowerNode(nodeWrapper: NodeWrapper): Boolean {
        preloadResource()
        val wrapper = currentFlowerNode
        val flowerNode = TextNodeWrapper(TextNodeType.FLOWER, nodeWrapper, true)
        currentFlowerNode = flowerNode
        if (isNetworkUnavailable(flowerNode)) {
            return false
        }
        renderTextResource(flowerNode, wrapper != null)
        return true
    }

    /**
     * The font is always remembered as current, but it is rendered only when isChangeStyle2Font is
     * true.
     */
    fun selectFontNode(
        nodeWrapper: NodeWrapper,
        isChangeStyle2Font: Boolean,
    ): Boolean {
        preloadResource()
        val wrapper = currentFontNode
        val fontNode = TextNodeWrapper(TextNodeType.FONT, nodeWrapper, true)
        currentFontNode = fontNode
        if (isNetworkUnavailable(fontNode)) {
            return false
        }
        //如果是样式切换字体，渲染当前的文字
        if (isChangeStyle2Font) {
            renderTextResource(fontNode, wrapper != null)
        }
        return true
    }

    /**
     * Has no network check of its own; renderTextResource makes it. The template's font and flower
     * replace the current ones and are sent as applyNode events.
     */
    fun selectTemplateNode(nodeWrapper: NodeWrapper) {
        preloadResource()
        val wrapper = currentTextTemplateNode
        val templateNode = TextNodeWrapper(TextNodeType.TEMPLATE, nodeWrapper, true)
        currentTextTemplateNode = templateNode
        renderTextResource(templateNode, wrapper != null)
        val fontNode = getFontNodeOf(nodeWrapper)
        if (fontNode != null) {
            currentFontNode = TextNodeWrapper(TextNodeType.FONT, fontNode, true)
            editorEventBus.dispatch(EditEventKeys.applyNode, EditEventEffectValue(fontNode))
        }
        val flowerNode = getFlowerNodeOf(nodeWrapper)
        if (flowerNode != null) {
            currentFlowerNode = TextNodeWrapper(TextNodeType.FLOWER, flowerNode, true)
            editorEventBus.dispatch(EditEventKeys.applyNode, EditEventEffectValue(flowerNode))
        }
    }

    /**
     * Only TEXT_FONT and TEXT_EFFECT nodes update a cache; any other node type, including a
     * template, is ignored.
     */
    fun updateCurrentNode(nodeWrapper: TextNodeWrapper) {
        val selectNode = nodeWrapper.nodeWrapper
        if (selectNode.type == NodeType.TEXT_FONT) {
            currentFontNode = TextNodeWrapper(TextNodeType.FONT, selectNode, true)
        } else if (selectNode.type == NodeType.TEXT_EFFECT) {
            currentFlowerNode = TextNodeWrapper(TextNodeType.FLOWER, selectNode, true)
        }
    }

    suspend fun setSelectTextId(id: String) {
        textDataMutex.withLock {
            currentSelectTextId = id
        }
    }

    fun setStylePanel(panel: StylePanelView?) {
        stylePanel = panel
    }

    /**
     * Takes a copy of the selected text's data for recoveryTextColor; it is null when the selected
     * id has no data.
     */
    fun storageTextColor() {
        scope.launch {
            val textId = getSelectTextId()
            currentTextData = getTextIdToData(textId)?.copy()
        }
    }

    fun updateBoldWidth(boldWidth: Float) {
        scope.launch {
            val textId = safeGetSelectTextId()
            getTextIdToData(textId)?.apply {
                updateTextData(
                    textId, copy(
                        boldWidth = boldWidth
                    )
                )
                changePanelTitle = "修改样式"
            }
        }
    }

    fun updateItalicDegree(italicDegree: Int) {
        scope.launch {
            val textId = safeGetSelectTextId()
            getTextIdToData(textId)?.apply {
                updateTextData(
                    textId, copy(
                        italicDegree = italicDegree
                    )
                )
                changePanelTitle = "修改样式"
            }
        }
    }

    /**
     * Order of choice: a non-blank argument, then the current selection, then a newly created text
     * whose render id is stored with its data and selected.
     */
    private suspend fun safeGetSelectTextId(selectId: String = ""): String {
        if (selectId.isNotBlank()) {
            return selectId
        }
        val currentId = getSelectTextId()
        if (currentId.isNotBlank()) {
            return currentId
        }

        // 没有选中的文字时，新建一个文字并选中
        val result = textRenderOp.createText()
        val id = result.renderData.renderId
        val data = result.renderData.textData
        addTextIdToData(id, data)
        setSelectTextId(id)
        return id
    }

    /**
     * With no selection, a new text is created and the node mapped to it, and no data is changed.
     * Otherwise the node is mapped to the selected id and the text data is rebuilt below.
     */
    private suspend fun isNeedCreateNewText(nodeWrapper: TextNodeWrapper) {
        if (isSelectTextIdEmpty()) {
            val textId = safeGetSelectTextId()
            addTextIdMapping(textId, nodeWrapper)
            return
        }
        val textId = getSelectTextId()
        addTextIdMapping(textId, nodeWrapper)
        // For a non-template node only the color may change: a true isColorChanged reapplies the
        // recorded color, or the default resource color when none was recorded; a false flag or no
        // action stores the data unchanged.
        if (nodeWrapper.nodeWrapper.type != NodeType.TEXT_SHAPE) {
            val data = getTextIdToData(textId)
            val action = getTextIdToAction(textId)
            val color = action?.textColor
            val isColorChanged = action?.isColorChanged
            val colorList = colorToFloatList(color ?: ResourceUtil.getColor("Icon_Black"))
            if (isColorChanged != null) {
                if (isColorChanged) {
                    val coloredData = data?.copy(textColor = colorList)
                    if (coloredData != null) {
                        addTextIdToData(textId, coloredData)
                        return
                    }
                } else if (data != null) {
                    addTextIdToData(textId, data)
                    return
                }
            }
            if (data == null) {
                return
            }
            addTextIdToData(textId, data)
            return
        }
        // 文字模板：用模板自带的文字信息覆盖，保留用户改过的内容
        val templateData = nodeWrapper.nodeWrapper.toTextData() ?: TextData()
        if (getTextIdToData(textId) == null) {
            addTextIdToData(textId, templateData.copy())
        } else {
            val content = getTextIdToAction(textId)?.content
            if (getTextIdToAction(textId)?.isContentChanged == true) {
                addTextIdToData(textId, templateData.copy(text = content))
            } else {
                addTextIdToData(textId, templateData.copy())
            }
        }
        // The color action is reset to the default color with isColorChanged false, so a following
        // font or flower choice keeps the template's color.
        updateTextIdToColor(textId, false, ResourceUtil.getColor("Icon_Black"))
    }

    /**
     * A blank id is ignored; otherwise the text is rendered first and the map is updated after.
     */
    private suspend fun updateTextData(textId: String, newData: TextData) {
        if (textId.isBlank()) return
        textRenderOp.updateText(textId, newData)
        updateTextIdToData(textId, newData)
    }

    /**
     * The node mapping and text data are set up before the download state is checked, so they are
     * recorded even when nothing renders.
     */
    private fun renderTextResource(nodeUIWrapper: TextNodeWrapper, isReplace: Boolean) {
        if (isNetworkUnavailable(nodeUIWrapper)) {
            return
        }
        scope.launch {
            isNeedCreateNewText(nodeUIWrapper)
            val nodeWrapper = nodeUIWrapper.nodeWrapper
            val downloadState = nodeUIWrapper.resourceStateFlow
            val state = downloadState?.value
            // In progress: wait for completion. Started or failed: wait and enqueue the download.
            // Completed: render at once and set the title. A null state renders nothing.
            if (state is AsDownloadState.DownloadProgress) {
                collectProgress(nodeUIWrapper)
            } else if (state is AsDownloadState.DownloadStarted || state is AsDownloadState.DownloadFailure) {
                //开始监听下载进度
                collectProgress(nodeUIWrapper)
                downloadTextResource(nodeWrapper)
            } else if (state is AsDownloadState.Completed) {
                renderText(nodeWrapper)
                setPictureTitle(isReplace, nodeUIWrapper, nodeWrapper)
            }
        }
    }

    /**
     * Enqueues the node's resource together with its effect and font ids, skipping null and blank
     * ones; for example ids "r", "" and "f" enqueue "r" and "f", each with its current download
     * state.
     */
    private fun downloadTextResource(nodeWrapper: NodeWrapper) {
        if (nodeWrapper.resourceId == null) {
            return
        }
        if (NetworkUtil.isNetworkConnected()) {
            val resourceIds = listOfNotNull(
                nodeWrapper.resourceId,
                nodeWrapper.textInfo?.effectId,
                nodeWrapper.textInfo?.fontId
            ).filter { it.isNotBlank() }
            for (resourceId in resourceIds) {
                val progress = AsRDownloader.getInstance().getDownloadState(resourceId)
                AsRDownloader.getInstance().enqueue(resourceId, progress)
            }
        } else {
            ToastManager.getInstance().showToast("网络异常，下载资源失败", 0, 4)
        }
    }

    /**
     * Suspends until the state flow first holds Completed, then renders; without a flow it returns
     * at once, and a flow that never completes keeps waiting until destroy cancels scope.
     */
    private fun collectProgress(nodeUIWrapper: TextNodeWrapper) {
        scope.launch {
            val downloadState = nodeUIWrapper.resourceStateFlow ?: return@launch
            downloadState.first { it is AsDownloadState.Completed }
            renderText(nodeUIWrapper.nodeWrapper)
        }
    }

    /**
     * The target id is resolved when the render runs, so if the selection was cleared while a
     * download was pending, a new text is created for the node.
     */
    internal fun renderText(renderNodeWrapper: NodeWrapper) {
        scope.launch {
            val textId = safeGetSelectTextId()
            textRenderOp.renderNode(textId, renderNodeWrapper)
        }
    }

    /** The coroutine scope of the view model, for its extracted helpers (DeleteText). */
    internal val scopeOf: CoroutineScope get() = scope

    /** Check bar right action: the panel history and its operation texts are dropped. */
    fun clearHistoryList() {
        HistoryControl.HistoryHelpers.clearAll(this)
    }

    /** Check bar left action: the last operation is undone. */
    fun undoLastOp() {
        HistoryControl.HistoryHelpers.undoStep(this)
    }

    /**
     * The panel is hidden: the selected text's current data becomes the default data of the next
     * new text (GUESS: the name only says the text defaults are registered here).
     */
    fun registerTextDefaults() {
        scope.launch {
            val textId = getSelectTextId()
            // Returns when nothing is selected or when the init block never assigned textRenderOp.
            if (textId.isBlank() || !::textRenderOp.isInitialized) return@launch
            getTextIdToData(textId)?.let { textRenderOp.defaultTextData = it }
        }
    }

    /** Deletes the texts in a main-thread coroutine and returns at once (check bar left action). */
    fun deleteTextInMain() {
        SuspendHelper.runInMainX { deleteText() }
    }
}
