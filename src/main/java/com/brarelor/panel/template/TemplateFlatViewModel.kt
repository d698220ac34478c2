package com.brarelor.panel.template

import app.aistudio.history.HistoryListener
import app.aistudio.history.HistoryProvider
import app.aistudio.history.HistoryStack
import app.aistudio.history.HistoryTemplateRecord
import app.coroutine.AppScopeHolder
import app.network2.ToastManager2
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import com.brarelor.panel.PanelUndoStack
import com.brarelor.panel.ToolPanelNavigator
import com.brarelor.panel.resource.MargeImageManger
import com.brarelor.panel.resource.ResourceLoadState
import com.bririlin.kmp.base.net.NetworkMonitor
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftImageRef
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftTemplate
import com.bririlin.kmp_ai_studio.image_editor_v2.draft.util.resetToBaseImage
import com.bririlin.kmp_ai_studio.image_editor_v2.provider.AsEditorDataProvider
import editor.config.EditorPanelConfig
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import node.NodeUIWrapper as NodeUiWrapper
import node.UiTabWrapper

/**
 * View model of the template ("snap") panel: loads the template tabs and nodes (common data plus
 * the recommend tab), applies a selected template to the canvas through [operation] and keeps the
 * panel's own history of applied templates in [draftHistory]. The panel reacts to the
 * [TemplateUiState] events sent with [sendIntent].
 */
class TemplateFlatViewModel(
    val routeParams: ToolPanelNavigator.RouteParams
) {
    val editorContext: EditorSession = routeParams.editorContext
    val config: EditorPanelConfig = routeParams.panelConfig
    val draftHandle: DraftHandle
        get() = editorContext.draft

    private val mainScope by lazy { MainScopeFactory().invoke() as CoroutineScope }
    private val ioScope by lazy { IoScopeFactory().invoke() as CoroutineScope }
    private val applyJobSet: MutableSet<Job> = ConcurrentHashMap.newKeySet()
    val operation by lazy { TemplateOperation(mainScope, ioScope, editorContext, applyJobSet) }

    // nodes of each tab, by tab id
    val nodesByTab = ConcurrentHashMap<String, List<NodeUiWrapper>>()
    // every node shown in the item list, in list order
    val nodeWrappers = CopyOnWriteArrayList<NodeUiWrapper>()
    val nodeUiWrappers: CopyOnWriteArrayList<NodeUiWrapper>
        get() = nodeWrappers
    var uiTabs: List<UiTabWrapper>? = null
    var templateInfo: ResourceGroup? = null

    // the job loading the common tabs, and the one loading the recommend tab
    var initJob: Job? = null
    var renderJob: Job? = null
    private var applyJob: Job? = null

    val opDesRecorder = PanelUndoStack()
    // extras of the template being applied, and of the one applied last (sent with the panel's clicks)
    val snapExtras = AtomicReference<HashMap<String, String>>(HashMap())
    val statExtras = AtomicReference<HashMap<String, String>>(HashMap())
    val extrasRef: AtomicReference<HashMap<String, String>>
        get() = statExtras

    fun snapExtrasHolder(): AtomicReference<HashMap<String, String>> = statExtras

    /** The waiting dialog shown while a template is applied; the panel sets it when it builds its views. */
    lateinit var applyDialog: WaitingDialog

    private val intents = Channel<TemplateUiState>(Channel.UNLIMITED)
    val uiIntents: Flow<TemplateUiState> = intents.receiveAsFlow()

    var draftHistory: HistoryStack<HistoryTemplateRecord>? = null
        private set

    private val historyObserver = object : HistoryListener<HistoryTemplateRecord> {
        override fun onHistoryRedo(history: HistoryProvider<HistoryTemplateRecord>) {
            mainScope.launch { this@TemplateFlatViewModel.onHistoryRedo(history) }
        }

        override fun onHistoryClear(history: HistoryProvider<HistoryTemplateRecord>) {
            sendUndoRedoState()
        }

        override fun onHistoryUndo(
            history: HistoryProvider<HistoryTemplateRecord>,
            undoRecord: HistoryTemplateRecord
        ) {
            mainScope.launch { onHistoryUndo(undoRecord, history) }
        }
    }

    /** Registered with the data provider: new resource data reloads the recommend tab. */
    val clearCallback: () -> Unit = {
        AppScopeHolder.getScope().launch { onResourceLoaded() }
    }

    fun sendIntent(intent: TemplateUiState) {
        intents.trySend(intent)
    }

    fun scopeOf(): CoroutineScope = mainScope

    /**
     * Starts the panel: the history of this panel begins at the current draft, then the common
     * tabs and the recommend tab are loaded side by side. A later call (retry after a failed load)
     * keeps the history and loads the tabs again from scratch.
     */
    fun initData() {
        if (draftHistory == null) {
            val origin = routeParams.mainHistory?.getDraftData() ?: draftHandle.currentDraft
            draftHistory = HistoryStack(
                HistoryTemplateRecord(
                    originDraftData = origin,
                    templateNodeKey = null,
                    templateNodeTabId = null,
                    template = null,
                    action = null
                ),
                historyObserver
            )
        } else {
            nodeWrappers.clear()
            nodesByTab.clear()
            uiTabs = null
        }
        sendUndoRedoState()
        sendIntent(TemplateUiState.UpdateResourceLoadState(ResourceLoadState.LOADING))
        initJob = ioScope.launch { runCommonInit(this@TemplateFlatViewModel) }
        renderJob = ioScope.launch { runRecommendInit(this@TemplateFlatViewModel) }
    }

    fun loadRecommendGroup(recommendTabData: ResourceGroup, recommendParentTabData: ResourceGroup) {
        applyRecommendTab(this, recommendTabData, recommendParentTabData)
    }

    fun getTabNodes(nodeWrapper: NodeWrapper): List<NodeUiWrapper> =
        nodesByTab[nodeWrapper.tabId] ?: emptyList()

    fun loadNodesForTab(nodeWrapper: NodeWrapper): List<NodeUiWrapper> = getTabNodes(nodeWrapper)

    fun getSnapTabName(tabId: String): String? =
        uiTabs?.find { it.uiTab.id == tabId }?.uiTab?.name ?: nodesByTab[tabId]?.firstOrNull()?.tabName

    /** The undo-step text recorded for an applied template. */
    fun extractNodeOpDes(nodeUIWrapper: NodeUiWrapper): String = nodeUIWrapper.nodeWrapper.displayName

    fun selectNode(nodeUIWrapper: NodeUiWrapper?, operation: Boolean) {
        handleNodeSelection(nodeUIWrapper, operation)
    }

    fun markNodeSelected(nodeUIWrapper: NodeUiWrapper?, operation: Boolean) = selectNode(nodeUIWrapper, operation)

    /** Applies the node's template; a newer apply replaces one still running. */
    fun applyNodeWrapper(nodeUIWrapper: NodeUiWrapper) {
        applyJob?.cancel()
        operation.versionCounter.incrementAndGet()
        snapExtras.set(
            hashMapOf(
                "snap_name" to nodeUIWrapper.nodeWrapper.displayName,
                "snap_tab_name" to (getSnapTabName(nodeUIWrapper.nodeWrapper.tabId) ?: "")
            )
        )
        applyJob = mainScope.launch { applyNodeWrapperJob(nodeUIWrapper.nodeWrapper) }
    }

    /** Shows the apply dialog for the image ref that is about to be replaced; true when it is showing. */
    suspend fun checkApplyDialog(imageRef: DraftImageRef): Boolean = withContext(Dispatchers.Main) {
        if (!applyDialog.isShowing && imageRef.path.isNotBlank()) applyDialog.show()
        applyDialog.isShowing
    }

    fun hideDialogSafely() {
        runCatching { if (applyDialog.isShowing) applyDialog.dismiss() }
    }

    /** Waits for the template file, showing its download state on the nodes, then applies it. */
    fun startDownload(resId: String, downloadState: MutableStateFlow<AsDownloadState>, nodeWrapper: NodeWrapper) {
        val job = mainScope.launch { collectTraditionTemplate(nodeWrapper, downloadState) }
        applyJobSet.add(job)
        if (NetworkMonitor.INSTANCE.isConnected()) {
            AsRDownloader.getInstance().enqueue(resId, downloadState)
        } else {
            job.cancel()
            hideDialogSafely()
            ToastManager2.showToast("网络异常，下载资源失败")
        }
    }

    fun updateDownloadState(list: List<NodeUiWrapper>, nodeWrapper: NodeWrapper, state: AsDownloadState) {
        val changed = list.filter { it.nodeWrapper.key == nodeWrapper.key }
        changed.forEach { it.resourceStateV2 = MutableStateFlow(state) }
        sendIntent(TemplateUiState.UpdateDownloadState(changed))
    }

    /** Loads the downloaded template and applies it on top of the panel's origin image. */
    suspend fun applyDownloadedTemplate(
        completed: AsDownloadState.Completed,
        list: List<NodeUiWrapper>,
        nodeWrapper: NodeWrapper
    ) {
        updateDownloadState(list, nodeWrapper, completed)
        val template = completed.local_path?.let { DraftTemplate.loadTemplate(it).getSuccessValue() }
        val origin = draftHistory?.originRecord?.draftData
        if (template == null || origin == null) {
            hideDialogSafely()
            return
        }
        applyTraditionTemplateJob(template.refreshLayerTimestamps(origin), template, origin, nodeWrapper)
    }

    /** Runs the node's prompt on the panel's origin image. */
    suspend fun handleRenvaVan(nodeWrapper: NodeWrapper) {
        val base = draftHistory?.originRecord?.draftData ?: return
        coroutineScope {
            applyRenvaVanResult(this, nodeWrapper, base, System.currentTimeMillis())
        }
    }

    suspend fun handleRenvaVanWithTimeout(nodeWrapper: NodeWrapper) {
        val deferred = mainScope.async { handleRenvaVanDeferred(nodeWrapper) }
        val done = withTimeoutOrNull(RENVA_VAN_TIMEOUT_MILLIS) { awaitTemplateDeferred(deferred) }
        if (done == null) {
            deferred.cancel()
        }
    }

    /** Draws the current record of the history and refreshes the undo/redo and compare state. */
    suspend fun renderCurrentHistory(history: HistoryStack<HistoryTemplateRecord>?, undoRecord: HistoryTemplateRecord?) {
        val current = history?.current
        if (current == null || current.template == null && current.templateNodeKey == null) {
            operation.resetToOriginImage(history, undoRecord != null)
        } else {
            operation.enqueueDraft(current.draftData)
        }
        sendUndoRedoState()
    }

    private fun sendUndoRedoState() {
        val history = draftHistory
        sendIntent(TemplateUiState.UpdateUndoRedoUI(history?.hasUndo() == true, history?.hasRedo() == true))
        sendIntent(TemplateUiState.UpdateCompareUI(history?.hasUndo() == true))
    }

    fun hasDraftHistory(): Boolean = draftHistory?.hasUndo() == true

    /** Drops the applied template: the origin image comes back; with [recordHistory] the drop is a history step. */
    fun clearTemplate(recordHistory: Boolean) {
        applyJob?.cancel()
        operation.versionCounter.incrementAndGet()
        snapExtras.set(HashMap())
        statExtras.set(HashMap())
        val history = draftHistory ?: return
        mainScope.launch {
            operation.resetToOriginImage(history, true)
            if (recordHistory) {
                history.recordChange(history.originRecord.copy(templateNodeKey = null, template = null))
            }
        }
    }

    /** Compare pressed: the origin image is shown while the finger is down. */
    fun refreshDraftRef() {
        val history = draftHistory ?: return
        mainScope.launch { operation.enqueueDraft(history.originRecord.draftData) }
    }

    /** Compare released: the current record is drawn again. */
    fun registerCanvasListener() {
        val history = draftHistory ?: return
        mainScope.launch { operation.enqueueDraft(history.current.draftData) }
    }

    /**
     * Runs [block], then merges the canvas into a new base image and commits it to the main history
     * (ParentHistoryImageListener). Without a canvas view only the block runs.
     */
    fun addParentHistory(block: () -> Any?) {
        val canvasView = routeParams.brareLorMainViewController.canvasView
        val draftData = draftHistory?.current?.draftData
        if (canvasView == null || draftData == null || !hasDraftHistory()) {
            block()
            return
        }
        MargeImageManger.setState(MargeImageManger.MergeState.InProgress)
        block()
        val generateImagePath = UUID.randomUUID().toString()
        canvasView.generateImageRequestInDraft(
            ParentHistoryImageListener(draftData.resetToBaseImage(generateImagePath), this),
            true,
            editorContext,
            generateImagePath,
            draftHandle
        )
    }

    /**
     * The panel is gone: the data listener is removed and a running apply stops. The scopes are
     * left running, so a merge that finishes after this can still clear the template layer.
     */
    fun onCleared() {
        AsEditorDataProvider.getInstance().removeListener(clearCallback)
        applyJob?.cancel()
        hideDialogSafely()
    }

    companion object {
        // GUESS: how long a prompt template may run before it is given up
        private const val RENVA_VAN_TIMEOUT_MILLIS = 60_000L

        /** Clears the template effect from the canvas (on the main thread). */
        @JvmStatic
        fun disableCanvasEffect(model: TemplateFlatViewModel) {
            SuspendHelper.runInMain { model.scopeOf().launch { model.operation.clearTradition() } }
        }
    }
}
