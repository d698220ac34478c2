/*
 * Backs a three-level resource picker for the image editor: first-level tabs, second-level tabs,
 * then nodes. initData reads the session's resource data and picks the group for the panel id. The
 * select methods then push tab and node lists through state flows and cache them by tab id.
 * applyNodeWrapper checks preload and download state before it renders or clears a node, and
 * doAfterMargeImage asks the canvas to merge the result into a new image and records it in
 * history. A panel-local EditHistory, built and observed in initializeResourcePanel, drives
 * undo/redo, the undo flag and the compare preview, so initializeResourcePanel must run before
 * release.
 */
package com.brarelor.panel.resource

import com.brarelor.canvas.GenerateImageListener
import com.brarelor.canvas.LNCanvasViewLibLoader
import com.brarelor.panel.UndoRedoController as HistoryStack
import com.brarelor.panel.PanelUndoStack
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.edit.viewmodel.EditPanelViewModel
import com.brarelor.panel.toCheckedState
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventBaseValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventKeys
import com.bririlin.kmp_ai_studio.image_editor.context.EditEventUpdateValue
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.history.v3.Change
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditCommit2
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistory
import com.bririlin.kmp_ai_studio.image_editor.history.v3.EditHistoryObserver
import com.bririlin.kmp_ai_studio.image_editor.render.RenderData
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.resetToBaseImage
import com.alrivik.ui.toast.ToastManager
import app.aistudio.history.HistoryProvider
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper
import cms.PelreTo as LocalStrings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.newSingleThreadContext
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.ContinuationInterceptor

/**
 * 资源选择面板ViewModel
 * 管理滤镜、美化等资源选择面板的状态和数据流
 */
@Deprecated("逐步替换为ResourceViewModel")
class OldResourceViewModel(
   private val routeParams: ToolPanelNavigator.RouteParams,
) {
   /**
    * Read through routeParams on every access, so it is the same object that editorContext
    * returns.
    */
   private val editorSession get() = routeParams.editorContext
   /** The editor session, as the extracted render helpers (RenderNodeWrapper, ClearEffect, ...) name it. */
   internal val editorContext get() = routeParams.editorContext
   //协程作用域
   private val coroutineScope by lazy {
        // No dispatcher is given, so launches use Dispatchers.Default. SupervisorJob keeps one
        // failed load from cancelling its sibling jobs. release cancels this scope, and launches
        // after that do not run.
        CoroutineScope(SupervisorJob())
    }

    /**
     * Its panelId selects behaviour throughout: "filter", "quick_export", "beauty", "mosaic",
     * "text" and "color" each take different branches.
     */
    private val panelConfig get() = routeParams.panelConfig
   //历史编辑回调
   var singleCallback: ((Boolean) -> Unit)? = null
   /**
    * Invoked on whatever thread the history observer fires on, unlike singleCallback, which
    * checkHasLastCommit posts to Main.
    */
   var historyCallback: ((EditHistory) -> Unit)? = null
   // 历史编辑事件监听者，需要注册后才成为监听对象
   private lateinit var historyObserver: EditHistoryObserver


   // 历史编辑管理作用域
   private val historyScope by lazy { CoroutineScope(SupervisorJob()) }
   // 历史记录
   private val historyFlow by lazy { MutableStateFlow<EditHistory?>(null) }
   /**
    * Exposes the same mutable instance as historyFlow, so callers can also replace the history.
    */
   val historyStateFlow by lazy { historyFlow }
   /**
    * The casts in undoLast and discardLast hold because this field is assigned a PanelUndoStack
    * here.
    */
   val opDesRecorder: HistoryStack = PanelUndoStack()
   // 当前展示的第一级Tab数据流
   private val uiTabsFlow by lazy { MutableStateFlow<List<UiTabWrapper>?>(null) }
   val uiTabsList by lazy { uiTabsFlow }

   // 当前展示的第二级Tab数据流
   private val secondLevelTabsFlow by lazy { MutableStateFlow<List<UiTabWrapper>?>(null) }
   val secondLevelTabs by lazy { secondLevelTabsFlow }

   // 当前展示的节点数据流
   private val nodeListFlow by lazy { MutableStateFlow<List<NodeUiWrapper>?>(null) }
   /**
    * Null means no node list is loaded for the current selection.
    */
   val thirdLevelNodes by lazy { nodeListFlow }

   // Tab缓存 - key: Tab ID, value: 二级Tab列表
   private val tabCache by lazy { ConcurrentHashMap<String, List<UiTabWrapper>>() }

   // 节点缓存 - key: Tab ID, value: 节点列表
   private val nodeCache by lazy { ConcurrentHashMap<String, List<NodeUiWrapper>?>() }

   // 资源提示文案事件流
   private val resourceEventFlow by lazy { MutableSharedFlow<String>(extraBufferCapacity = 64) }
   /**
    * With subscribers present, up to 64 pending messages buffer without suspending emit. With no
    * subscriber, emissions are dropped.
    */
   val resourceEvents by lazy { resourceEventFlow }

   // 加载状态流
   private val loadStateFlow by lazy { MutableStateFlow<ResourceLoadState?>(null) }
   /**
    * Stays null until initData emits LOADING.
    */
   val loadState by lazy { loadStateFlow }

   /**
    * 预览结果原子存储器，初始值为 `null to null`（即 [Pair] 的两个分量均为空）。
    *
    * 缓存 [didCompareClick] 中由 [com.bririlin.kmp_ai_studio.image_editor.render.RenderHandler.doCompare] 返回的预览结果。
    */
   private val pairRef = AtomicReference<Pair<Change?, List<RenderData.RenderIntensityData>?>?>(null to null)

   /**
    * 单线程比对用作用域
    */
   private var compareScope = CoroutineScope(newSingleThreadContext("CompareThread"))

   /**
    * 关闭当前比对作用域持有的单线程调度器
    */
   private fun closeCompareDispatcher() {
      (compareScope.coroutineContext[ContinuationInterceptor] as? ExecutorCoroutineDispatcher)?.close()
   }

   /**
    * 在第一级Tab列表头部添加"原图"Tab。
    *
    * 仅限滤镜面板和快捷导出面板且列表非空时生效，其他情况原样返回。
    *
    * @param list Tab列表
    * @param parentGroup "原图"Tab所属的上级资源组
    */
   private fun addOriginTab(list: List<UiTabWrapper>, parentGroup: ResourceGroup): List<UiTabWrapper> {
      // The list is returned unchanged unless the panel and non-empty checks both pass.
      var result = list
      if ((panelConfig.panelId == "filter" || panelConfig.panelId == "quick_export") && list.isNotEmpty()) {
         val extendedList = list.toMutableList()
         // For example, filter tabs [A, B] become [origin, A, B]. Every entry is unselected, so
         // selectFirstLevelUiTab auto-selects tabs[0], the origin tab.
         extendedList.add(0, UiTabWrapper(ResourceGroup("custom_tab_id_origin"), parentGroup, false))
         result = extendedList
      }
      return result
   }

   /**
    * 在主线程通过 [singleCallback] 通知当前历史记录是否可撤销。
    */
   private fun checkHasLastCommit() {
      // A fresh Main scope is created on each call, so release does not cancel it.
      CoroutineScope(Dispatchers.Main).launch {
         // Comparing with == true makes a null history report false.
         singleCallback?.invoke(historyStateFlow.value?.canUndo() == true)
      }
   }

   /**
    * 是否仍需等待模型预加载完成
    */
   private fun shouldWaitForPreload(): Boolean =
      LNCanvasViewLibLoader.isModelFromPreload() && !editorSession.resourceManager.isModelDownloaded()

   /**
    * 撤销上一步操作，同时撤销 [opDesRecorder] 中记录的操作描述。
    */
   fun undoLast() {
      // With no history, only the description recorder steps back.
      historyFlow.value?.undo()
      (opDesRecorder as PanelUndoStack).undo()
   }

   /**
    * 重做上一步被撤销的操作，同时丢弃 [opDesRecorder] 中的对应记录。
    */
   fun discardLast() {
      // The history replays the undone commit, while the recorder drops its entry through discard.
      historyFlow.value?.redo()
      (opDesRecorder as PanelUndoStack).discard()
   }

   /**
    * 初始化面板：派发面板事件、建立历史记录并注册监听，然后加载数据。
    */
   fun initializeResourcePanel() {
      // The panel-open event is dispatched before any history or data work.
      editorSession.sessionState.dispatch(
         EditEventKeys.panelOpened,
         EditEventBaseValue().apply { panelId = panelConfig.panelId }
      )
      // Prefers the image key of the latest undoable commit and falls back to the session
      // history's key. A blank key counts as missing.
      var path = editorSession.history.peekUndo()?.imageKey
      if (path.isNullOrBlank()) {
         path = editorSession.history.imageKey
      }
      if (!path.isNullOrBlank()) {
         // If both keys are blank, historyFlow keeps its previous value, and no new history is
         // created.
         historyFlow.value = EditHistory.create(path, historyScope)
      }
      // The argument order is undo, redo, add commit, remove commit.
      historyObserver = EditHistoryObserver(
         ::historyDidUndo,
         ::historyDidRedo,
         ::historyDidAddCommit,
         ::historyDidRemoveCommit
      )
      historyFlow.value?.addObserver(historyObserver)
      // initData only launches coroutines, so data arrives after this method returns.
      initData()
      // The dispatcher made at construction, or by a previous init, is closed before a fresh
      // single thread replaces it.
      closeCompareDispatcher()
      compareScope = CoroutineScope(newSingleThreadContext("CompareThread"))
   }

   /**
    * 根据面板类型加载资源组：有子分组时推送第一级Tab，否则直接推送节点列表。
    */
   fun initData() {
      coroutineScope.launch {
         loadStateFlow.emit(ResourceLoadState.LOADING)
         // Cached resource data is used when present. Otherwise it is fetched, and a null result
         // ends in FAILURE below.
         val cloudInfo = editorSession.resourceManager.resourceData
            ?: editorSession.resourceManager.fetchResourceData()
         // Panel ids without a branch, such as "quick_export", yield null and so FAILURE.
         val group = when (panelConfig.panelId) {
            "beauty" -> cloudInfo?.beautyTab
            "filter" -> cloudInfo?.filterTab
            "mosaic" -> cloudInfo?.mosaicTab
            "text" -> cloudInfo?.textTab
            "color" -> cloudInfo?.colorTab
            else -> null
         }
         if (group == null) {
            loadStateFlow.emit(ResourceLoadState.FAILURE)
            return@launch
         }
         val children = group.children
         // A group without children is flat: its nodes go straight to the third level, with no
         // tabs.
         if (children.isNullOrEmpty()) {
            val nodes = group.nodes?.map { node ->
               NodeUiWrapper(
                  nodeWrapper = node,
                  panelId = panelConfig.panelId,
                  isSelected = false
               )
            }?.let { shouldUseOrigin(it, group.id) }
            // For beauty, shouldUseOrigin adds the origin node only to non-empty lists, so an
            // empty group still fails here.
            if (nodes.isNullOrEmpty()) {
               loadStateFlow.emit(ResourceLoadState.FAILURE)
               return@launch
            }
            loadStateFlow.emit(ResourceLoadState.SUCCESS)
            // Cached under the group id, so a later tab with that id reuses this list.
            nodeCache[group.id] = nodes
            nodeListFlow.emit(nodes)
            return@launch
         }
         loadStateFlow.emit(ResourceLoadState.SUCCESS)
         // First-level tabs have no parent and none starts selected.
         uiTabsFlow.emit(children.map { UiTabWrapper(it, null, false) })
      }
      // Runs alongside the loading coroutine. Preloading gets its own coroutine so the data load
      // is not held up.
      if (shouldWaitForPreload()) {
         coroutineScope.launch {
            editorSession.resourceManager.preLoadResource()
         }
      }
   }

   /**
    * 释放所有协程作用域并注销历史监听。
    */
   fun release() {
      // The order is: stop compare work, close its thread, cancel the other scopes, then detach
      // the observer. Detaching requires that initializeResourcePanel has set historyObserver.
      compareScope.cancel()
      closeCompareDispatcher()
      coroutineScope.cancel()
      historyScope.cancel()
      historyFlow.value?.removeObserver(historyObserver)
   }

   /**
    * 选择一级Tab。
    *
    * 规则：
    * - 选中的 Tab 标记为选中，其余取消选中
    * - 有子分组时加载二级Tab（带缓存）推送到 [secondLevelTabsFlow]，并自动选中其中一项
    * - 无子分组时清空二级Tab，加载节点推送到 [nodeListFlow]
    * @param uiTabWrapper 要选中的Tab
    */
   fun selectFirstLevelUiTab(uiTabWrapper: UiTabWrapper) {
      // 防重复选择
      if (uiTabWrapper.isSelected) return

      coroutineScope.launch {
         // Matching uses ==. The guard above admits only unselected wrappers, so the argument
         // equals its unselected entry in the list.
         val parsedTabs = uiTabsFlow.value?.map { item ->
            item.copy(isSelected = item == uiTabWrapper)
         }
         uiTabsFlow.emit(parsedTabs)

         val tabId = uiTabWrapper.uiTab.id
         // On a node-cache hit, the second level is cleared and the cached nodes are shown without
         // rebuilding.
         if (nodeCache.containsKey(tabId)) {
            secondLevelTabsFlow.emit(null)
            nodeListFlow.emit(nodeCache[tabId])
            return@launch
         }

         val children = uiTabWrapper.uiTab.children
         // Leaf tab. Null nodes emit null, which clears the node list, and nothing is cached, so
         // the next selection rebuilds.
         if (children.isNullOrEmpty()) {
            secondLevelTabsFlow.emit(null)
            val nodes = uiTabWrapper.uiTab.nodes?.map { node ->
               NodeUiWrapper(
                  nodeWrapper = node,
                  panelId = panelConfig.panelId,
                  isSelected = false
               )
            }?.let { shouldUseOrigin(it, tabId) }
            // Empty lists are cached too, so a revisit skips rebuilding.
            nodes?.let { nodeCache[tabId] = it }
            nodeListFlow.emit(nodes)
            return@launch
         }

         // The cached list already contains the origin tab, so it is added only once per tab id.
         val tabs = if (tabCache.containsKey(tabId)) {
            tabCache[tabId]
         } else {
            addOriginTab(children.map { UiTabWrapper(it, uiTabWrapper.uiTab, false) }, uiTabWrapper.uiTab)
               .also { tabCache[tabId] = it }
         }
         secondLevelTabsFlow.emit(tabs)
         if (!tabs.isNullOrEmpty()) {
            // The selection is never written back to these tabs, so every entry stays unselected
            // and tabs[0] is chosen each time.
            val selectedTab = tabs.firstOrNull { it.isSelected } ?: tabs[0]
            // This launches its own coroutine, so nodes are emitted after the second-level tabs.
            selectSecondLevelUiTab(selectedTab)
         }
      }
   }

   /**
    * 选择二级Tab，加载其绑定的节点数据推送到 [nodeListFlow]。
    * @param uiTabWrapper 要选中的二级Tab
    */
   fun selectSecondLevelUiTab(uiTabWrapper: UiTabWrapper) {
      // Nodes are rebuilt unselected on every call and are not cached or given an origin node.
      // Null nodes leave the current list unchanged.
      coroutineScope.launch {
         // 获取二级Tab对应的节点列表
         val nodes = uiTabWrapper.uiTab.nodes?.map { node ->
            NodeUiWrapper(
               nodeWrapper = node,
               panelId = panelConfig.panelId,
               isSelected = false
            )}
         nodes?.let {
            nodeListFlow.emit(it)
         }
      }
   }

   /**
    * 选择三级节点。
    *
    * @param nodeUIWrapper 要选中的三级节点
    */
   fun selectThirdLevelNodeWrapper(nodeUIWrapper: NodeUiWrapper) {
      // 防重复选择
      if (nodeUIWrapper.isSelected) return

      coroutineScope.launch {
         // The chosen node is marked selected and every other node is unselected.
         nodeListFlow.emit(nodeListFlow.value?.map {
            // Each entry is rebuilt, so at most the entries equal to the argument end up selected.
            NodeUiWrapper(nodeWrapper = it.nodeWrapper, panelId = panelConfig.panelId, isSelected = it == nodeUIWrapper)
         })
      }
   }

   /**
    * 应用节点资源到画布。根据资源状态分发不同的处理逻辑：
    *
    * - 模型仍在预加载：提示网络异常并重新触发预加载。
    * - 原图自定义节点（[NodeUiWrapper.isOriginCustomNode]）：直接清除该资源的效果。
    * - 下载中：直接忽略。
    * - 未下载/下载失败：监听资源状态并重新下载。
    * - 已下载：节点选中时执行渲染，否则清除效果。
    *
    * 马赛克面板下不提交变更记录。
    *
    * @param nodeUIWrapper 目标节点包装
    * @param shouldAddChangeActionCommit 应用后是否提交变更记录
    */
   fun applyNodeWrapper(nodeUIWrapper: NodeUiWrapper, shouldAddChangeActionCommit: Boolean) {
      coroutineScope.launch {
         // Mosaic changes are never committed from this path, whatever the caller passes.
         val shouldCommit = if (panelConfig.panelId == "mosaic") false else shouldAddChangeActionCommit
         val nodeWrapper = nodeUIWrapper.nodeWrapper
         // Runs renderNodeWrapper in its own coroutine, passing this view model and the resolved
         // commit flag.
         val executor: () -> Unit = {
            coroutineScope.launch {
               renderNodeWrapper(this@OldResourceViewModel, nodeWrapper, shouldCommit)
            }
         }

         // Waits for the node's first Finish state, then renders only if the wrapper passed in is
         // still marked selected.
         fun collect() {
            coroutineScope.launch {
               // The first Finish emission applies the effect once while the node is still
               // selected, and then the wait ends.
               editorSession.resourceManager.getNodeResourceFlow(nodeWrapper).first { it is ResourceState.Finish }
               if (nodeUIWrapper.isSelected) {
                  executor()
               }
            }
         }

         // Clears the effect for the node's own tab only.
         fun clearEffect() {
            coroutineScope.launch {
               editorSession.renderHandler.clearEffect(nodeWrapper.tabId)
            }
         }

         // While the model is still preloading, nothing is applied. The toast is dismissed, a
         // message goes to resourceEvents, and preloading is retried.
         if (shouldWaitForPreload()) {
            ToastManager.getInstance().dismiss()
            resourceEventFlow.emit(
               LocalStrings.getString("aseditor_pre_res_err_tips", "网络异常，请稍后再试")
            )
            editorSession.resourceManager.preLoadResource()
            return@launch
         }

         // 原图类型节点，不走网络逻辑，直接清除效果
         if (nodeUIWrapper.isOriginCustomNode()) {
            // Origin nodes built in shouldUseOrigin carry the tab id, or "" when it was null.
            editorSession.renderHandler.clearEffect(nodeWrapper.tabId)
            return@launch
         }

         // State is read through EditorSession.getInstance(). A missing instance gives null, which
         // reaches the else branch below.
         val resourceState = EditorSession.getInstance()?.resourceManager?.getNodeResourceFlow(nodeUIWrapper.nodeWrapper)?.value
         // 下载中状态，直接忽略
         if (resourceState is ResourceState.Progress) return@launch

         // Uninitialised or failed resources start waiting for Finish, then request the download,
         // and render when it completes.
         when (EditorSession.getInstance()?.resourceManager?.getNodeResourceFlow(nodeUIWrapper.nodeWrapper)?.value) {
            is ResourceState.Progress -> collect()
            is ResourceState.UnInit, is ResourceState.Error -> {
               //未下载/下载失败 需要下载
               collect()
               editorSession.resourceManager.downloadResource(nodeWrapper)
            }
            is ResourceState.Finish -> {
               //资源下载了直接执行渲染
               if (nodeUIWrapper.isSelected) {
                  // A downloaded and selected node renders at once. An unselected one has its
                  // tab's effect cleared.
                  executor()
               } else {
                  clearEffect()
               }
            }
            else -> Unit
         }
      }
   }

   /**
    * 监听历史记录观察者添加新元素
    */
   private fun historyDidAddCommit(editHistory: EditHistory, commit: EditCommit2) {
      // Add and remove commits do the same refresh: store the history, post the undo flag, then
      // notify historyCallback.
      historyFlow.value = editHistory
      checkHasLastCommit()
      historyCallback?.invoke(editHistory)
   }

   /**
    * 监听历史记录观察者删除元素
    */
   private fun historyDidRemoveCommit(editHistory: EditHistory, commit: EditCommit2?) {
      historyFlow.value = editHistory
      checkHasLastCommit()
      historyCallback?.invoke(editHistory)
   }

   /**
    * 历史记录变化回调 - 撤销
    */
   private fun historyDidUndo(
      editHistory: EditHistory, commit: EditCommit2
   ) {
      //更新位置
      historyFlow.value = editHistory
      // When undo lands on an image-source commit, the session is told to switch to that commit's
      // image key.
      when(val pair = editHistory.currentEditCommit2){
         is EditCommit2.ImageSource ->{
            editorSession.sessionState.dispatch(
               EditEventKeys.imagePathChanged,
               EditEventUpdateValue(pair.imageKey)
            )
         }
         else -> {}
      }
      // The two coroutines are launched independently, so their order is not fixed.
      coroutineScope.launch {
          applyUndoDraft(editHistory)
      }
      coroutineScope.launch {
          applyUndoCommit(editHistory)
      }
      //更新按钮状态
      checkHasLastCommit()
      historyCallback?.invoke(editHistory)
   }

   private suspend fun applyUndoDraft(editHistory: EditHistory) {
   }

   private suspend fun applyUndoCommit(editHistory: EditHistory) {
   }

   /**
    * 历史记录变化回调 - 重做
    */
   private fun historyDidRedo(editHistory: EditHistory, commit: EditCommit2) {
      //更新位置
      historyFlow.value = editHistory
      // Redo mirrors undo: image-source commits switch the session's image path first.
      when(val pair = editHistory.currentEditCommit2){
         is EditCommit2.ImageSource ->{
            editorSession.sessionState.dispatch(
               EditEventKeys.imagePathChanged,
               EditEventUpdateValue(pair.imageKey)
            )
         }
         else -> {}
      }
      coroutineScope.launch {
         applyRedoDraft(editHistory)
      }
      coroutineScope.launch {
         applyRedoCommit(editHistory)
      }
      //更新按钮状态
      checkHasLastCommit()
      historyCallback?.invoke(editHistory)
   }

   private suspend fun applyRedoDraft(editHistory: EditHistory) {
   }

   private suspend fun applyRedoCommit(editHistory: EditHistory) {
   }

   /**
    * 执行结果预览（对比原图）。
    *
    * 仅当变更动作为 [Change.Filter] 或 [Change.Beauty] 时执行，
    * 将 doCompare 返回的结果存入 [pairRef]。
    *
    * @param changeAction 变更动作
    */
   private suspend fun didCompareClick(changeAction: Change) {
      // Only filter and beauty changes are previewed. Other changes leave pairRef unchanged.
      when(changeAction) {
         is Change.Filter, is Change.Beauty ->{
            val data = EditorSession.getInstance()?.renderHandler?.doCompare(changeAction)
            // A missing session stores null, which turns onShowCurrentImage into a no-op.
            pairRef.set(data)
         }
         else ->{}
      }
   }

   /**
    * 显示当前效果：用 [pairRef] 中缓存的对比结果恢复渲染。
    */
   fun onShowCurrentImage() {
      // Compare work shares one thread, so show-current and show-last never run in parallel.
      compareScope.launch {
         // Both parts must be non-null. The initial null-to-null pair, or a pair never filled by a
         // compare, does nothing.
         val change = pairRef.get()?.first
         if (change != null) {
            val intensities = pairRef.get()?.second
            if (intensities != null) {
               EditorSession.getInstance()?.renderHandler?.redoCompare(intensities, change)
            }
         }
      }
   }

   /**
    * 显示上一步效果：对当前提交中的变更执行对比预览。
    */
   fun onShowLastImage() {
      compareScope.launch {
         // Only edit-action commits that carry a change are previewed.
         val commit = historyFlow.value?.currentEditCommit2
         if (commit is EditCommit2.EditAction) {
            val change = commit.change
            if (change != null) {
               didCompareClick(change)
            }
         }
      }
   }

   /**
    * 根据面板配置判断是否需要在节点列表开头插入"原图"节点。
    *
    * 仅在美化面板且列表非空且非"beauty_smooth"Tab时生效，
    * 其他情况直接返回原列表。
    *
    * @param nodes 原始节点列表
    * @param tabId 当前所属的Tab ID
    * @return 插入"原图"节点后（或原样）的列表
    */
   private fun shouldUseOrigin(nodes: List<NodeUiWrapper>, tabId: String?): List<NodeUiWrapper> {
      // Example: in the beauty panel with tab "face", nodes [a, b] become [origin(tabId "face"),
      // a, b]. Other panels get the list back unchanged.
      if (panelConfig.panelId != "beauty") {
         return nodes
      }
      if (nodes.isEmpty()) return nodes

      // The "beauty_smooth" tab never gets an origin node.
      if (tabId == "beauty_smooth") return nodes

      val originNode = NodeWrapper("custom_node_wrapper_key_origin", displayName = "原图")
      originNode.tabId = tabId.orEmpty()

      val resultList = nodes.toMutableList().apply {
         add(0, NodeUiWrapper(
            nodeWrapper = originNode,
            panelId = panelConfig.panelId,
            isSelected = false))
      }
      return resultList
   }

// ==================== 合并图片管理 ====================

   /**
    * 将当前编辑结果合并为新图并同步写入历史记录。
    *
    * 1. 历史无可撤销/重做记录且非马赛克面板，或画布不存在时，直接执行 [block] 返回；
    * 2. 否则将合并状态置为进行中，执行 [block] 后请求画布生成新图；
    * 3. 生成回调中刷新历史记录：
    *    - **马赛克面板**：以新 uuid 重置草稿底图并提交到主历史，路径非空时派发刷新事件；
    *    - **其他面板**：将最新图片提交写入会话历史，并把操作描述转交给编辑面板；
    * 4. 最后清除效果/滤镜与马赛克，并根据路径是否为空更新合并状态。
    *
    * @param block 合并前需要执行的业务逻辑
    */
   fun doAfterMargeImage(block: () -> Unit) {
      val history = historyFlow.value
      // Non-mosaic panels with nothing to undo or redo just run block. Mosaic always continues to
      // the merge.
      if (!(history != null && (history.canUndo() || history.canRedo())) && panelConfig.panelId != "mosaic") {
         block.invoke()
         return
      }
      val lnCanvasView = routeParams.brareLorMainViewController.canvasView
      // Without a canvas there is nothing to merge, so only block runs.
      if (lnCanvasView == null) {
         block.invoke()
         return
      }

      // The merge is marked in progress before block runs.
      MargeImageManger.setState(MargeImageManger.MergeState.InProgress)
      block.invoke()

      if (panelConfig.panelId == "mosaic") {
         // The same uuid goes to the draft image request and to resetToBaseImage below.
         val uuid = UUID.randomUUID().toString()
         lnCanvasView.generateImageRequestInDraft(object : GenerateImageListener {
            override fun onUpdatePath(path: String) {
               // Mosaic sets the merge state first: a blank path gives MergedState, any other path
               // Finished.
               MargeImageManger.setState(
                  if (path.isBlank()) MargeImageManger.MergeState.MergedState else MargeImageManger.MergeState.Finished
               )

               //立即刷新历史
               val changeActions = historyFlow.value?.getPendingChanges()
               // With no pending changes, a new history starts at the merged path. Otherwise the
               // pending changes are recorded against it.
               if (changeActions == null) {
                  historyFlow.value?.startHistory(path)
               } else {
                  historyFlow.value?.recordChanges(path, changeActions)
               }

               routeParams.mainHistory?.let { mainHistory ->
                  val draftData = HistoryProvider.DraftHistoryHelper.extractDraftData(mainHistory)
                  if (draftData != null) {
                     val clearedDraft = draftData.resetToBaseImage(uuid)
                     val description = opDesRecorder.getText()
                     // The security flag is carried over only when the current snapshot stores
                     // exactly "1". The description is read before the recorder is cleared.
                     val needCheckSecurity = mainHistory.current?.snapshot?.get("needCheckSecurity") == "1"
                     opDesRecorder.clear()
                     mainHistory.commit(toCheckedState(clearedDraft, description, needCheckSecurity))
                  }
               }

               // The imageMerged event is sent only for a non-empty path.
               if (path.isNotEmpty()) {
                  editorSession.sessionState.dispatch(
                     EditEventKeys.imageMerged,
                     EditEventBaseValue(showLoading = false)
                  )
               }

               // Runs after the history is updated, so its canUndo/canRedo check sees the new
               // commit.
               clearEffectOrFilter()
               clearMosaic()
            }
         }, false, editorSession, uuid, routeParams.editorContext.draft)
      } else {
         lnCanvasView.generateImageRequest(object : GenerateImageListener {
            override fun onUpdatePath(path: String) {
               //立即刷新历史
               val changeActions = historyFlow.value?.getPendingChanges()
               if (changeActions == null) {
                  historyFlow.value?.startHistory(path)
               } else {
                  historyFlow.value?.recordChanges(path, changeActions)
               }
               // The latest panel commit is copied into the session history. Without one, the
               // description stays in the recorder.
               val img = historyFlow.value?.peekUndo()
               if (img != null) {
                  editorSession.history.recordCommit(img)

                  val panelViewModel = routeParams.extraParam as? EditPanelViewModel
                  if (panelViewModel != null) {
                     val undoContext = panelViewModel.getUndoRedoController()
                     val description = opDesRecorder.getText()
                     // The description moves to the edit panel's undo controller, and the recorder
                     // is cleared only when a description exists.
                     if (description != null) {
                        undoContext?.setText(description)
                        opDesRecorder.clear()
                     }
                  }
               }
               clearEffectOrFilter()
               clearMosaic()
               // Non-mosaic panels set the final merge state last, after clearing effects.
               MargeImageManger.setState(
                  if (path.isBlank()) MargeImageManger.MergeState.MergedState else MargeImageManger.MergeState.Finished
               )
            }
         })
      }
   }


   /**
    * 清除当前效果或滤镜。
    *
    * 仅在历史记录可撤销或可重做时执行；滤镜面板清除滤镜，其他面板清除效果。
    */
   fun clearEffectOrFilter() {
      val history = historyFlow.value
      // Does nothing unless the panel history can undo or redo. The work runs on a new IO scope
      // that release does not cancel.
      if (history != null && (history.canUndo() || history.canRedo())) {
         CoroutineScope(Dispatchers.IO).launch {
            // The filter panel clears its filter. Every other panel clears its effect.
            if (panelConfig.panelId != "filter") {
               editorSession.renderHandler.clearEffect()
            } else {
               editorSession.renderHandler.clearFilter()
            }
         }
      }
   }

   /**
    * 清除马赛克未提交的编辑笔触。
    * 仅在面板类型为马赛克时执行。
    */
   fun clearMosaic() {
      // Only the mosaic panel clears strokes, on a new IO scope.
      if (panelConfig.panelId == "mosaic") {
         CoroutineScope(Dispatchers.IO).launch {
            editorSession.renderHandler.clearMosaic()
         }
      }
   }

}
