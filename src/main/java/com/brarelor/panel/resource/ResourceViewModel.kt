/*
 * Loads a panel's resources in three levels into state flows: first-level groups, second-level
 * tabs and third-level nodes. Second-level tabs are cached by group id and node lists by tab id,
 * so selections survive tab switches. initHistory has to run first; it builds the panel's own
 * history stack and then calls initData, which loads both tab levels and restores the selection
 * recorded in history through the secondary panel. Applying a node downloads it when needed,
 * renders it into the draft and records it in that stack, whose undo and redo re-render through
 * historyObserver. addParentHistory hands the result to the parent's history, and release ends the
 * scope.
 */
package com.brarelor.panel.resource

import cms.PelreTo
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.panel.IResourceRenderOp
import com.brarelor.panel.UndoRedoController as OpDesRecorder
import com.brarelor.panel.PanelUndoStack
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.ToolPanelSource
import com.brarelor.panel.UndoableDraftPanel
import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventEffectValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.render.effect.EffectNode
import com.bririlin.kmp_ai_studio.image_editor.render.filter.FilterNode
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsResourceDownloadHelper
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.toImageRefs
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.protocol.DraftLayer
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorManager
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.NetworkUtil
import app.aistudio.history.DraftHistory
import app.aistudio.history.HistoryLayerRecord
import app.aistudio.history.HistoryListener
import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryStack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper
import app.toast.NetworkErrorToast
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference

/**
 * 资源面板VM
 */
abstract class ResourceViewModel<T : DraftLayer.DraftLayerItem>(
    /**
     * 从路由传递过来的参数
     */
    val routeParams: ToolPanelNavigator.RouteParams,
) : UndoableDraftPanel<T>, ToolPanelSource<T> {

    /**
     * Null when the route's extra parameter is not a DefaultExtraParam; then initialHistory and
     * parentOpDesRecorder are also null, so restoreParentEffect only clears filters and effects,
     * and addParentHistory writes nothing to a parent.
     */
    private val defaultExtraParam = routeParams.extraParam as? ToolPanelNavigator.DefaultExtraParam

    /**
     * SupervisorJob keeps one failing child coroutine from cancelling its siblings, and
     * Dispatchers.Main makes flow emissions and callbacks run on the main thread.
     */
    open val scope: CoroutineScope by lazy {
        CoroutineScope(SupervisorJob() + Dispatchers.Main)
    }

    /**
     * 资源面板的起始history
     */
    @Suppress("UNCHECKED_CAST")
    private val initialHistory = defaultExtraParam?.data as HistoryStack<HistoryLayerRecord>?

    open val parentData: DraftHistory? = routeParams.mainHistory

    /**
     * Holds the operation text for this panel's undo step; in Staged mode addParentHistory moves
     * it to the parent recorder and clears it here.
     */
    private val opDesRecorder: OpDesRecorder = PanelUndoStack()

    /**
     * 父亲History的刻录信息
     */
    private val parentOpDesRecorder = defaultExtraParam?.opDesRecorder

    /**
     * Latest node passed to applyNodeWrapper; collectDownload ignores download states of any other
     * node, so an older download finishing cannot render over a newer choice.
     */
    private val pNode = AtomicReference<NodeUiWrapper?>(null)

    /***第一级资源分类*/
    private val tabsFlow by lazy {
        // Null until initData has read the groups, and stays null while the provider has no data.
        MutableStateFlow<List<UiTabWrapper>?>(null)
    }

    /**
     * Public alias of the same flow instance, so emitting through either name updates one state;
     * the other public aliases below work the same way.
     */
    val firstTabsFlow: MutableStateFlow<List<UiTabWrapper>?> by lazy { tabsFlow }

    /***第二级资源分类*/
    private val secondaryTabsFlow by lazy {
        MutableStateFlow<List<UiTabWrapper>?>(null)
    }

    val secondTabsFlow: MutableStateFlow<List<UiTabWrapper>?> by lazy { secondaryTabsFlow }

    /***第三级资源*/
    internal val nodesFlow by lazy {
        MutableStateFlow<List<NodeUiWrapper>?>(null)
    }

    val nodeListFlow: MutableStateFlow<List<NodeUiWrapper>?> by lazy { nodesFlow }

    /**
     * 第二级分类缓存
     */
    private val tabsCache by lazy {
        // Keyed by first-level group id; each value is that group's children, with the first child
        // marked selected when loaded and later rewritten by selectSecondLevelUiTab.
        ConcurrentHashMap<String, List<UiTabWrapper>?>()
    }

    /**
     * 三级缓存
     */
    internal val nodesCache by lazy {
        // Keyed by second-level tab id; values are node lists after filterNodes, with selection
        // flags written back so returning to a tab shows its last choice.
        ConcurrentHashMap<String, List<NodeUiWrapper>?>()
    }

    /***异常信息*/
    private val messageFlow by lazy {
        // A MutableSharedFlow with no replay, so a message emitted while nothing collects is
        // dropped.
        MutableSharedFlow<String>()
    }

    val errorMessageFlow: MutableSharedFlow<String> by lazy { messageFlow }

    /***资源加载状态*/
    private val loadStateFlow by lazy {
        // initData emits LOADING again at the start of every reload.
        MutableStateFlow(ResourceLoadState.LOADING)
    }

    val loadState: MutableStateFlow<ResourceLoadState> by lazy { loadStateFlow }

    // The same flows, caches and filter under the names the extracted helpers (LoadTabNodes,
    // LoadCommonData, selectFirstLevelUiTab, restoreSelectStatusFromUndoRedo) use.
    internal val primaryFlow get() = tabsFlow
    /**
     * primaryFlow and primaryFlowOf both return the first-level flow, and selectionFlow returns
     * the load-state flow.
     */
    internal val primaryFlowOf get() = tabsFlow
    internal val secondaryFlowOf get() = secondaryTabsFlow
    internal val nodesFlowOf get() = nodesFlow
    internal val nodesCacheOf get() = nodesCache
    internal val tabsCacheOf get() = tabsCache
    internal val selectionFlow get() = loadStateFlow
    /**
     * Exposes the private filterNodes so the beauty_whiten origin entry is added the same way
     * outside this class.
     */
    internal fun filterBeautyNodes(nodes: List<NodeUiWrapper>, level2Key: String): List<NodeUiWrapper> =
        filterNodes(nodes, level2Key)

    /**
     * Registered with the data provider in initData, so a provider notification reruns the whole
     * load.
     */
    private val dataListener: () -> Unit = {
        initData()
    }

    /**
     * rJob and cJob hold the two loading jobs of the latest initData; dJob is the single download
     * collector, cancelled before a new one starts.
     */
    internal var rJob: Job? = null
    private var cJob: Job? = null
    private var dJob: Job? = null

    /**
     * Called with (canUndo, canRedo) after every history change handled here; flagCallback below
     * gets only canUndo.
     */
    var statusCallback: ((Boolean, Boolean) -> Unit)? = null

    /**
     * 用于回调对应的历史栈变化
     */
    var flagCallback: ((Boolean) -> Unit)? = null

    /**
     * Called with the node once a remote node has rendered through onRendered.
     */
    var nodeCallback: ((NodeUiWrapper?) -> Unit)? = null

    /**
     * Set in initHistory from the current session; while null, every render step is skipped.
     */
    private var draftHandle: DraftHandle? = null

    /**
     * Stays null when initHistory finds no draft or no commit id, and then doRender records
     * nothing and undo or redo is unavailable.
     */
    private var currentHistory: HistoryStack<HistoryLayerRecord>? = null

    /**
     * 上一次选中节点所在的分类 id
     */
    private var lastNodeId = ""

    /**
     * 监听历史栈是否有改变
     */
    private val historyObserver: HistoryListener<HistoryLayerRecord> =
        object : HistoryListener<HistoryLayerRecord> {
            // Clearing only reports the new undo and redo availability; nothing is re-rendered.
            override fun onHistoryClear(history: HistoryProvider<HistoryLayerRecord>) {
                flagCallback?.invoke(canUndo())
                statusCallback?.invoke(canUndo(), canRedo())
            }

            override fun onHistoryRedo(history: HistoryProvider<HistoryLayerRecord>) {
                scope.launch {
                    // A provider that is not a HistoryStack arrives as null, and
                    // runRenderByHistory then only refreshes the callbacks.
                    runRenderByHistory(history as? HistoryStack<HistoryLayerRecord>)
                }
            }

            override fun onHistoryUndo(
                history: HistoryProvider<HistoryLayerRecord>,
                undoRecord: HistoryLayerRecord
            ) {
                scope.launch {
                    runRenderByHistory(history as? HistoryStack<HistoryLayerRecord>)
                }
            }
        }

    /**
     * Both getters read routeParams on every access instead of keeping a copy.
     */
    private val editorContext get() = routeParams.editorContext

    private val panelConfig get() = routeParams.panelConfig

    override fun getHistory(): HistoryStack<HistoryLayerRecord>? {
        return currentHistory
    }

    override fun getUndoRedoController(): OpDesRecorder = opDesRecorder

    open fun shouldKeepSelection(): Boolean = false

    /**
     * 为 true 时，切换分类会清除上一个分类中的选中状态
     */
    open fun isRestoreEnabled(): Boolean = false

    /** The undo-step text for a node; every subclass (Beauty, BeautyViewModel, Color) implements it under this name. */
    abstract fun getNodeKey(nodeUIWrapper: NodeUiWrapper): String

    fun extractNodeOpDes(nodeUiWrapper: NodeUiWrapper): String = getNodeKey(nodeUiWrapper)

    /**
     * 初始化 编辑面板的 历史栈状态
     */
    fun initHistory() {
        // The panel-open event is dispatched before the history is built, and is sent even when no
        // draft exists.
        editorContext.sessionState.dispatch(
            EditEventKeys.panelOpenKey,
            EditEventBaseValue().apply { panelId = panelConfig.panelId }
        )
        // Stores the session's draft handle for later renders; without one no history is created.
        val handle = EditorSession.current()?.draft?.also { draftHandle = it }
        if (handle != null) {
            // Takes the image key of the top undo record, falling back to the history's own key.
            // For example, with no undo record and an empty history key, no stack is built, though
            // initData still runs.
            var commitId: String? = editorContext.history.peekUndo()?.imageKey
            if (commitId.isNullOrBlank()) {
                commitId = editorContext.history.imageKey
            }
            if (!commitId.isNullOrBlank()) {
                // Starting from the parent-provided current record continues where the parent left
                // off; otherwise a record is built from the current draft and renderOp's layer,
                // with null layer params.
                val record = initialHistory?.current
                    ?: HistoryLayerRecord(handle.currentDraft, renderOp.getLayer(), null)
                // Attaching historyObserver makes undo and redo on this stack re-render the draft.
                val history = HistoryStack(record, historyObserver)
                currentHistory = history
                flagCallback?.invoke(canUndo())
                statusCallback?.invoke(canUndo(), canRedo())
                // The secondary panel gets the same stack, and later uses it to pick the tab and
                // node to restore.
                getSecondaryPanel()?.setHistory(history)
            }
        }
        // Data loads whether or not a history was built.
        initData()
    }

    fun initData() {
        scope.launch {
            loadStateFlow.emit(ResourceLoadState.LOADING)
            val resourceJob = async {
                // 加载第一级
                AsEditorDataProvider.getInstance().addListener(dataListener)
                // Null before the provider has data, which leaves the first-level flow null.
                val groups = AsEditorDataProvider.getInstance().getResourceGroups(panelConfig.panelId)
                tabsFlow.emit(groups?.map { UiTabWrapper(it, null, false) })
            }
            rJob = resourceJob
            val categoryJob = async {
                // 加载第二级，按一级分类 id 缓存
                val groups = AsEditorDataProvider.getInstance().getResourceGroups(panelConfig.panelId).orEmpty()
                groups.forEach { group ->
                    val childrenTabs = group.children?.mapIndexed { index, child ->
                        UiTabWrapper(child, group, index == 0)
                    }
                    // Groups without children get no cache entry, so tabsCache lookups for them
                    // return null.
                    if (childrenTabs != null) {
                        tabsCache[group.id] = childrenTabs
                    }
                }
                // Only the first group's tabs are shown at first. For example, groups A (a1, a2)
                // and B (b1) cache A→[a1 selected, a2] and B→[b1 selected], and the flow emits A's
                // list.
                secondaryTabsFlow.emit(groups.firstOrNull()?.let { tabsCache[it.id] })
            }
            cJob = categoryJob
            awaitAll(resourceJob, categoryJob)
            // Selection is restored only after both levels are loaded, since it needs the cached
            // second-level tabs.
            anchorTabAndNode()
        }

        // The model download is started again whenever a preloaded model is still not ready.
        if (isModelPreloading()) {
            scope.launch {
                AsRDownloader.getInstance().preload()
            }
        }
    }

    /**
     * After scope.cancel, launches on this scope no longer run, so the view model cannot be
     * reused.
     */
    open fun release() {
        AsEditorDataProvider.getInstance().removeListener(dataListener)
        scope.cancel()
    }

    /**
     * 自动初始化层级数据
     */
    private fun anchorTabAndNode() {
        // Reads the flows when the coroutine runs; on a first load the node list may still be
        // null, and emitNodes then emits null.
        scope.launch {
            restoreSelectStatusFromHistory(secondaryTabsFlow.value, nodesFlow.value)
        }
    }

    /**
     * 按历史记录恢复二级、三级的选中状态
     */
    internal suspend fun restoreSelectStatusFromHistory(
        tabs: List<UiTabWrapper>?,
        nodes: List<NodeUiWrapper>?,
        selectTab: Boolean = true,
        selectNode: Boolean = true
    ) {
        // Without a secondary panel no selection is restored.
        val delegate = getSecondaryPanel() ?: return
        // The tab and node come from the secondary panel's buildResult over the given lists;
        // either may be null.
        val (tab, node) = delegate.buildResult(tabs, nodes)
        // selectSecondLevelUiTab calls back into this method with selectTab false, so tab
        // selection does not loop.
        if (selectTab && tab != null) {
            selectSecondLevelUiTab(tab)
        }
        if (!selectNode) {
            return
        }
        if (node != null) {
            // Marks the node selected without rendering or recording, because the history already
            // holds its effect.
            selectThirdLevelNodeWrapper(node, false, false)
        } else {
            // No node was chosen, so the list is shown with every selection cleared.
            emitNodes(nodes)
        }
    }

    /**
     * 应用父亲节点的效果
     */
    suspend fun restoreParentEffect() {
        // When the parent passed a history, its current record is rendered again; the method
        // returns even if the handle or record is missing and skips the clearing below.
        val history = initialHistory
        if (history != null) {
            val handle = draftHandle
            if (handle != null) {
                val record = history.current
                if (record != null) {
                    record.draftData.toImageRefs(handle).getOrNull()?.render(handle)
                }
            }
            return
        }
        // Without a parent history, the filter is removed and the effect list is emptied.
        FilterNode.applyFilter(null, AsEditorManager.renderDelegate)
        EffectNode.applyEffect(emptyList(), AsEditorManager.renderDelegate)
    }

    /***
     * 处理二级分类数据
     */
    suspend fun selectSecondLevelUiTab(secondUiTab: UiTabWrapper) {
        // An already selected tab skips the tab update but still reloads and restores its nodes.
        if (!secondUiTab.isSelected) {
            // 更新二级状态
            val updateSecondTabs = secondaryTabsFlow.value?.map {
                // Tabs are compared with equals, so exactly the matching tab ends up selected.
                it.copy(isSelected = it == secondUiTab)
            }
            // The updated list is saved under the parent group id so the group restores this tab
            // later; a tab without a parent is only emitted.
            val parentId = secondUiTab.parentUiTab?.id
            if (!parentId.isNullOrBlank()) {
                tabsCache[parentId] = updateSecondTabs
            }
            secondaryTabsFlow.emit(updateSecondTabs)
        }
        val tabId = secondUiTab.uiTab.id
        // 三级节点操作
        if (!secondUiTab.isOriginCustomTab()) {
            // A cache hit reuses the stored nodes with their selection flags.
            if (nodesCache.containsKey(tabId)) {
                nodesFlow.emit(nodesCache[tabId])
                restoreSelectStatusFromHistory(secondaryTabsFlow.value, nodesCache[tabId], selectTab = false)
            } else {
                // 服务端请求下来的资源
                val itemServiceNodes =
                    (secondUiTab.uiTab.nodes ?: emptyList()).map { resourceItem ->
                        // 保留资源所在节点信息
                        NodeUiWrapper(
                            nodeWrapper = resourceItem,
                            panelId = panelConfig.panelId,
                            isSelected = false,
                            tabId = tabId,
                            srcTabId = secondUiTab.parentUiTab?.id.orEmpty(),
                        )
                    }
                // Filtering happens before caching, so the cache already holds the origin entry
                // for beauty_whiten.
                val filteredNodes = filterNodes(itemServiceNodes, tabId)
                nodesCache[tabId] = filteredNodes
                nodesFlow.emit(filteredNodes)
                restoreSelectStatusFromHistory(secondaryTabsFlow.value, filteredNodes, selectTab = false)
            }
        } else {
            // 取消效果
            editorContext.renderHandler.clearEffect(tabId)
        }
    }

    /**
     * 处理三级资源
     */
    suspend fun selectThirdLevelNodeWrapper(
        nodeUiWrapper: NodeUiWrapper,
        isShouldNodeRender: Boolean,
        isShouldNodeOptionHistory: Boolean
    ) {
        // 已经选中了就跳过
        if (nodeUiWrapper.isSelected) {
            // An already selected node is neither rendered nor recorded again.
            return
        }
        // 无网络且资源尚未下载完成时提示
        val checkDownload = nodeUiWrapper.resourceStateV2?.value !is AsDownloadState.Completed
        // A null download state also counts as not completed, so offline a node with no state
        // shows the network toast and is not selected.
        if (!NetworkMonitor.INSTANCE.isConnected() && checkDownload) {
            SuspendHelper.runInMain(NetworkErrorToast())
            return
        }

        // 取消缓存中项的选择.
        if (isRestoreEnabled() && lastNodeId.isNotBlank() && lastNodeId != nodeUiWrapper.nodeWrapper.tabId) {
            // Clears the selection flags of the previous tab's cached nodes in place, and only
            // when the new node is in a different tab.
            nodesCache[lastNodeId]?.forEach { node -> node.isSelected = false }
        }

        // The copy carries whether this selection should add an undo step.
        val newNodeUiWrapper = nodeUiWrapper.copy(
            isSelected = true,
            isShouldOptionOpDes = isShouldNodeOptionHistory
        )

        // Nodes are matched by id; each other node is copied unselected. If the flow is null, the
        // cache entry for this tab becomes null too.
        val newNodes = nodesFlow.value?.map { node ->
            if (node.nodeWrapper.id == nodeUiWrapper.nodeWrapper.id) {
                newNodeUiWrapper
            } else {
                node.copy(isSelected = false)
            }
        }
        // The cache key is the node's own tab id, which can differ from the tab currently
        // displayed.
        nodesCache[nodeUiWrapper.nodeWrapper.tabId] = newNodes
        nodesFlow.emit(newNodes)

        // Restoring from history passes false here, so only user selections render.
        if (isShouldNodeRender) {
            applyNodeWrapper(newNodeUiWrapper, true)
        }
        // Stores the tab id, which the next selection compares against.
        lastNodeId = nodeUiWrapper.nodeWrapper.tabId
        // The mosaic panel also dispatches its own select event with the chosen node.
        if (newNodeUiWrapper.panelId == "mosaic" && newNodeUiWrapper.isSelected) {
            editorContext.sessionState.dispatch(
                EditEventKeys.mosaicSelectKey, EditEventEffectValue(nodeUiWrapper.nodeWrapper)
            )
        }
    }

    /**
     * 主动加载三级数据
     */
    protected fun loadSecondLevelNodes(firstTabId: String, secondTabId: String): List<NodeUiWrapper>? {
        // An empty id returns null without touching the cache.
        if (firstTabId.isEmpty() || secondTabId.isEmpty()) {
            return null
        }
        // Builds only once per tab id. If the group or tab is missing from tabsCache, an empty
        // list is cached; filterNodes leaves empty lists empty, even for beauty_whiten.
        if (!nodesCache.containsKey(secondTabId)) {
            val group = tabsCache[firstTabId]?.firstOrNull { tab -> tab.uiTab.id == secondTabId }?.uiTab
            val nodes = group?.nodes?.map {
                // 保留资源所在节点信息
                NodeUiWrapper(
                    nodeWrapper = it,
                    panelId = panelConfig.panelId,
                    isSelected = false,
                    tabId = group.id,
                    srcTabId = firstTabId,
                )
            } ?: emptyList()
            nodesCache[secondTabId] = filterNodes(nodes, secondTabId)
        }
        return nodesCache[secondTabId]
    }

    /**
     * 发射第三级变化，并清除选中状态
     */
    internal suspend fun emitNodes(nodes: List<NodeUiWrapper>?) {
        // A null argument falls back to the list shown now.
        val source = nodes ?: nodesFlow.value
        val list = source?.map { it.copy(isSelected = false) }
        // The cache key is the first node's tab id, so an empty list is emitted but not cached.
        source?.firstOrNull()?.nodeWrapper?.tabId?.let {
            nodesCache[it] = list
        }
        nodesFlow.emit(list)
    }

    /**
     * 根据Key查找当前展示的分类
     */
    protected fun findFirstLevelTab(key: String?): UiTabWrapper? {
        // Looks only in the second-level list currently shown.
        if (key.isNullOrEmpty()) return null
        return secondaryTabsFlow.value?.firstOrNull { key == it.uiTab.id }
    }

    /**
     * 每个分类中仅取消第一个选中项
     */
    fun clearSelection() {
        // Changes flags in place and emits nothing; a list with two selected nodes keeps the
        // second one selected.
        for ((_, nodes) in nodesCache) {
            nodes?.firstOrNull { it.isSelected }?.isSelected = false
        }
    }

    internal fun unselectNode(nodeUiWrapper: NodeUiWrapper) {
        // Matches by tab id and node id and changes the flag in place without emitting.
        nodesFlow.value?.firstOrNull {
            it.tabId == nodeUiWrapper.nodeWrapper.tabId && it.nodeWrapper.id == nodeUiWrapper.nodeWrapper.id
        }?.isSelected = false
    }

    /**
     * 美颜面板 特殊处理逻辑
     */
    private fun filterNodes(
        nodes: List<NodeUiWrapper>,
        level2Key: String
    ): List<NodeUiWrapper> {
        // 皮肤美白 新增原图选项
        if (panelConfig.panelId == "beauty_whiten") {
            // For beauty_whiten, an "原图" origin entry is put first in non-empty lists; its tab id
            // is the given second-level key, so its selection is cached under that tab.
            if (nodes.isEmpty()) return nodes
            val newNodes = nodes.toMutableList()
            val node = NodeWrapper(key = "custom_node_wrapper_key_origin", displayName = "原图")
            node.tabId = level2Key
            newNodes.add(0, NodeUiWrapper(node, panelConfig.panelId, false))
            return newNodes
        }
        return nodes
    }

    /**
     * 切换历史栈之后重新渲染
     */
    internal suspend fun runRenderByHistory(history: HistoryStack<HistoryLayerRecord>?) {
        // Renders only when both the draft handle and an image built from the current record's
        // draft data exist; the callbacks are refreshed in every case.
        val draftData = history?.current?.draftData
        val imageRef = if (draftData != null) {
            draftHandle?.buildImageRef(draftData)?.getOrNull()
        } else {
            null
        }
        val handle = draftHandle
        if (handle != null && imageRef != null) {
            imageRef.render(handle)
        }
        flagCallback?.invoke(canUndo())
        statusCallback?.invoke(canUndo(), canRedo())
    }

    /**
     * 模型来自预下载且尚未就绪
     */
    /**
     * The panel's first-level tabs: the children of the tab this panel's request flow picks from the
     * loaded resource data (null before data is loaded).
     */
    private fun AsEditorDataProvider.getResourceGroups(panelId: String): List<ResourceGroup>? =
        processResourceData()?.let { getRequestFlow().invoke(it) }?.children

    /**
     * True when either the canvas model or the lighting model comes from preload and is not ready
     * yet.
     */
    private fun isModelPreloading(): Boolean {
        return LNCanvasViewLibLoader.isModelFromPreload() && !AsResourceDownloadHelper.isModelReady
                || LNCanvasViewLibLoader.isLhtnModelFromPreload() && !AsResourceDownloadHelper.isLightingModelReady
    }

    /**
     * 执行 block，需要时将结果合图后写入父历史栈
     */
    fun addParentHistory(block: () -> Unit) {
        // The merge path runs when this panel has an undo step, a draft handle, a draft image and
        // render data on its last layer, or whenever the panel is mosaic; otherwise block just
        // runs.
        val draftData = currentHistory?.extractDraftData()
        val renderData = draftData?.layers?.lastOrNull()?.params?.get("renderData")
        val noRenderData = renderData == null
        if (canUndo() && draftHandle != null && draftData?.image != null && !noRenderData
            || panelConfig.panelId == "mosaic"
        ) {
            val canvasView = routeParams.brareLorMainViewController.canvasView
            // Without a canvas view, block runs and nothing reaches the parent history.
            if (canvasView == null) {
                block()
                return
            }
            // The merge state is set before block and set to Finished either in the Staged branch
            // or in the merge callback.
            MargeImageManger.setState(MargeImageManger.MergeState.InProgress)
            block()
            if (renderOp.getHistoryType() == IResourceRenderOp.HistoryType.Staged) {
                val record = currentHistory?.current
                if (record != null) {
                    // In Staged mode the current record goes straight to the parent stack without
                    // generating an image.
                    initialHistory?.recordChange(record)
                    // 将刻录信息转交给父亲History
                    val text = opDesRecorder.text
                    // Without text the parent recorder keeps its own text and the local one is not
                    // cleared.
                    if (text != null) {
                        parentOpDesRecorder?.setText(text)
                        opDesRecorder.clear()
                    }
                }
                MargeImageManger.setState(MargeImageManger.MergeState.Finished)
                return
            }
            // The parent history gets the record only when the callback runs, after the image
            // request has finished.
            canvasView.generateImageRequestInDraft(
                {
                    // 合图完成后写入父历史栈
                    currentHistory?.current?.let { initialHistory?.recordChange(it) }
                    MargeImageManger.setState(MargeImageManger.MergeState.Finished)
                },
                false,
                editorContext,
                draftData?.image!!,
                draftHandle!!
            )
            return
        }
        block()
    }

    /***
     * 应用三级资源，模型预下载未完成时提示并触发下载
     */
    open fun applyNodeWrapper(
        nodeUIWrapper: NodeUiWrapper,
        shouldOptionHistory: Boolean
    ) {
        // pNode is set first so a collector already running for another node ignores later
        // download states.
        scope.launch {
            pNode.set(nodeUIWrapper)
            val nodeWrapper = nodeUIWrapper.nodeWrapper
            val downloadStateFlow = nodeUIWrapper.resourceStateV2
            // Remote renders record history only when asked, while local nodes always record.
            val render: suspend () -> Unit = {
                doRender(nodeWrapper, shouldOptionHistory, renderOp.remoteRender)
            }
            val onRendered: () -> Unit = {
                if (shouldOptionHistory) {
                    getUndoRedoController().setText(extractNodeOpDes(nodeUIWrapper))
                }
                nodeCallback?.invoke(nodeUIWrapper)
            }
            // While the model is preloading nothing renders; a message is emitted and the download
            // is started again.
            if (isModelPreloading()) {
                ToastManager.getInstance().dismiss()
                messageFlow.emit(
                    PelreTo.getString(
                        "aseditor_pre_res_err_tips",
                        "网络异常，请稍后再试"
                    )
                )
                // 触发一次 下载引擎
                AsRDownloader.getInstance().preload()
                return@launch
            }
            // A local node renders at once, always recording, and sets empty operation text
            // instead of the node's key.
            if (nodeUIWrapper.isLocal) {
                // 本地节点无需判断，即可执行渲染
                doRender(nodeWrapper, true, renderOp.localRender)
                if (shouldOptionHistory) {
                    getUndoRedoController().setText("")
                }
                return@launch
            }
            // 非本地逻辑 需要处理下载逻辑
            val state = downloadStateFlow?.value
            // A download already in progress only gets a new collector and is not queued again.
            if (state is AsDownloadState.DownloadProgress) {
                dJob?.cancel()
                dJob = scope.launch {
                    collectDownload(downloadStateFlow, nodeWrapper, nodeUIWrapper, render, onRendered)
                }
                return@launch
            }
            // Completed renders here; any other state outside started and failure, such as a null
            // state, does nothing. Started and failure fall through, so a failed download is
            // queued again.
            if (state !is AsDownloadState.DownloadStarted && state !is AsDownloadState.DownloadFailure) {
                if (state is AsDownloadState.Completed) {
                    // A node that is already selected renders on the main dispatcher and records its
                    // operation text; otherwise it renders with addToHistory forced to true and no
                    // callback runs.
                    if (nodeUIWrapper.isSelected) {
                        // Only this branch runs onRendered, so an unselected node gets no
                        // operation text and no nodeCallback.
                        withContext(Dispatchers.Main) {
                            render()
                            onRendered()
                        }
                    } else {
                        doRender(nodeWrapper, true, renderOp.remoteRender)
                    }
                }
                return@launch
            }
            // The collector starts before the download is queued, so it is already listening when
            // states change.
            dJob?.cancel()
            dJob = scope.launch {
                collectDownload(downloadStateFlow, nodeWrapper, nodeUIWrapper, render, onRendered)
            }
            // The resource id is what gets queued; without one only the collector runs.
            val downloadUrl = nodeWrapper.resourceId
            if (downloadUrl != null) {
                // Offline, a toast shows and the collector started above keeps waiting.
                if (NetworkUtil.isNetworkConnected()) {
                    AsRDownloader.getInstance().enqueue(downloadUrl, downloadStateFlow)
                } else {
                    ToastManager.getInstance().showToast("网络异常，下载资源失败", 0, 4)
                }
            }
        }
    }

    private suspend fun collectDownload(
        downloadStateFlow: MutableStateFlow<AsDownloadState>?,
        nodeWrapper: NodeWrapper,
        nodeUIWrapper: NodeUiWrapper,
        render: suspend () -> Unit,
        onRendered: () -> Unit
    ) {
        // A StateFlow collection never ends on its own, so this runs until dJob or the scope is
        // cancelled; a null flow returns at once.
        downloadStateFlow?.collect { state ->
            if (pNode.get()?.nodeWrapper?.id != nodeWrapper.id) {
                return@collect
            }
            when (state) {
                is AsDownloadState.Completed -> {
                    render()
                    onRendered()
                }

                is AsDownloadState.DownloadFailure -> unselectNode(nodeUIWrapper)

                else -> {}
            }
        }
    }

    /**
     * 生成新的图层并渲染，需要时写入历史栈
     */
    private suspend fun doRender(
        nodeWrapper: NodeWrapper,
        addToHistory: Boolean,
        render: suspend (NodeWrapper, T?) -> T?
    ) {
        // The renderer gets the current record's layer params cast to T, and the returned item
        // replaces them in a copy of that record.
        val layerItem = render(nodeWrapper, currentHistory?.current?.layerParams as T?)
        val record = currentHistory?.current?.copy(layerParams = layerItem)
        val imageRef = draftHandle?.let { handle -> record?.draftData?.toImageRefs(handle)?.getOrNull() }
        if (imageRef != null) {
            draftHandle?.let { imageRef.render(it) }
        }
        // The copy is recorded only when asked and when a current record exists; the image is
        // rendered either way.
        if (addToHistory && record != null) {
            currentHistory?.recordChange(record)
        }
        // Listeners are refreshed after every render, whether or not a step was recorded.
        flagCallback?.invoke(canUndo())
        statusCallback?.invoke(canUndo(), canRedo())
    }
}
