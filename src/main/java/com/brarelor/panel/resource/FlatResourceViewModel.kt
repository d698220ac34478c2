/*
 * Backs a resource-selection tool panel: it holds tab and node lists as flows, applies a chosen
 * resource node to the editor draft, and keeps a panel-local history stack whose undo and redo
 * re-render that draft. A selection goes through selectItemNodeWrapper into applyNodeWrapper,
 * which renders at once, waits on the node's download state, or starts a download. doRender then
 * writes new layer params into the history and draws the resulting image refs on the draft handle.
 * initData must run first, since it captures the draft handle and builds historyStack; runLocked
 * commits the panel's record to the parent history, and onCleared cancels all launched work.
 */
package com.brarelor.panel.resource

import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.UndoRedoController as OpDesRecorder
import com.brarelor.panel.PanelUndoStack
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.ToolPanelSource
import com.brarelor.panel.UndoableDraftPanel
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.toImageRefs
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import cms.PelreTo as EditorConfigText
import app.aistudio.history.DraftHistory
import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryListener
import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference

/**
 * T is the layer item type that the render op reads from, and writes back into, the current
 * history record's layerParams.
 */
abstract class FlatResourceViewModel<T : DraftLayer.DraftLayerItem>(
    private val routeParams: ToolPanelNavigator.RouteParams
) : UndoableDraftPanel<T>, ToolPanelSource<T> {

    /**
     * Null when the route carries another kind of extra param; parentHistory and
     * parentOpDesRecorder are then null too, and runLocked commits nothing to a parent.
     */
    private val defaultExtra = routeParams.extraParam as? ToolPanelNavigator.DefaultExtraParam
    private val scope by lazy {
        // Every launch in this class runs on the main dispatcher in this scope, which lives until
        // onCleared cancels it.
        CoroutineScope(Job() + Dispatchers.Main)
    }
    /**
     * The extra's data is cast to the parent panel's history stack; its current record seeds this
     * panel's stack in initData and receives the committed record in runLocked.
     */
    private val parentHistory = defaultExtra?.data as HistoryStack<HistoryLayerRecord>?
    private val draftHistory = routeParams.mainHistory
    /**
     * Holds the operation title set in applyNodeWrapper; runLocked hands it to the parent recorder
     * and clears it.
     */
    private val opDesRecorder = PanelUndoStack()
    private val parentOpDesRecorder = defaultExtra?.opDesRecorder
    /**
     * The node most recently passed to applyNodeWrapper, or null after a deselect; pending
     * download waits compare against it by identity, so only the latest selection renders.
     */
    private val currentNode = AtomicReference<NodeUiWrapper?>(null)
    @get:JvmName("tabsFlowSource") private val tabsFlow by lazy { MutableStateFlow<List<UiTabWrapper>>(emptyList()) }
    /**
     * The view is the same flow object as tabsFlow, not a read-only wrapper, so callers of
     * getTabsFlow can write to it.
     */
    private val tabsFlowView by lazy { tabsFlow }
    @get:JvmName("nodesFlowSource") private val nodesFlow by lazy { MutableStateFlow<List<NodeUiWrapper>>(emptyList()) }
    private val nodesFlowView by lazy { nodesFlow }
    private val groupEvents by lazy { MutableSharedFlow<ResourcePanelEvent>() }
    /**
     * One buffered slot with DROP_OLDEST means emit never suspends; emitUndoNode sends the node
     * restored by an undo here.
     */
    @get:JvmName("nodeEmitterSource") private val nodeEmitter by lazy {
        MutableSharedFlow<NodeUiWrapper>(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }
    // sub tabs of each first level tab
    private val tabNodes by lazy { ConcurrentHashMap<String, List<UiTabWrapper>>() }
    // nodes of each second level tab
    private val tabCache by lazy { ConcurrentHashMap<String, List<NodeUiWrapper>>() }
    /**
     * Carries message strings such as the preload error text from applyNodeWrapper; like
     * nodeEmitter, it drops the oldest pending item instead of suspending.
     */
    @get:JvmName("eventBusSource") private val eventBus by lazy {
        MutableSharedFlow<String>(
            replay = 0,
            extraBufferCapacity = 1,
            onBufferOverflow = BufferOverflow.DROP_OLDEST
        )
    }
    private val eventBusView by lazy { eventBus }
    private val resourceStateFlow by lazy { MutableStateFlow(ResourceLoadState.INIT) }
    private val resourceStateView by lazy { resourceStateFlow }
    /**
     * Iteration over a CopyOnWriteArrayList works on a snapshot, so loadLauncher's toList cannot
     * fail while another thread changes the list.
     */
    private var currentNodes = CopyOnWriteArrayList<NodeUiWrapper>()

    /**
     * Registered with AsEditorDataProvider in loadInitialData and removed in onCleared; each call
     * publishes a fresh copy of currentNodes to nodesFlow.
     */
    private val loadLauncher: () -> Unit = {
        nodesFlow.value = currentNodes.toList()
    }
    /**
     * Passed to the HistoryStack built in initData, so stack moves keep the drawn draft and the
     * undo/redo listeners in step.
     */
    private val historyObserver = object : HistoryListener<HistoryLayerRecord> {
        override fun onHistoryClear(history: HistoryProvider<HistoryLayerRecord>) {
            getCanUndoListener()?.invoke(canUndo())
            getCanUndoRedoListener()?.invoke(canUndo(), canRedo())
        }

        override fun onHistoryRedo(history: HistoryProvider<HistoryLayerRecord>) {
            // The stack has already moved, so rendering its current record shows the redone state.
            scopeProvider().launch { runRenderByHistory(historyStack) }
        }

        override fun onHistoryUndo(
            history: HistoryProvider<HistoryLayerRecord>,
            undoRecord: HistoryLayerRecord
        ) {
            // The draft is rendered before the undone node is emitted, so collectors of
            // getNodeEmitter see the selection change after the draft shows the restored state.
            scopeProvider().launch {
                runRenderByHistory(historyStack)
                emitUndoNode(history, undoRecord)
            }
        }
    }

    private var renderJob: Job? = null
    private var restoreJob: Job? = null
    /**
     * At most one download wait runs: applyNodeWrapper cancels this job before launching the next.
     */
    private var downloadWaitJob: Job? = null
    private var canUndoRedoListener: ((Boolean, Boolean) -> Unit)? = null
    private var canUndoListener: ((Boolean) -> Unit)? = null
    private var resultListener: ((List<NodeUiWrapper>) -> Unit)? = null
    private var draftHandle: DraftHandle? = null
    private var historyStack: HistoryStack<HistoryLayerRecord>? = null

    // puts a "recommend" tab filled with placeholder nodes in front of the tabs
    private fun addRecommendTab(list: List<UiTabWrapper>, group: ResourceGroup?): List<UiTabWrapper> {
        // Example: group id "g1" gives tab id "g1_recommend" with 10 empty NodeWrapper
        // placeholders at index 0; once tabCache holds nodes for that id, the input list is
        // returned unchanged.
        if (group != null) {
            val recommendId = group.id + "_recommend"
            if (tabCache[recommendId].isNullOrEmpty()) {
                val placeholders = (0 until 10).map { NodeWrapper(tabId = recommendId) }
                val recommendGroup = ResourceGroup(recommendId, "\u63a8\u8350", nodes = placeholders)
                val result = list.toMutableList()
                result.add(0, UiTabWrapper(recommendGroup, group, true))
                return result
            }
        }
        return list
    }

    // true while a preloaded model is required but not downloaded yet
    private fun isPreloadModelMissing(): Boolean {
        // && binds tighter than ||, so this is true when either the main model or the lighting
        // model comes from preload and is not ready.
        return LNCanvasViewLibLoader.isModelFromPreload() && !AsResourceDownloadHelper.isModelReady ||
            LNCanvasViewLibLoader.isLhtnModelFromPreload() && !AsResourceDownloadHelper.isLightingModelReady
    }

    /**
     * Derives new layer params from the current record via applyParams, renders the image refs
     * built from the updated record's draft data, and optionally records that record; without a
     * historyStack, applyParams gets null and nothing is drawn or recorded.
     */
    private suspend fun doRender(
        node: NodeWrapper,
        shouldOptionHistory: Boolean,
        applyParams: suspend (NodeWrapper, T?) -> T?
    ) {
        // applyParams receives the previous params, or null when there is no current record.
        val updatedParams = applyParams(node, historyStack?.current?.layerParams as T?)
        val updatedRecord = historyStack?.current?.copy(layerParams = updatedParams)
        val imageRef = draftHandle
            ?.let { handle -> updatedRecord?.draftData?.toImageRefs(handle) }
            ?.getOrNull()
        if (imageRef != null) {
            draftHandle?.let { imageRef.render(it) }
        }
        // With shouldOptionHistory false the change is only drawn; the updated copy is discarded
        // and no undo step is created.
        if (shouldOptionHistory && updatedRecord != null) {
            historyStack?.recordChange(updatedRecord)
        }
        canUndoListener?.invoke(canUndo())
        canUndoRedoListener?.invoke(canUndo(), canRedo())
    }

    private suspend fun emitUndoNode(
        history: HistoryProvider<HistoryLayerRecord>,
        undoRecord: HistoryLayerRecord
    ) {
        // Nothing is emitted without a primary panel or when buildPrimary returns null; only the
        // pair's second value is sent.
        val pair = getPrimaryPanel()?.buildPrimary(history, undoRecord) ?: return
        getNodeEmitter().emit(pair.second)
    }

    /**
     * Unlike doRender, this builds the image ref with buildImageRef and leaves the stack alone,
     * because undo and redo have already moved it to the record to show.
     */
    private suspend fun runRenderByHistory(history: HistoryStack<HistoryLayerRecord>?) {
        val draftData = history?.current?.draftData
        val imageRef = draftData?.let { draftHandle?.buildImageRef(it)?.getOrNull() }
        val draft = draftHandle
        if (draft != null && imageRef != null) {
            imageRef.render(draft)
        }
        canUndoListener?.invoke(canUndo())
        canUndoRedoListener?.invoke(canUndo(), canRedo())
    }

    /**
     * Always runs block; when there is an undoable change with a draft handle, an image and
     * renderData in the top layer's params, or the panel is mosaic, it also commits the current
     * record to the parent according to the render op's history type.
     */
    fun runLocked(block: () -> Unit) {
        val historyData = historyStack?.extractDraftData()
        val renderData = historyData?.layers?.lastOrNull()?.params?.get("renderData")
        val hasNoRenderData = renderData == null
        // && binds tighter than ||, so the mosaic panel takes this path even with no undo step or
        // image.
        if (canUndo() && draftHandle != null && historyData?.image != null && !hasNoRenderData
            || routeParams.panelConfig.panelId == "mosaic"
        ) {
            val canvasView = routeParams.brareLorMainViewController.canvasView
            // Without a canvas view, block still runs but nothing is committed to the parent.
            if (canvasView == null) {
                block()
                return
            }
            // Marked in progress before block runs; only the Staged branch sets Finished here.
            MargeImageManger.setState(MargeImageManger.MergeState.InProgress)
            block()
            when (getRenderOp().getHistoryType()) {
                IResourceRenderOp.HistoryType.Staged -> {
                    val current = historyStack?.current
                    if (current != null) {
                        // Staged commits at once; the title moves to the parent recorder only when
                        // one was set, so a null title leaves the parent's text as it was.
                        parentHistory?.recordChange(current)
                        val text = opDesRecorder.text
                        if (text != null) {
                            parentOpDesRecorder?.setText(text)
                            opDesRecorder.clear()
                        }
                    }
                    MargeImageManger.setState(MargeImageManger.MergeState.Finished)
                }
                IResourceRenderOp.HistoryType.Main -> {
                    // Main hands the commit over as a callback, so the record reaches the parent
                    // history only when the canvas view invokes it.
                    canvasView.generateImageRequestInDraft(
                        {
                            historyStack?.current?.let { parentHistory?.recordChange(it) }
                        },
                        false,
                        sessionState(),
                        historyData?.image!!,
                        draftHandle!!
                    )
                }
            }
            return
        }
        block()
    }

    /**
     * Manual selections render immediately with the manual render op and always record history;
     * downloaded nodes render now; others wait for Completed. A missing preload model blocks
     * rendering, sends an error message to eventBus and initialises the downloader.
     */
    suspend fun applyNodeWrapper(node: NodeUiWrapper, shouldOptionHistory: Boolean) {
        // Set before any branch, so waits launched for earlier nodes find themselves stale.
        currentNode.set(node)
        val nodeWrapper = node.nodeWrapper
        val downloadState = node.resourceStateV2
        val render: suspend () -> Unit = {
            doRender(nodeWrapper, shouldOptionHistory, getRenderOp().getRender())
        }
        val recordOpDes: () -> Unit = {
            if (shouldOptionHistory) {
                opDesRecorder.setText(buildTitle(node))
            }
        }
        // waits until the resource is downloaded, then renders it if it is still selected
        fun collect() {
            downloadWaitJob?.cancel()
            downloadWaitJob = scopeProvider().launch {
                // Suspends until the resource reports Completed. If the flow never completes, this
                // job stays alive until the next wait replaces it or the scope is cancelled in
                // onCleared.
                downloadState?.first { it is AsDownloadState.Completed }
                // If another node was picked while this one downloaded, the download finishes
                // without rendering.
                if (currentNode.get() === node) {
                    render()
                    recordOpDes()
                }
            }
        }
        if (!isPreloadModelMissing()) {
            if (node.manualSelected) {
                doRender(nodeWrapper, true, getRenderOp().getManualRender())
                recordOpDes()
                return
            }
            // Each new wait replaces the previous one, so re-taps do not stack waiting jobs.
            when (downloadState?.value) {
                is AsDownloadState.DownloadProgress -> collect()
                is AsDownloadState.Idle, is AsDownloadState.DownloadFailure -> {
                    collect()
                    val resId = nodeWrapper.source
                    // With no source id or no network nothing is enqueued, but the wait from
                    // collect stays pending until the state completes or a new wait replaces it.
                    if (resId != null) {
                        if (NetworkUtil.isConnected()) {
                            AsRDownloader.getInstance().enqueue(resId, downloadState)
                        } else {
                            ToastManager.getInstance().showToast(
                                "\u7f51\u7edc\u5f02\u5e38\uff0c\u4e0b\u8f7d\u8d44\u6e90\u5931\u8d25", 0, 4
                            )
                        }
                    }
                }
                is AsDownloadState.Completed -> {
                    // Still guarded by identity, in case another selection happened before this
                    // block ran.
                    withContext(Dispatchers.Main) {
                        if (currentNode.get() === node) {
                            render()
                            recordOpDes()
                        }
                    }
                    return
                }
                else -> Unit
            }
            // A null downloadState falls into else, so such a node renders only when manually
            // selected.
            return
        }
        // Preload model missing: any visible toast is dismissed and the message goes out with a
        // fallback text if EditorConfigText has no value for the key.
        ToastManager.getInstance().dismiss()
        eventBus.emit(
            EditorConfigText.getString("aseditor_pre_res_err_tips", "网络异常，请稍后再试")
        )
        AsRDownloader.getInstance().initDownloaderIfNeeded()
    }

    open fun onCleared() {
        AsEditorDataProvider.getInstance().removeListener(loadLauncher)
        // Once cancelled, coroutines later launched by selectItemNodeWrapper are cancelled before
        // they run.
        scopeProvider().cancel()
    }

    /**
     * Builds the wrapped nodes of a second-level tab once and caches them by secondTabId alone, so
     * the same id under another first-level tab returns the first result. An unknown tab is cached
     * as an empty list and stays empty; empty ids return null.
     */
    fun getSpecialNodes(firstTabId: String, secondTabId: String): List<NodeUiWrapper>? {
        if (firstTabId.isEmpty() || secondTabId.isEmpty()) return null
        if (!tabCache.containsKey(secondTabId)) {
            val matched = tabNodes[firstTabId]
                ?.firstOrNull { it.uiTab.id == secondTabId }?.uiTab
            val list = matched?.nodes
            val result = if (list != null) {
                list.map { node ->
                    NodeUiWrapper(
                        node,
                        routeParams.panelConfig.panelId,
                        false,
                        tabId = matched.id,
                        tabName = matched.name
                    )
                }
            } else {
                emptyList()
            }
            tabCache[secondTabId] = result
        }
        return tabCache[secondTabId]
    }

    /**
     * The live list; its changes reach nodesFlow only when loadLauncher runs.
     */
    fun getCurrentNodes(): CopyOnWriteArrayList<NodeUiWrapper> = currentNodes

    fun getCurrentNodeRef(): AtomicReference<NodeUiWrapper?> = currentNode

    fun sessionState(): EditorSession = routeParams.editorContext

    open fun getDraftHistoryOrNull(): DraftHistory? = draftHistory

    open fun scopeProvider(): CoroutineScope = scope

    fun getCanUndoListener(): ((Boolean) -> Unit)? = canUndoListener

    fun getResultListener(): ((List<NodeUiWrapper>) -> Unit)? = resultListener

    fun getCanUndoRedoListener(): ((Boolean, Boolean) -> Unit)? = canUndoRedoListener

    fun getResourceLoadState(): MutableStateFlow<ResourceLoadState> = resourceStateView

    fun getNodesFlow(): MutableStateFlow<List<NodeUiWrapper>> = nodesFlowView

    fun getTabsFlow(): MutableStateFlow<List<UiTabWrapper>> = tabsFlowView

    fun getNodeEmitter(): MutableSharedFlow<NodeUiWrapper> = nodeEmitter

    fun getEventBus(): MutableSharedFlow<String> = eventBusView

    fun getGroupFlow(): MutableSharedFlow<ResourcePanelEvent> = groupEvents

    /**
     * Announces the panel opening to the session, captures the draft handle, and builds
     * historyStack only when an image key exists, taken from the top undo entry or else the
     * history itself. The stack is seeded from the parent's current record, or a new record from
     * the current draft and the render op's layer.
     */
    fun initData() {
        sessionState().sessionState.dispatch(
            EditEventKeys.panelOpenKey,
            EditEventBaseValue().apply {
                panelId = routeParams.panelConfig.panelId
            }
        )
        val handle = EditorSession.getInstance()?.draft?.also { draftHandle = it }
        if (handle != null) {
            var imagePath = sessionState().history.peekUndo()?.imageKey
            if (imagePath.isNullOrBlank()) {
                imagePath = sessionState().history.imageKey
            }
            if (!imagePath.isNullOrBlank()) {
                val record = parentHistory?.current
                    ?: HistoryLayerRecord(handle.currentDraft, getRenderOp().getLayer(), null)
                historyStack = HistoryStack(record, historyObserver)
                canUndoListener?.invoke(canUndo())
                canUndoRedoListener?.invoke(canUndo(), canRedo())
                getSecondaryPanel()?.setHistory(historyStack)
            }
        }
        scopeProvider().launch { loadInitialData() }
    }

    /**
     * Registers loadLauncher on the main thread; each time the provider invokes it, currentNodes
     * is republished.
     */
    private suspend fun loadInitialData() {
        withContext(Dispatchers.Main) {
            AsEditorDataProvider.getInstance().addListener(loadLauncher)
        }
    }

    open fun supportsRedo(): Boolean = false

    /**
     * With a parent history, redraws its current record and stops, returning early without a
     * handle or record; with none, clears the filter and effects on the render delegate.
     */
    suspend fun restoreParentEffect() {
        val parent = parentHistory
        if (parent != null) {
            val handle = draftHandle ?: return
            val record = parent.current ?: return
            val imageRef = record.draftData.toImageRefs(handle).getOrNull()
            imageRef?.render(handle)
            return
        }
        FilterNode.applyFilter(null, AsEditorManager.renderDelegate)
        EffectNode.applyEffect(emptyList(), AsEditorManager.renderDelegate)
    }

    /**
     * Taps on an already selected node are ignored; null clears currentNode, so pending download
     * waits drop their render, and restores the parent's look.
     */
    fun selectItemNodeWrapper(node: NodeUiWrapper?) {
        if (node == null || !node.isSelected) {
            scopeProvider().launch {
                if (node == null) {
                    currentNode.set(null)
                    restoreParentEffect()
                } else {
                    applyNodeWrapper(node, true)
                }
            }
        }
    }

    /**
     * Listeners are called after each render, undo and redo, and in initData; set them before
     * initData to receive the initial state.
     */
    fun setCanUndoListener(listener: ((Boolean) -> Unit)?) {
        canUndoListener = listener
    }

    fun setResultListener(listener: ((List<NodeUiWrapper>) -> Unit)?) {
        resultListener = listener
    }

    fun setCanUndoRedoListener(listener: ((Boolean, Boolean) -> Unit)?) {
        canUndoRedoListener = listener
    }

    /**
     * Null before initData, or when initData found no image key.
     */
    override fun getHistory(): HistoryStack<HistoryLayerRecord>? = historyStack

    override fun getUndoRedoController(): OpDesRecorder = opDesRecorder

    abstract fun buildTitle(node: NodeUiWrapper): String

    /** Whether the panel's current selection has an effect applied (checked before a forbidden click restores the origin). */
    abstract fun isSelectionValid(): Boolean
}
